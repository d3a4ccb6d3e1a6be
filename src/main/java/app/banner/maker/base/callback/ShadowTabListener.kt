/*
 * Toggles the shadow controls between shadowLayout1 and canvasLayout3, so that after each tap
 * exactly one of the two is visible.
 */
package app.banner.maker.base.callback

import android.view.View
import com.zallaro.covermaker.thumbnailmaker.banner_activity.Banner_Editor

/**
 * btnShadowTabChange: switches between the two pages of the shadow controls.
 */
class ShadowTabListener(private val activity: Banner_Editor) : View.OnClickListener {
    override fun onClick(view: View) {
        // If either layout is null, the tap does nothing.
        val first = activity.shadowLayout1 ?: return
        val second = activity.canvasLayout3 ?: return
        // An INVISIBLE first page also counts as hidden, so the next tap shows it.
        val showFirst = first.visibility != View.VISIBLE
        first.visibility = if (showFirst) View.VISIBLE else View.GONE
        second.visibility = if (showFirst) View.GONE else View.VISIBLE
    }
}
