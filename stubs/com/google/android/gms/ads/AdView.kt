// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (AdMob is not served by the
// registries here): a grey placeholder box of the ad size with the word "Ad". Nothing is fetched.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

class AdView(context: Context) : View(context) {

    var adSize: AdSize? = null
        set(value) {
            field = value
            requestLayout()
        }
    var adUnitId: String? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Shows the placeholder; the stand-in loads no ad. */
    fun loadAd(request: AdRequest) {
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        val size = adSize ?: AdSize.BANNER
        setMeasuredDimension(
            resolveSize((size.width * density).toInt(), widthMeasureSpec),
            resolveSize((size.height * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.LTGRAY
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.color = Color.DKGRAY
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = height * 0.5f
        canvas.drawText("Ad", width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint)
    }
}
