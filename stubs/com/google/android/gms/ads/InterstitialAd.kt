// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (AdMob is not served by
// the registries here; the editor's `d.j.b.a.a.l_2`): only the type of the editor's
// `interstitialAd` field is used, no member is called.
package com.google.android.gms.ads

class InterstitialAd
