/*
 * Shows the subscription offers from the billing manager in a list and sends purchases to the
 * backend. onViewCreated registers the billing callbacks. If the Play Services check passes, it
 * then queries the ids built from the cached caller info. The details come back through
 * onPurchasesRestored and are sorted and bound to the adapter. Tapping an item starts the billing
 * flow. Each unacknowledged purchase is posted to the server and acknowledged only after the
 * server accepts it. A purchase failure slides in a help link that slides back out when tapped,
 * and the billing manager is released in onDestroyView.
 */
package com.`milavia`.funcalls.activities

import adapters.SubscriptionsAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import app.billing.BillingListener
import app.billing.BillingManager
import app.binding.FragmentSubscriptionsBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.network.ApiClient
import com.`milavia`.funcalls.network.PurchaseListener
import com.`milavia`.funcalls.objects.receive.SubscribeStatuses
import com.`milavia`.funcalls.objects.receive.Subscribed
import com.`milavia`.funcalls.objects.send.JsonSendPurchase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SubscriptionsFragment : HiltSubscriptionsFragment() {

    /**
     * Set only in showSkuDetails, so it is null until the first non-empty list arrives, and the
     * addSubscribed calls in onUnacknowledgedPurchase are skipped before then.
     */
    var subscriptionAdapter: SubscriptionsAdapter? = null
        private set
    private lateinit var binding: FragmentSubscriptionsBinding

    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger

    @Inject
    lateinit var billingManager: BillingManager

    /**
     * Null caller info or a null option list gives an empty list. An empty server list gives the
     * three default ids. Otherwise the server ids are copied in order, e.g. ["a","b"] stays
     * ["a","b"].
     */
    private fun buildSkuList(): ArrayList<String> {
        val callerInfo = sharedUser.callerInfo

        val list = ArrayList<String>()
        val purchaseOptions = callerInfo?.purchase_options

        // Fall back to the default subscriptions only when the server sent an empty option list
        if (callerInfo != null && purchaseOptions != null && purchaseOptions.isEmpty()) {
            list.add("subscription_1")
            list.add("subscription_2")
            list.add("subscription_3")
        } else if (purchaseOptions != null) {
            list.addAll(purchaseOptions)
        }
        return list
    }

    private fun bindClickListeners() {
        // The help text is animated away first, then the help page opens in a web view screen and
        // the tap is logged.
        binding.tvBillingHelp.setOnClickListener {
            hideView(binding.tvBillingHelp)
            AppUtils.openFragmentActivity(activity, WebViewFragment::class.java.name, getString(R.string.billing_title), "http://links.example/billing-help")
            funcallLogger.trackUiAction("FragmentBilling_billing_help")
        }
    }

    /**
     * Reverse of slideInView; a null view makes every step a no-op.
     */
    private fun hideView(view: View?) {
        // RELATIVE_TO_SELF measures in the view's own size, so the view slides down by twice its
        // height over 400 ms. Fill-after holds it there until the end handler hides it.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f)
        translateAnimation.setDuration(400)
        translateAnimation.setFillAfter(true)
        translateAnimation.setFillEnabled(true)

        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Drops the held fill-after transform before hiding, so the view does not stay
                // drawn at the offset position.
                view?.clearAnimation()
                view?.visibility = View.GONE
            }

        })

        view?.startAnimation(translateAnimation)
    }

    /**
     * Purchases with an empty original JSON or signature are skipped silently, with no progress
     * dialog and no callback.
     */
    private fun processPurchase(context: Context?, sharedUser: UserPrefs,  purchase: Purchase) {
        if (purchase.originalJson.isNotEmpty() && purchase.signature.isNotEmpty()) {
            val purchaseRequest = JsonSendPurchase(sharedUser.getEmail(), purchase.signature, purchase.originalJson)

            ApiClient.sendPurchase(context, purchaseRequest, object : PurchaseListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(result: String) {
                    AppUtils.dismissDialog()
                    // Acknowledgement happens only on this success path; onError only shows the
                    // message and closes the dialog.
                    billingManager.acknowledgePurchase(purchase)

                    // Clears the stored order JSON and signature, then sends a broadcast with the
                    // get_caller_info action to any receiver registered for it.
                    sharedUser.setOrderJson("")
                    sharedUser.setSignature("")
                    val intent = Intent()
                    intent.action = "get_caller_info"
                    context?.sendBroadcast(intent)
                }

                override fun onStart() {
                    // Both onSuccess and onError dismiss this dialog; with a null context none is
                    // shown.
                    context?.let { AppUtils.showProgress(it, it.getString(R.string.loading), false) }
                }

                override fun onError(message: String?) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    AppUtils.dismissDialog()
                }
            })
        }
    }

    /**
     * Sorts the passed list in place. A null or empty list only stops the spinner and leaves any
     * earlier adapter bound.
     */
    private fun showSkuDetails(skuDetailsList: ArrayList<SkuDetails>?) {
        if (skuDetailsList.isNullOrEmpty()) {
            binding.swipeRefresh.post { binding.swipeRefresh.isRefreshing = false }
            return
        }

        if (skuDetailsList.size > 1) {
            // Sorts descending by sku, so the largest value comes first.
            skuDetailsList.sortWith { o1, o2 -> compareValues(o2.sku, o1.sku) }
        }

        val callerInfo = this.sharedUser.callerInfo
        // Passes the cached subscribed list, which may be null. The click handler starts billing
        // only while an activity is attached, but logs the tap either way.
        val adapter = SubscriptionsAdapter(context, skuDetailsList, callerInfo?.subscribed) { skuDetails: SkuDetails ->
            activity?.let {
                billingManager.launchBillingFlow(it, skuDetails)
            }
            funcallLogger.trackUiAction("FragmentSubscriptions_subscribeStart")
        }

        this.subscriptionAdapter = adapter
        this.binding.lvBilling.setAdapter(adapter)

        // After binding, pull-to-refresh is switched off, so this list is not reloaded by swiping.
        binding.swipeRefresh.post {
            binding.swipeRefresh.isRefreshing = false
            binding.swipeRefresh.isEnabled = false
        }
    }

    /**
     * Listeners are set before queryPurchases so results have a receiver; onPurchased,
     * onPurchaseError and onPendingPurchase do nothing here.
     */
    private fun initBilling() {
        billingManager.setListeners(object : BillingListener {
            override fun onPurchased(purchase: Purchase) {
            }

            override fun onPurchaseError(error: String, code: Int?) {
            }

            override fun onPurchaseFailure(error: String, code: Int?) {
                slideInView(binding.tvBillingHelp)
                funcallLogger.trackUiAction("FragmentSubscriptions_onError")
            }

            override fun onPendingPurchase() {
            }

            override fun onUnacknowledgedPurchase(purchase: Purchase) {
                processPurchase(context, sharedUser, purchase)
                // Each sku is marked New in the adapter at once, before the server answers.
                purchase.skus.forEach { sku ->
                    subscriptionAdapter?.addSubscribed(Subscribed(sku, SubscribeStatuses.New))
                }
                funcallLogger.trackUiAction("FragmentSubscriptions_onSubscribed")
            }

            override fun onPendingSubscription() {
                activity?.let { AppUtils.showMessagePopup(it, getString(R.string.purchase_pending_payment_wait)) }
            }

            override fun onPurchasesRestored(skuDetailsList: List<SkuDetails>) {
                // Moves to the UI thread because showSkuDetails touches views; with no activity
                // attached, the result is dropped.
                activity?.runOnUiThread { showSkuDetails(ArrayList(skuDetailsList)) }
            }
        })
        // If the check fails, the spinner never starts and the list stays empty.
        if (billingManager.checkPlayServices(activity)) {
            binding.swipeRefresh.post { binding.swipeRefresh.isRefreshing = true }
            billingManager.queryPurchases(buildSkuList(), BillingClient.SkuType.SUBS)
        }
    }

    private fun slideInView(view: View) {
        view.visibility = View.VISIBLE
        // Starts two view heights below its place and slides up over 400 ms; it is made visible
        // first so the slide can be seen.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f)
        translateAnimation.setDuration(400)
        translateAnimation.setFillAfter(true)
        translateAnimation.setFillEnabled(true)

        view.startAnimation(translateAnimation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the billing manager together with the view whose callbacks it was given.
        billingManager.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        funcallLogger.setScreen("FragmentSubscriptions")
        initBilling()
        bindClickListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Every method that uses binding relies on this assignment having run, which holds because
        // onViewCreated comes after it.
        binding = FragmentSubscriptionsBinding.inflate(inflater, container, false)
        return binding.root
    }
}
