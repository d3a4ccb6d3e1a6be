package app.banner.editor.core.permission

import android.app.Activity
import billing.BillingStandIn
import design.cover.app.core.panel.FontChangeListener

/**
 * Built once by the editor's onCreate: asks the store for the user's purchases and hands them to
 * the listener, which shows the banner ad and keeps the watermark unless one is paid.
 */
class PermissionRequester(activity: Activity, listener: FontChangeListener) {
    init {
        BillingStandIn.queryPurchases { purchases -> listener.showBannerAdIfNotPurchased(purchases) }
    }
}
