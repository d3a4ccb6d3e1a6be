package app.banner.ads

/** Whether this build shows ads at all (the purchase and the "isAdsDisabled" preference are checked apart). */
object AdsStatus {
    const val ADS_ENABLED = true

    @JvmStatic
    fun canShowAds(): Boolean = ADS_ENABLED
}
