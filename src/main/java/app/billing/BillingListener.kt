/*
 * Declares the callbacks through which billing outcomes, such as completed, pending,
 * unacknowledged or failed purchases and fetched product details, reach a single listener.
 */
package app.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

interface BillingListener {
    fun onPurchased(purchase: Purchase)
    fun onPurchasesRestored(skuDetailsList: List<SkuDetails>)
    fun onPurchaseError(message: String, error: Int? = null)
    fun onPurchaseFailure(message: String, error: Int?)
    fun onPendingPurchase()
    fun onUnacknowledgedPurchase(purchase: Purchase)
    fun onPendingSubscription()
}
