// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (AdMob is not served by the
// registries here): an empty request; nothing is fetched with it.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
