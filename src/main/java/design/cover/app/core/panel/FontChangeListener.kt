/*
 * Declares one callback that receives a list of billing Purchase records.
 */
package design.cover.app.core.panel

import com.android.billingclient.api.Purchase

interface FontChangeListener {
    fun showBannerAdIfNotPurchased(purchaseList: MutableList<out Purchase>)
}
