/*
 * Drives ActivityMain under Robolectric against the BackendServer that AppHost.start() returns,
 * and checks the caller-info load and what it puts on screen. Before each test the server is
 * started and the user's email is stored in UserPrefs; after each test the server is stopped.
 * Tests set server state such as credit, errors or subscriptions before launching. They then use
 * AppHost.waitFor until sharedUser.callerInfo or a popup appears, so assertions run only after the
 * asynchronous load has finished.
 */
package com.milavia.funcalls

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.inject.UserPrefs
import backend.BackendServer
import com.milavia.funcalls.activities.ActivityApprovePolicy
import com.milavia.funcalls.activities.ActivityMain
import com.milavia.funcalls.objects.Contact
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var backend: BackendServer
    private val email = "ann@example.com"

    @Before
    fun setUp() {
        // Each test gets its own server, and tearDown stops it, so no server state carries from
        // one test to the next.
        backend = AppHost.start()
        UserPrefs(AppHost.app).setEmail(email)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Marks the privacy policy accepted before building the activity; without this, ActivityMain
     * hands off to ActivityApprovePolicy and sends no request, as the privacy-gate test shows.
     */
    private fun launch(): ActivityMain {
        UserPrefs(AppHost.app).setPrivacyPolicyAccepted(true)
        return Robolectric.buildActivity(ActivityMain::class.java).setup().get()
    }

    /**
     * Returns null until a dialog holding tv_popup_massage exists, so it also serves as a wait
     * condition.
     */
    private fun popupText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_popup_massage)?.text?.toString()

    @Test
    fun mainScreenShowsCallerInfoCreditRecordsLeftAndTabs() {
        // Sets 30 minutes and 4 recordings on the server; the checks below only require those
        // digits to appear inside the formatted labels.
        backend.grantCredit(email, 30, 4)
        val activity = launch()
        AppHost.waitFor { activity.sharedUser.callerInfo != null }
        assertTrue(activity.findViewById<TextView>(R.id.tv_time_left).text.contains("30"))
        assertTrue(activity.findViewById<TextView>(R.id.tv_records_left).text.contains("4"))
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tl_tab_bottom_holder)
        // The "time_cards" entries belong to the time tab's own pager, not to the main tabs.
        assertEquals(listOf("Buy time", "Recordings", "Settings"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
    }

    @Test
    fun callerInfoErrorShowsTheServersText() {
        // Only the next caller-info answer fails, and the popup must show the server's text word
        // for word.
        backend.failNextCallerInfo("Service paused for maintenance")
        launch()
        AppHost.waitFor { popupText() != null }
        assertEquals("Service paused for maintenance", popupText())
    }

    @Test
    fun withoutNetworkTheRetryDialogShowsAndRetryLoadsOnceTheNetworkIsBack() {
        // With the network off, launch must show a retry dialog and reach no server; its positive
        // button retries once the network is back.
        AppHost.network(false)
        val activity = launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertTrue(backend.requests().isEmpty())
        AppHost.network(true)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitFor { activity.sharedUser.callerInfo != null }
    }

    @Test
    fun privacyGateStopsAtTheApprovePolicyScreenUntilAccepted() {
        // Built without launch(), so the policy is not yet accepted and the main screen must start
        // ActivityApprovePolicy for a result before any request.
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ActivityApprovePolicy::class.java.name, started.component!!.className)
        assertTrue(backend.requests().isEmpty())
        val policy = Robolectric.buildActivity(ActivityApprovePolicy::class.java, started).setup().get()
        // Approve does nothing until checkBox2 is ticked; after that, the same tap finishes the
        // policy screen.
        policy.findViewById<android.view.View>(R.id.button4).performClick()
        assertTrue(!policy.isFinishing)
        policy.findViewById<android.view.View>(R.id.checkBox2).performClick()
        policy.findViewById<android.view.View>(R.id.button4).performClick()
        assertTrue(policy.isFinishing)
        // The main screen loads the caller info only after RESULT_OK is delivered to it here.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, Intent())
        AppHost.waitFor { main.sharedUser.callerInfo != null }
    }

    @Test
    fun getCallerInfoBroadcastReloads() {
        val activity = launch()
        AppHost.waitFor { activity.sharedUser.callerInfo != null }
        // Credit is changed after the first load, so 45 can only reach the screen through the
        // reload that the broadcast triggers.
        backend.grantCredit(email, 45, 0)
        AppHost.app.sendBroadcast(Intent("get_caller_info"))
        AppHost.waitFor { activity.sharedUser.callerInfo?.credit == 45 }
        assertTrue(activity.findViewById<TextView>(R.id.tv_time_left).text.contains("45"))
    }

    @Test
    fun callerInfoSerializesWithSubscriptionsAndSoundsAndEqualValuesHashAlike() {
        backend.setSubscriptionStatus(email, "subscription_1", "new")
        val activity = launch()
        AppHost.waitFor { activity.sharedUser.callerInfo != null }
        val info = activity.sharedUser.callerInfo!!
        assertTrue(info.subscribed.isNotEmpty() && info.incall_sounds.isNotEmpty())
        // Throws if CallerInfo, or anything it holds such as the subscription and sound lists, is
        // not serializable.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(info)
        val suggestion = info.message_list[0]
        // A suggestion copied with different text must count as equal, so the set keeps one entry;
        // the same holds for Contacts that share a number but differ in name and selection.
        assertEquals(1, setOf(suggestion, suggestion.copy(text = "Other")).size)
        val contact = Contact("Ann", "5551234567", Uri.EMPTY, false)
        assertEquals(1, setOf(contact, Contact("Bob", "5551234567", Uri.EMPTY, true).apply { selected = true }).size)
    }
}
