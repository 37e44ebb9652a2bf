/*
 * Wraps a Play Billing client so callers can fetch product details, launch purchases, and
 * acknowledge or consume them, with results reported to one BillingListener. Every client call
 * goes through executeWhenConnected, which runs it at once when the connected flag is set, or
 * otherwise opens a connection and runs it after setup succeeds. Purchase results reach
 * handlePurchase by two routes: through onPurchasesUpdated after a purchase flow, and through
 * owned-purchase queries after a product-details query. The injected fields must be set before any
 * public method is called.
 */
package app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.`milavia`.funcalls.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.inject.EventLogger
import app.inject.UserPrefs
import javax.inject.Inject

class BillingManager(private val context: Context) : PurchasesUpdatedListener {

    private val billingClient: BillingClient
    /**
     * There is one listener slot, and setListeners replaces whatever listener it held; while the
     * slot is null, every result callback is skipped.
     */
    private var listeners: BillingListener? = null
    /**
     * Set true only after a setup result of OK, and cleared when the service disconnects;
     * executeWhenConnected reads it to decide whether to connect first.
     */
    private var connected = false
    /**
     * Both injected fields are lateinit, so any method that logs or stores a token throws
     * UninitializedPropertyAccessException if injection has not happened yet.
     */
    @Inject
    lateinit var sharedUser: UserPrefs
    @Inject
    lateinit var funcallLogger: EventLogger

    init {
        // The client is registered with this object as its purchase-update listener, so the
        // outcome of launchBillingFlow comes back through onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(context.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Only opens the purchase UI; the outcome arrives later in onPurchasesUpdated and is not
     * returned here.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        executeWhenConnected(Runnable {
            funcallLogger.logDebug("BillingManager", "launchBillingPurchase: $skuDetails")
            val billingFlowParams: BillingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()

            billingClient.launchBillingFlow(activity, billingFlowParams)
        })
    }

