/*
 * Robolectric tests of the screens for buying calling time: in-app packs, subscriptions, offers
 * and web payment pages, all driven through real views. Each test clears the process-wide store
 * and offerwall SDK state, starts the backend through AppHost and stops it afterwards. Helpers
 * seed store products, start the main activity as a returning user, find pages inside the time
 * tab's pager and lay out list rows so clicks reach them. Assertions check what the backend
 * received, what the store still owns and which screen was started.
 */
package com.milavia.funcalls

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.inject.UserPrefs
import backend.BackendServer
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.PlayStoreStandIn.Outcome
import com.milavia.funcalls.activities.ActivityMain
import com.milavia.funcalls.activities.BillingFragment
import com.milavia.funcalls.activities.DefaultFragment
import com.milavia.funcalls.activities.OffersFragment
import com.milavia.funcalls.activities.SubscriptionsFragment
import com.milavia.funcalls.activities.TimeCardsFragment
import com.milavia.funcalls.activities.WebPayFragment
import com.milavia.funcalls.activities.PayPalWebFragment
import com.milavia.funcalls.activities.WebViewFragment
import com.milavia.funcalls.objects.receive.Offer
import com.tapjoy.Tapjoy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BuyTimeTest {
    private lateinit var backend: BackendServer
    private lateinit var main: ActivityMain
    /**
     * Every backend query and the stored user prefs key on this address.
     */
    private val email = "buyer@example.com"

    @Before
    fun setUp() {
        // Both keep state for the whole process, so products, outcomes and shown placements from
        // the previous test are cleared first.
        PlayStoreStandIn.reset()
        Tapjoy.reset()
        backend = AppHost.start()
    }

    @After
    fun tearDown() = backend.stop()

    /** Starts the launcher as Android does (a returning user) and waits for the first caller info. */
    private fun start() {
        // An accepted policy and a stored email make the launcher treat this run as a returning
        // user.
        UserPrefs(AppHost.app).apply { setPrivacyPolicyAccepted(true); setEmail(email) }
        main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        // Waits until the backend's caller info has reached sharedUser.
        AppHost.waitFor("caller info") { main.sharedUser.callerInfo != null }
        // A further second of main-looper time lets delayed posts run before any page is
        // inspected.
        settle()
    }

    /**
     * Advances the main looper's clock by one second and runs everything due by then.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The page of the "time" tab's own pager that PaymentPagerAdapter made for it. */
    private inline fun <reified T : Fragment> page(): T {
        // single() fails the test if the time tab is missing or appears twice.
        val time = main.supportFragmentManager.fragments.filterIsInstance<TimeCardsFragment>().single()
        // Pages are found by type among the tab's child fragments, so each page type must appear
        // exactly once.
        return time.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** The list's rows, laid out as on a screen. */
    private fun rows(page: Fragment): List<View> {
        val list = page.requireView().findViewById<RecyclerView>(R.id.lv_billing)
        // A RecyclerView creates no row views until it is measured and laid out, here at a fixed
        // 480 by 800 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // Only rows that fit in that area are returned.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Each SKU doubles as its title, its description adds a suffix, and every price is $1.
     */
    private fun inApp(vararg skus: String) = skus.forEach {
        PlayStoreStandIn.addProduct(it, SkuType.INAPP, it, "$it description", "$1")
    }

    /**
     * nextStartedActivity removes the intent from the queue, so each call reads a newer one.
     */
    private fun startedPage(): Intent = shadowOf(main).nextStartedActivity

    /**
     * A web page opens as a started intent whose extras name the fragment class, the title and the
     * URL.
     */
    private fun assertWebViewScreen(intent: Intent, title: String?, url: String) {
        assertEquals(WebViewFragment::class.java.name, intent.getStringExtra("fragment"))
        assertEquals(title, intent.getStringExtra("fragment_title"))
        assertEquals(url, intent.getStringExtra("fragment_action"))
    }

    @Test
    fun productsAreListedAndAnApprovedPurchaseIsVerifiedConsumedAndItsCreditShown() {
        inApp("code_3", "record_code_0")
        start()
        val rows = rows(page<BillingFragment>())
        assertEquals(listOf("code_3 description", "record_code_0 description"), rows.map { it.text(R.id.tv_billing_description) })
        // An approved outcome is needed; without one the store leaves the purchase unpaid, as the
        // next test relies on.
        PlayStoreStandIn.setNextPurchaseOutcome(Outcome.PURCHASED)
        rows[0].performClick()
        // The code_3 pack must appear on the main screen as 30 in packs of 10 min.
        AppHost.waitFor("new credit on the main screen") {
            main.findViewById<TextView>(R.id.tv_time_left).text == main.getString(R.string.main_time_left, 30, "packs of 10 min")
        }
        // The backend must hold exactly one purchase for this user, marked accepted.
        assertEquals(true, backend.purchases(email).single().get("accepted").asBoolean)
        // An empty owned list shows the store consumed the purchase.
        assertEquals(emptyList<Any>(), PlayStoreStandIn.ownedPurchases())
    }

    @Test
    fun aPurchaseTheStoreLeavesUnpaidChangesNothing() {
        inApp("code_5")
        start()
        rows(page<BillingFragment>())[0].performClick()
        // No outcome was set, so the click's purchase is left unpaid.
        settle()
        assertEquals(emptyList<Any>(), backend.purchases(email))
        assertEquals(emptyList<Any>(), PlayStoreStandIn.ownedPurchases())
        // Credit stays at zero because nothing was granted or bought.
        assertEquals(0, backend.credit(email))
    }

    @Test
    fun aPendingPurchaseShowsThePendingMessageAndIsNotSent() {
        inApp("code_1")
        start()
        // A pending purchase must bring up the wait popup and send nothing to the backend.
        PlayStoreStandIn.setNextPurchaseOutcome(Outcome.PENDING)
        rows(page<BillingFragment>())[0].performClick()
        settle()
        assertEquals(main.getString(R.string.purchase_pending_payment_wait),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_popup_massage).text.toString())
        assertEquals(emptyList<Any>(), backend.purchases(email))
    }

    @Test
    fun helpTextOpensTheHelpPageAndAPurchaseErrorSlidesItBackIn() {
        inApp("code_2")
        start()
        val billing = page<BillingFragment>()
        val help = billing.requireView().findViewById<View>(R.id.tv_billing_help)
        // Tapping help opens the web screen under the billing title.
        help.performClick()
        assertWebViewScreen(startedPage(), main.getString(R.string.billing_title), "http://smarturl.it/e9zs2m")
        settle()
        // After settling, the help text is hidden.
        assertEquals(View.GONE, help.visibility)
        // An error outcome must make the billing page show help again.
        PlayStoreStandIn.setNextPurchaseOutcome(Outcome.ERROR)
        rows(billing)[0].performClick()
        settle()
        assertEquals(View.VISIBLE, help.visibility)
    }

    /**
     * Three subscriptions, all priced $5. Rows list them in reverse id order: subscription_3 is
     * Diamond at row 0, subscription_2 is Gold and subscription_1 is Silver, as the next two tests
     * rely on.
     */
    private fun subscriptions() = listOf("subscription_1", "subscription_2", "subscription_3").forEach {
        PlayStoreStandIn.addProduct(it, SkuType.SUBS, it, "$it minutes", "$5")
    }

    /**
     * A row counts as owned when its owned badge is visible.
     */
    private fun owned(row: View) = row.findViewById<View>(R.id.cl_subscription_owned).visibility == View.VISIBLE

    @Test
    fun subscriptionsAreSortedAndAnOwnedOneShowsItsBadgeAndCannotBeBought() {
        subscriptions()
        // Only subscription_2's autoRenewing status yields a badge; the cancelled subscription_1
        // shows none.
        backend.setSubscriptionStatus(email, "subscription_2", "autoRenewing")
        backend.setSubscriptionStatus(email, "subscription_1", "cancel")
        start()
        val rows = rows(page<SubscriptionsFragment>())
        assertEquals(listOf("Diamond", "Gold", "Silver"), rows.map { it.text(R.id.tv_subscription_membership_title) })
        assertEquals(listOf(false, true, false), rows.map { owned(it) })
        PlayStoreStandIn.setNextPurchaseOutcome(Outcome.PURCHASED)
        // Clicking the owned Gold row must start no purchase, so the store ends with nothing
        // owned.
        rows[1].performClick()
        settle()
        assertEquals(emptyList<Any>(), PlayStoreStandIn.ownedPurchases())
    }

    @Test
    fun aNewSubscriptionIsSentAcknowledgedAndShownOwned() {
        subscriptions()
        start()
        val subscriptions = page<SubscriptionsFragment>()
        PlayStoreStandIn.setNextPurchaseOutcome(Outcome.PURCHASED)
        rows(subscriptions)[0].performClick()
        // A new subscription must end acknowledged and still owned, not consumed like a time pack.
        AppHost.waitFor("acknowledged") { PlayStoreStandIn.ownedPurchases().singleOrNull()?.isAcknowledged == true }
        // Row 0 is subscription_3, which the backend records with status new.
        assertEquals(mapOf("subscription_3" to "new"), backend.subscriptions(email))
        settle()
        // A fresh layout after settling shows row 0 with its owned badge.
        assertTrue(owned(rows(subscriptions)[0]))
    }

    @Test
    fun offersAreListedAndTheOfferwallIsShownThroughTapjoy() {
        start()
        val list = page<OffersFragment>().requireView().findViewById<ListView>(R.id.lv_ads)
        // The adapter's items are Offer objects: an info page first, the offerwall second.
        val names = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Offer).name }
        assertEquals(listOf("How to get free minutes", "Offerwall"), names)
        // performItemClick needs a row view; position 1 picks the offerwall, whose placement name
        // the SDK records.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        settle()
        assertEquals("offerwall", Tapjoy.lastShownPlacementName())
    }

    @Test
    fun anInfoOfferAndTheHelpButtonOpenTheirPagesInTheWebViewScreen() {
        start()
        val offers = page<OffersFragment>().requireView()
        val list = offers.findViewById<ListView>(R.id.lv_ads)
        // Row 0 is the info offer, whose page is the backend's offers.html.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertWebViewScreen(startedPage(), "How to get free minutes", backend.baseUrl() + "offers.html")
        // The help button opens the instruction video page under its localized title and URL.
        offers.findViewById<View>(R.id.ib_offerwall_help).performClick()
        assertWebViewScreen(startedPage(), main.getString(R.string.instruction_video),
            main.getString(R.string.smart_url_offerwall_instruction_video))
    }

    @Test
    fun webPayPagesLoadTheSuggestionsUrlAndTheUsersPayPage() {
        start()
        // lastLoadedUrl is the URL that the page's WebView was last asked to load.
        fun loaded(page: Fragment) = shadowOf(page.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals(backend.baseUrl() + "info.html", loaded(page<WebPayFragment>()))
        // The pay page URL carries the user's email as user_id.
        assertEquals("https://api.app-backend.example/paypal/user_view.php?user_id=$email", loaded(page<PayPalWebFragment>()))
    }

    @Test
    fun anOtherSuggestionShowsItsTextAndOpensTheWebViewScreenWithItsTitle() {
        // A backend message becomes the default page's body text.
        backend.addMessage("Weekend deal", "deal", "time_cards", "deal.html")
        start()
        val body = page<DefaultFragment>().requireView().findViewById<TextView>(R.id.tv_info_body)
        assertEquals("Weekend deal", body.text.toString())
        // Tapping the body opens the web screen.
        body.performClick()
        assertWebViewScreen(startedPage(), backend.baseUrl() + "deal.html", "http://smarturl.it/e9zs2m")
    }
}
