// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (AdMob is not served by the
// registries here): a banner size in dp.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        /** The standard 320x50 dp banner. */
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}
