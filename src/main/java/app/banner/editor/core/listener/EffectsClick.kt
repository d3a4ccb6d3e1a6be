package app.banner.editor.core.listener

import android.view.View

/**
 * Swallows taps on the edit panels and their sliders, so a tap there does not reach the canvas
 * area behind them (a tap there closes every panel). One object under the twelve names below.
 */
object EffectsClick : View.OnClickListener {
    override fun onClick(view: View) {
    }
}

typealias TextEditClick = EffectsClick
typealias BottomBarClick = EffectsClick
typealias SeekBarHandleClick = EffectsClick
typealias LetterSpacingClick = EffectsClick
typealias LineSpacingClick = EffectsClick
typealias SizeClick = EffectsClick
typealias ShadowClick = EffectsClick
typealias ShadowBlurClick = EffectsClick
typealias OpacityClick = EffectsClick
typealias BlurClick = EffectsClick
typealias RotationClick = EffectsClick