    /**
     * The connection is ended only when the client reports that it is ready; otherwise nothing is
     * closed.
     */
    fun onDestroy() {
        funcallLogger.logDebug("BillingManager", "onDestroy")
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Fetches the one-time purchases the user currently owns and sends each one through
     * handlePurchase, so owned items reach the listener again.
     */
    private fun queryPendingInAppPurchases() {
        funcallLogger.logDebug("BillingManager", "queryPendingPurchases start:")
        executeWhenConnected(Runnable { billingClient.queryPurchasesAsync("inapp") { billingResult, purchasesList ->
            funcallLogger.logDebug("BillingManager", "queryPendingPurchases: $purchasesList ${billingResult?.debugMessage}")
            for (purchase in purchasesList) {
                handlePurchase(purchase)
            }
        } })
    }

    /**
     * Works like queryPendingInAppPurchases but for subscriptions; an auto-renewing purchase that
     * is still unacknowledged ends up in onUnacknowledgedPurchase.
     */
    private fun queryPendingSubscriptions() {
        funcallLogger.logDebug("BillingManager", "queryPendingSubscriptions start")
        executeWhenConnected(Runnable { billingClient.queryPurchasesAsync(
            "subs"
        ) { billingResult, purchasesList ->
            funcallLogger.logDebug("BillingManager", "queryPendingSubscriptions: $purchasesList ${billingResult?.debugMessage}")
            for (purchase in purchasesList) {
                handlePurchase(purchase)
            }
        }
        })
    }

    /**
     * On an OK result with a list, it re-checks owned purchases of the same type and then passes
     * the details to onPurchasesRestored. The owned-purchase query is asynchronous, so this
     * callback does not wait for it. A non-OK code is only logged, and a null list produces no
     * callback at all.
     */
    fun queryPurchases(skusList: List<String>, type: String) {
        funcallLogger.logDebug("BillingManager", "queryPurchases start")
        executeWhenConnected(Runnable {
            val params: SkuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skusList)
                .setType(type)
                .build()

            billingClient.querySkuDetailsAsync(params) { billingResult, list ->
                if (list != null) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        funcallLogger.logDebug("BillingManager", "queryPurchases: $list")
                        // Re-check purchases of the same type that are still owned
                        if (type == "subs") {
                            // These nested calls go through executeWhenConnected again and
                            // normally run at once, because the connection is already up. A type
                            // other than "subs" or "inapp" skips the re-check.
                            queryPendingSubscriptions()
                        } else if (type == "inapp") {
                            queryPendingInAppPurchases()
                        }
                        listeners?.onPurchasesRestored(list)
                    } else {
                        funcallLogger.logDebug("BillingManager", "queryPurchases error: ${billingResult.responseCode}")
                    }
                }
            }
        })
    }

    /**
     * onConnected runs only when setup returns OK; for any other code the deferred work is dropped
     * and no listener callback is made.
     */
    private fun startConnection(onConnected: Runnable?) {
        funcallLogger.logDebug("BillingManager", "startConnection")
        billingClient.startConnection(object :
            BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                funcallLogger.logDebug("BillingManager", "startServiceConnection: onBillingSetupFinished ${billingResult.responseCode} ${billingResult.debugMessage}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true
                    onConnected?.run()
                }
            }

            override fun onBillingServiceDisconnected() {
                funcallLogger.logDebug("BillingManager", "startServiceConnection :onBillingServiceDisconnected")
                // Clearing the flag makes the next executeWhenConnected call reconnect before it
                // runs its work.
                connected = false
            }
        })
    }

    fun setListeners(listeners: BillingListener) {
        this.listeners = listeners
    }

    /**
     * Returns early for purchases that are already acknowledged. The result of the acknowledge
     * call is only logged, so a failure does not reach the listener.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.isAcknowledged) {
            funcallLogger.logDebug("BillingManager", "isAcknowledged")
            return
        }
        funcallLogger.logDebug("BillingManager", "acknowledgeSubscription start")
        executeWhenConnected(Runnable {
            val params: AcknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient.acknowledgePurchase(params) {billingResult ->
                funcallLogger.logDebug(
                    "BillingManager",
                    "acknowledgeSubscription: ${billingResult.responseCode} ${billingResult.debugMessage}"
                )
            }
        })
    }

    fun consumePurchase(purchase: Purchase) {
        funcallLogger.logDebug("BillingManager", "consumePurchase start")
        executeWhenConnected(Runnable {
            val params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient.consumeAsync(params) { billingResult, _ ->
                if (billingResult.responseCode== BillingClient.BillingResponseCode.ITEM_NOT_OWNED || billingResult.responseCode==BillingClient.BillingResponseCode.OK) {
                    funcallLogger.logDebug("BillingManager", "consumePurchase ITEM_NOT_OWNED OK: ${billingResult.responseCode} ${billingResult.debugMessage}")
                } else {
                    funcallLogger.logDebug("BillingManager", "consumePurchase need consume: ${billingResult.debugMessage}")
                    listeners?.onPurchaseError("consumePurchase not consumed error:", billingResult.responseCode)
                }
            }
        })
    }

    /**
     * When connected, the work runs synchronously on the caller's thread; otherwise it waits for
     * the setup callback. Each call made while disconnected starts its own connection attempt.
     */
    private fun executeWhenConnected(runnable: Runnable) {
        if (connected) {
            runnable.run()
        } else {
            startConnection(runnable)
        }
    }

    /**
     * The auto-renewing flag separates subscriptions from one-time items. A purchased one-time
     * item goes to onPurchased, an unacknowledged subscription goes to onUnacknowledgedPurchase,
     * and an acknowledged subscription only has its token stored.
     */
    private fun handlePurchase(purchase: Purchase) {
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                funcallLogger.logDebug("BillingManager", "handlePurchaseState PURCHASED: $purchase")
                sharedUser.setPurchaseToken(purchase.purchaseToken)
                if (!purchase.isAutoRenewing) {
                    listeners?.onPurchased(purchase)
                } else if (!purchase.isAcknowledged) {
                    listeners?.onUnacknowledgedPurchase(purchase)
                }
            }
            Purchase.PurchaseState.PENDING -> {
                funcallLogger.logDebug("BillingManager", "handlePurchaseState PENDING: $purchase")
                if (purchase.isAutoRenewing) {
                    listeners?.onPendingSubscription()
                } else {
                    listeners?.onPendingPurchase()
                }
            }
            else -> {
                // Any other state is passed on with the raw purchase state as the error code.
                funcallLogger.logDebug("BillingManager", "handlePurchaseState ERROR: $purchase")
                if (purchase.isAutoRenewing) {
                    listeners?.onPurchaseFailure("Error in PurchaseState: ", purchase.purchaseState)
                } else {
                    listeners?.onPurchaseError("Error in PurchaseState: ", purchase.purchaseState)
                }
            }
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it returns false, and if the
     * user can resolve the error it shows the platform error dialog, whose cancellation finishes
     * the activity.
     */
    fun checkPlayServices(activity: Activity?): Boolean {
        val googleApiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val result = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        return if (result != ConnectionResult.SUCCESS) {
            funcallLogger.logDebug("BillingManager", "isGooglePlayServicesAvailable: SUCCESS")
            if (googleApiAvailability.isUserResolvableError(result)) {
                googleApiAvailability.getErrorDialog(activity, result, 1
                ) { activity?.finish() }.show()
            }
            false
        } else {
            true
        }
    }

    /**
     * An OK result with a list sends each purchase through handlePurchase, while an OK result
     * without a list is reported as an error.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        funcallLogger.logDebug("BillingManager", "onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (list == null) {
                    funcallLogger.logDebug("BillingManager", "onPurchasesUpdated purchase null ${billingResult.debugMessage}")
                    listeners?.onPurchaseError("purchases is empty")
                    return
                }
                for (purchase in list) {
                    funcallLogger.logDebug("BillingManager", "onPurchasesUpdated purchase OK: $purchase")
                    handlePurchase(purchase)
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                funcallLogger.logDebug("BillingManager", "onPurchasesUpdated purchase ITEM_ALREADY_OWNED")
                // An already-owned item is reported through onPendingPurchase rather than as an
                // error.
                listeners?.onPendingPurchase()
            }
            else -> {
                funcallLogger.logDebug(
                    "BillingManager",
                    "onPurchasesUpdated purchase Error: ${billingResult.debugMessage}"
                )
                // Every other code is reported with a localized message from resources along with
                // the response code.
                listeners?.onPurchaseError(context.getString(R.string.purchase_error), billingResult.responseCode)
            }
        }
    }

    companion object

}
