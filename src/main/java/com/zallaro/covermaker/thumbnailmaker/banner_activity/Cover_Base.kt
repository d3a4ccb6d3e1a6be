package com.zallaro.covermaker.thumbnailmaker.banner_activity

import androidx.fragment.app.FragmentActivity

/**
 * Base of the editor: a FragmentActivity, so the editor has supportFragmentManager for its panels.
 */
open class Cover_Base : FragmentActivity()
