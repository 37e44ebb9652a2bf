/*
 * Lists the offers stored in the user preferences and, when one is tapped, opens either a Tapjoy
 * offerwall or an in-app web page. onCreateView inflates the binding. onViewCreated then builds
 * the list adapter, starts a Tapjoy connection, fills the list and attaches the click handlers, so
 * the binding must exist before any of these run. A successful connection creates the "offerwall"
 * placement and requests its content. The showWhenReady flag links a tap that came too early to
 * the placement callbacks, which show the content once it has loaded and then clear the flag.
 */
package com.`milavia`.funcalls.activities

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import app.binding.FragmentAdsBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import adapters.OfferAdapter
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.objects.receive.Offer
import com.tapjoy.TJActionRequest
import com.tapjoy.TJConnectListener
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.Tapjoy
import dagger.hilt.android.AndroidEntryPoint
import java.util.Hashtable
import javax.inject.Inject

@AndroidEntryPoint
class OffersFragment : HiltOffersFragment(){

    private lateinit var binding : FragmentAdsBinding

    @Inject lateinit var sharedUser :  UserPrefs
    @Inject lateinit var funcallLogger : EventLogger

    /**
     * Null until the first connection succeeds; each later successful connect replaces it with a
     * new placement.
     */
    private var placement: TJPlacement? = null
    /**
     * Set when the user asks for the offerwall before its content is ready. The first
     * request-success or content-ready callback shows the content and clears the flag, so content
     * is shown at most once per request.
     */
    private var showWhenReady = false
    private var offersAdapter: OfferAdapter? = null

    private fun setUpListeners() {
        binding.lvAds.onItemClickListener = AdapterView.OnItemClickListener {  adapterView: AdapterView<*>, view1: View, position: Int, _: Long ->
            val offer = adapterView.getItemAtPosition(position) as Offer
            // Only the two listed action values do anything; any other action value is ignored.
            when (offer.action) {
                "tapjoy_offerwall" -> {
                    showOfferwall()
                    funcallLogger.trackUiAction("FragmentOffers_onTapJoyOfferwall")
                }
                "info" -> {
                    val someFragment = WebPayFragment() // Get fragment instance
                    val arguments = Bundle()
                    arguments.putSerializable("suggestion", offer.type)
                    someFragment.arguments = arguments // Set bundle as fragment arguments
                    // The screen title and the page address come from the offer's name and url,
                    // and the class that gets opened is WebViewFragment.
                    AppUtils.openFragmentActivity(activity,
                        WebViewFragment::class.java.name, offer.name,
                        offer.url);
                }
            }
        }
        // Opens the offerwall instruction video page, whose title and address come from string
        // resources, in the same web view screen.
        binding.ibOfferwallHelp.setOnClickListener { view1: View? ->
            AppUtils.openFragmentActivity(activity,
                WebViewFragment::class.java.name, getString(R.string.instruction_video),
                getString(R.string.smart_url_offerwall_instruction_video));
            funcallLogger.trackUiAction("FragmentOffers_help");
        }
    }

    private fun retryConnect(){
        connectTapjoy();
    }

    private fun showOfferwall() {
        try {
            // The safe call treats a null placement as not ready, so that case falls into the
            // connect branch.
            if (placement?.isContentReady == true) {
                placement?.showContent()
            } else {
                showWhenReady = true
                // Reconnecting creates and requests a fresh placement, and its callbacks show the
                // content because the flag is now set.
                connectTapjoy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun populateOffers() {
        // Clearing first keeps repeated calls from duplicating rows. If callerInfo or its offers
        // are null, the list stays empty.
        offersAdapter?.clear()
        val callerInfo = sharedUser.callerInfo
        val offers = callerInfo?.offers
        if (offers != null)
            for (offer in offers)
                offersAdapter?.add(offer)
    }

    private fun setUpOffersList() {
        // The adapter starts with an empty list and is attached before any offers are added, so
        // rows appear as populateOffers adds them.
        offersAdapter = OfferAdapter(requireContext(), R.layout.row_offers_listview, ArrayList())
        binding.lvAds.adapter = offersAdapter
        retryConnect();
        populateOffers()
    }


    private fun connectTapjoy() {
        // The option values are passed as strings: logging is turned off and persistent IDs are
        // disabled.
        val flags = Hashtable<String, Any>()
        flags["TJC_OPTION_ENABLE_LOGGING"] = "false"
        flags["TJC_OPTION_DISABLE_PERSISTENT_IDS"] = "true"

        Tapjoy.connect(activity, "YOUR_TAPJOY_SDK_KEY", flags, object : TJConnectListener {
            override fun onConnectSuccess() {
                // Does nothing if the fragment is no longer attached when the connection
                // completes.
                val activity = activity ?: return
                // Links the Tapjoy user to the advertising id stored in the preferences.
                Tapjoy.setUserID(sharedUser.getAdId())
                placement = Tapjoy.getPlacement("offerwall", object : TJPlacementListener {
                    override fun onRequestSuccess(tjPlacement: TJPlacement) {
                        if (showWhenReady) tjPlacement.showContent()
                        showWhenReady = false
                    }

                    override fun onRequestFailure(tjPlacement: TJPlacement, tjError: TJError) {
                        Log.v("tapjoy", "onRequestFailure")

                    }

                    override fun onContentReady(tjPlacement: TJPlacement) {
                        if (showWhenReady) tjPlacement.showContent()
                        showWhenReady = false
                    }

                    override fun onPurchaseRequest(tjPlacement: TJPlacement, tjActionRequest: TJActionRequest, productId: String) {
                        Log.v("tapjoy", "onPurchaseRequest")
                    }

                    override fun onRewardRequest(tjPlacement: TJPlacement, tjActionRequest: TJActionRequest, itemId: String, quantity: Int) {
                        Log.v("tapjoy", "onRewardRequest")
                    }

                    override fun onContentShow(tjPlacement: TJPlacement) {
                        Log.v("tapjoy", "onContentShow")
                    }

                    override fun onContentDismiss(tjPlacement: TJPlacement) {
                        // Requests new content as soon as the offerwall is closed, so the next tap
                        // can usually show it at once.
                        tjPlacement.requestContent()
                    }

                    override fun onClick(tjPlacement: TJPlacement) {
                        Log.v("tapjoy", "onClick")
                    }
                })
                placement?.requestContent()
            }

            override fun onConnectFailure() {
                Log.d("", "")
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Tapjoy is told when the host activity starts and stops, following the fragment's
        // lifecycle. On stop, Tapjoy is notified before the superclass call.
        Tapjoy.onActivityStart(activity)
    }

    override fun onStop() {
        Tapjoy.onActivityStop(activity)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        funcallLogger.setScreen("FragmentOffers");
        setUpOffersList()
        setUpListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentAdsBinding.inflate(inflater, container, false)
        return binding.root
    }
}
