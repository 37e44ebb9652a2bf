/*
 * Shows in-app products for purchase and handles the purchase path from store result to server.
 * onCreateView sets up the view binding, and every later method depends on it. onViewCreated
 * registers a BillingListener with the injected billing manager and, if Play services pass the
 * check, queries product details for codes taken from the stored caller info. Those details feed a
 * list adapter whose clicks launch the billing flow. A completed purchase is posted to the server,
 * then consumed and announced by broadcast, while billing errors slide a help link into view.
 */
package com.`milavia`.funcalls.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import adapters.BillingAdapter
import app.billing.BillingListener
import app.billing.BillingManager
import app.binding.FragmentBillingBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.network.ApiClient
import com.`milavia`.funcalls.network.PurchaseListener
import com.`milavia`.funcalls.objects.send.JsonSendPurchase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class BillingFragment : HiltBillingFragment() {
    @Inject
    lateinit var billingManager: BillingManager

    @Inject
    lateinit var funcallLogger: EventLogger

    @Inject
    lateinit var sharedUser: UserPrefs

    private lateinit var binding: FragmentBillingBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        funcallLogger.setScreen("FragmentPurchases")
        setupBilling()
        setupHelpClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding must exist before onViewCreated runs, because setupBilling and
        // setupHelpClick read it; attachToParent is false since the fragment's container attaches
        // the returned root.
        binding = FragmentBillingBinding.inflate(inflater, container, false)
        return binding.root
    }

    // The default product codes are used only when the caller info holds an empty option list
    private fun buildOptionList(): ArrayList<String> {
        // A null caller info yields an empty list. So does a caller info whose option list is
        // null, because the let in the else branch adds nothing.
        val callerInfo = sharedUser.callerInfo
        val optionList = ArrayList<String>()
        val allOptions = callerInfo?.purchase_options
        // A list such as ["a", "b"] is copied as it stands, while an empty list is replaced by the
        // nine default codes below.
        val allowAllOptions = callerInfo != null && allOptions != null && allOptions.isEmpty()
        if (allowAllOptions) {
            optionList.add("code_5")
            optionList.add("code_4")
            optionList.add("code_3")
            optionList.add("code_2")
            optionList.add("code_1")
            optionList.add("code_0")
            optionList.add("record_code_0")
            optionList.add("record_code_1")
            optionList.add("record_code_2")
        } else if (callerInfo != null) {
            callerInfo.purchase_options?.let { optionList.addAll(it) }
        }
        return optionList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and hands destruction on to the billing manager, whose
        // listener, set in setupBilling, captures this fragment.
        billingManager.onDestroy()
    }

    companion object

    private fun setupHelpClick() {
        binding.tvBillingHelp.setOnClickListener {
            onHelpClicked(it)
        }
    }

    private fun onHelpClicked(view: View) {
        // The help text slides away first and the web view then opens in a separate activity, so
        // it is hidden when the user comes back.
        slideOutView(binding.tvBillingHelp)
        AppUtils.openFragmentActivity(
            activity,
            WebViewFragment::class.java.name,
            getString(R.string.billing_title),
            "http://smarturl.it/e9zs2m"
        )
        funcallLogger.trackUiAction("FragmentBilling_billing_help")
    }

    private fun slideOutView(billingHelp: View?) {
        // The Y offset goes from 0 to twice the view's own height, moving the view down and out,
        // and X stays fixed.
        val animate = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            2f
        )
        animate.duration = 400L
        // With fillAfter the view stays at the moved position until onAnimationEnd below takes
        // over.
        animate.fillAfter = true
        animate.isFillEnabled = true
        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Clearing the animation drops the kept offset, and GONE then removes the view
                // from layout, so a later slideInView starts from a plain state.
                billingHelp?.clearAnimation()
                billingHelp?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        billingHelp?.startAnimation(animate)
    }

    private fun sendPurchase(activity: Activity, sharedUser: UserPrefs, purchase: Purchase) {
        val orderJson = purchase.originalJson
        // The purchase is posted only when both the original JSON and the signature are non-empty;
        // otherwise nothing happens and the purchase is not consumed.
        if (orderJson.isNotEmpty() && purchase.signature.isNotEmpty()) {
            ApiClient.sendPurchase(
                this.activity,
                JsonSendPurchase(
                    email = sharedUser.getEmail(),
                    signature = purchase.signature,
                    order_json = purchase.originalJson
                ),
                object : PurchaseListener {
                    override fun onStart() {
                        AppUtils.showProgress(activity, activity.getString(R.string.loading), false)
                    }

                    // On a server error the purchase stays unconsumed, and the toast may carry a
                    // null message.
                    override fun onError(error: String?) {
                        Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
                        AppUtils.dismissDialog()
                    }

                    override fun onSuccess(response: String) {
                        AppUtils.dismissDialog()
                        // The purchase is consumed only after the server accepts it, and the
                        // stored order JSON and signature are reset afterwards.
                        billingManager.consumePurchase(purchase)
                        sharedUser.setOrderJson("")
                        sharedUser.setSignature("")
                        val intent = Intent()
                        // Sends an implicit broadcast with the action get_caller_info and no
                        // extras.
                        intent.action = "get_caller_info"
                        activity.sendBroadcast(intent)
                    }
                })
        }
    }

    private fun showSkuDetails(skuList: ArrayList<SkuDetails>?) {
        // On a null or empty list this returns before hideRefresh, so the refresh indicator keeps
        // the state showRefresh gave it.
        if (skuList.isNullOrEmpty()) {
            return
        }
        val billingAdapter =
            BillingAdapter(context, skuList) { skuDetails: SkuDetails ->
                activity?.let { billingManager.launchBillingFlow(it, skuDetails) }
                funcallLogger.trackUiAction("FragmentPurchases_purchaseStart")
            }

        with(binding.lvBilling) {
            adapter = billingAdapter
        }
        // Posting to the same view's queue runs this after the showRefresh posted in setupBilling,
        // and disabling refresh in hideRefresh stops any further pull-to-refresh.
        binding.swipeRefresh.post { hideRefresh() }
    }

    private fun hideRefresh() {
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = false
    }

    private fun setupBilling() {
        billingManager.setListeners(object : BillingListener {
            override fun onPurchasesRestored(skuList: List<SkuDetails>) {
                // The callback may arrive off the main thread, and showSkuDetails touches views,
                // so it is moved to the UI thread and skipped when the fragment is detached.
                activity?.runOnUiThread {
                    showSkuDetails(ArrayList(skuList))
                }
            }

            override fun onPendingSubscription() {
            }

            override fun onPendingPurchase() {
                activity?.let {
                    AppUtils.showMessagePopup(
                        it,
                        getString(R.string.purchase_pending_payment_wait)
                    )
                }
            }

            override fun onUnacknowledgedPurchase(purchase: Purchase) {
            }

            override fun onPurchased(purchase: Purchase) {
                // The server call needs an activity for its progress dialog and broadcast, and the
                // event is logged whether or not one is attached.
                activity?.let { sendPurchase(it, sharedUser, purchase) }
                funcallLogger.trackUiAction("FragmentPurchases_onPurchased")
            }

            override fun onPurchaseFailure(purchaseError: String, details: Int?) {
            }

            override fun onPurchaseError(purchaseError: String, details: Int?) {
                // Each purchase error slides the help link back in, which undoes slideOutView.
                slideInView(binding.tvBillingHelp)
                funcallLogger.trackUiAction("FragmentPurchases_onError")
            }
        })

        // When the check fails, no query runs and no indicator is shown, so the list stays empty.
        if (billingManager.checkPlayServices(activity)) {
            binding.swipeRefresh.post { showRefresh() }
            // Only in-app product details are queried, for the codes from buildOptionList, and an
            // empty code list is passed on as it is.
            billingManager.queryPurchases(buildOptionList(), BillingClient.SkuType.INAPP)
        }
    }

    private fun showRefresh() {
        binding.swipeRefresh.isRefreshing = true
    }

    private fun slideInView(billingHelp: View) {
        // The view is made visible before animating because slideOutView left it GONE, and the
        // animation then brings it up from two heights below to its place.
        billingHelp.visibility = View.VISIBLE
        val animate = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            2f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        animate.duration = 400L
        animate.fillAfter = true
        animate.isFillEnabled = true
        billingHelp.startAnimation(animate)
    }
}
