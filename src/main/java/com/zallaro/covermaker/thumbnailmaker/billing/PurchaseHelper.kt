package com.zallaro.covermaker.thumbnailmaker.billing

import com.android.billingclient.api.Purchase

object PurchaseHelper {
    // Paid when any purchase of the list is in the PURCHASED state; an empty list is unpaid.
    @JvmStatic
    fun isPurchased(purchases: List<Purchase>): Boolean =
        purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
}
