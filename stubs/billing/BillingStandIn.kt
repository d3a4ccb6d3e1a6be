// Billing stand-in: the editor's code queries purchases nowhere, and nothing answers its
// showBannerAdIfNotPurchased(purchases). This answers as Play Billing would for a user who bought
// nothing: an empty purchase list, delivered on the main thread once the caller's current step
// (e.g. onCreate) has finished. It never reports a purchase.
package billing

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase

object BillingStandIn {
    fun queryPurchases(callback: (MutableList<Purchase>) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(ArrayList()) }
    }
}
