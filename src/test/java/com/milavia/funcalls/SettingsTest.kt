/*
 * Exercises the Settings tab and the screens it leads to: web pages, number registration, the
 * privacy policy, push messages and the rating popup. Each test starts a server and accepts the
 * privacy policy, so ActivityMain goes straight to loading caller info. Started intents are taken
 * from the application's shadow queue through started(), which removes one intent per call.
 * Screens are then built from those intents with open(), so a flow can be followed across
 * activities. Results between activities are passed back by hand with receiveResult.
 */
package com.milavia.funcalls

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.inject.UserPrefs
import backend.BackendServer
import com.milavia.funcalls.activities.ActivityApprovePolicy
import com.milavia.funcalls.activities.ActivityEmail
import com.milavia.funcalls.activities.ActivityLikePopup
import com.milavia.funcalls.activities.ActivityMain
import com.milavia.funcalls.activities.ActivityPush
import com.milavia.funcalls.activities.ActivitySetNumber
import com.milavia.funcalls.activities.SettingsFragment
import com.milavia.funcalls.firebase.FCFirebaseMessagingService
import com.milavia.funcalls.views.ActivityFragmentHolder
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var backend: BackendServer
    /**
     * A getter, so every access builds a new UserPrefs; the tests rely on values written by the
     * app being readable through it.
     */
    private val prefs get() = UserPrefs(AppHost.app)

    @Before
    fun host() {
        backend = AppHost.start()
        prefs.setPrivacyPolicyAccepted(true)
    }

    private fun startMain(): ActivityMain {
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        AppHost.waitFor("caller info") { main.sharedUser.callerInfo != null }
        return main
    }

    /**
     * Reads from the application rather than from one activity, so starts from any screen or
     * fragment are seen; it returns null once the queue is empty.
     */
    private fun started(): Intent = shadowOf(AppHost.app).nextStartedActivity

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * performClick returns true only when a click listener ran, so this also fails on a view with
     * no handler.
     */
    private fun tap(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())

    private fun popupText(): String? = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_popup_massage)?.text?.toString()

    private fun assertWebPage(intent: Intent, url: String) {
        assertEquals(ActivityFragmentHolder::class.java.name, intent.component!!.className)
        // Only a prefix is compared, so the page URL may carry query parameters after it.
        assertTrue(intent.getStringExtra("fragment_action")!!.startsWith(url))
    }

    @Test
    fun settingsTabTogglePersistsAndEachLinkOpensItsPage() {
        val main = startMain()
        // Item 2 of the main pager is the Settings page.
        main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_suggestions_holder).currentItem = 2
        AppHost.waitFor("settings tab") { main.supportFragmentManager.fragments.any { it is SettingsFragment && it.view != null } }
        val view = main.supportFragmentManager.fragments.first { it is SettingsFragment }.requireView()
        val email = prefs.getEmail()!!
        assertEquals("User ID: $email", view.findViewById<TextView>(R.id.tv_email_userid).text.toString())
        assertEquals("Version: 1.0", view.findViewById<TextView>(R.id.tv_email_version).text.toString())
        val before = prefs.isNotificationEnabled()
        view.findViewById<View>(R.id.cb_notification).performClick()
        assertEquals(!before, prefs.isNotificationEnabled())

        // Empties the queue of started activities, so each started() below returns the intent from
        // the click just before it.
        while (shadowOf(AppHost.app).nextStartedActivity != null) Unit
        view.findViewById<View>(R.id.bt_terms).performClick()
        assertWebPage(started(), main.getString(R.string.smart_url_toc))
        view.findViewById<View>(R.id.bt_instruction_video).performClick()
        assertWebPage(started(), main.getString(R.string.smart_url_instruction_video))
        view.findViewById<View>(R.id.bt_support).performClick()
        // The support page carries the user id and the platform in its query.
        assertWebPage(started(), "https://api.support.example/support_page/index.php?user_id=$email&os=Android&os_version=")
        view.findViewById<View>(R.id.bt_change_number).performClick()
        assertEquals(ActivitySetNumber::class.java.name, started().component!!.className)
        view.findViewById<View>(R.id.bt_share).performClick()
        val share = started()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The shared text is the store link from smart_url_share_on.
        assertEquals(main.getString(R.string.smart_url_share_on),
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun webViewScreenShowsTitleLoadsUrlAndMailtoBecomesEmailIntent() {
        val url = AppHost.app.getString(R.string.smart_url_toc)
        // These extras tell the holder which fragment to show, the title to display and the URL to
        // load.
        val holder = open(ActivityFragmentHolder::class.java, Intent(AppHost.app, ActivityFragmentHolder::class.java)
            .putExtra("fragment", com.milavia.funcalls.activities.WebViewFragment::class.java.name)
            .putExtra("fragment_title", "Terms of use").putExtra("fragment_action", url))
        val title = holder.findViewById<TextView>(R.id.title)
        assertEquals("Terms of use", title.text.toString())
        assertTrue(title.isShown)
        val web = holder.findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // A mailto link is not loaded: the client returns true and starts an email intent whose
        // address and subject come from the link.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mailto:help@funcalls.example?subject=Hi"))
        val mail = started()
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("help@funcalls.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // With no email app on the device the tap is dropped and the screen stays.
        shadowOf(AppHost.app).checkActivities(true)
        // checkActivities(true) makes starts with no matching app throw, and the link must still
        // be handled without crashing the screen.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mailto:help@funcalls.example"))
    }

    /**
     * Enters a number, taps register and confirms the dialog, then returns once the code field is
     * visible, by which point the server holds a code for the user.
     */
    private fun askForCode(main: ActivityMain, number: String): ActivitySetNumber {
        val screen = open(ActivitySetNumber::class.java, Intent(main, ActivitySetNumber::class.java))
        screen.findViewById<EditText>(R.id.et_phone_number).setText(number)
        tap(screen, R.id.bt_register_number)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitFor("code entry") { screen.findViewById<View>(R.id.et_change_number_code_register).isShown }
        return screen
    }

    private fun sendCode(screen: ActivitySetNumber, code: String) {
        screen.findViewById<EditText>(R.id.et_change_number_code_register).setText(code)
        tap(screen, R.id.bt_register_code)
    }

    @Test
    fun numberRegistrationThroughCodeEndsWithResultOk() {
        val main = startMain()
        val email = prefs.getEmail()!!
        val screen = askForCode(main, "5551234567")
        // The correct code is read from the server, so the test does not depend on how codes are
        // made.
        sendCode(screen, backend.registrationCode(email)!!)
        AppHost.waitFor("registered") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // A confirmed number switches the caller id type to my_number.
        assertEquals("my_number", prefs.getCallerIdType())
        assertEquals("5551234567", backend.registeredNumber(email))

        // Back in the app with the new caller info, the switch is on and switches back to the default.
        main.loadCallerInfo()
        AppHost.waitFor("number in caller info") { main.sharedUser.callerInfo!!.register_callerid!!.user_number == "5551234567" }
        val again = open(ActivitySetNumber::class.java, Intent(main, ActivitySetNumber::class.java))
        val switch = again.findViewById<SwitchCompat>(R.id.switch_change_number)
        // The switch reflects register_callerid from the freshly loaded caller info, and turning
        // it off sets the type back to default.
        assertTrue(switch.isShown && switch.isChecked)
        switch.performClick()
        assertEquals("default", prefs.getCallerIdType())
    }

    @Test
    fun pastedInternationalNumberTakesItsCountryAndAFailedRegisterCanBeSentAgain() {
        val screen = open(ActivitySetNumber::class.java, Intent(startMain(), ActivitySetNumber::class.java))
        val input = screen.findViewById<EditText>(R.id.et_phone_number)
        // A pasted number with a leading plus and country code is split: the code goes to the
        // dial-code label, the rest stays in the field, and the cursor moves to its end.
        input.setText("+447700900123")
        assertEquals("+44", screen.findViewById<TextView>(R.id.tv_country_dial_code).text.toString())
        assertEquals("7700900123", input.text.toString())
        assertEquals(input.length(), input.selectionStart)
        // With the server stopped the register request fails, and the button must be enabled again
        // so the user can retry.
        backend.stop()
        tap(screen, R.id.bt_register_number)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.waitFor("register button back") { screen.findViewById<View>(R.id.bt_register_number).isEnabled }
    }

    @Test
    fun wrongCodeShowsBackendTextAndTheThirdHidesCodeEntry() {
        val main = startMain()
        val email = prefs.getEmail()!!
        val screen = askForCode(main, "5557654321")
        // Picks a code that cannot match the real one.
        val wrong = if (backend.registrationCode(email) == "0000") "1111" else "0000"
        for (attempt in 1..3) {
            sendCode(screen, wrong)
            // Each wrong attempt shows the server's message; the popup is dismissed so that the
            // next attempt's popup is the one awaited.
            AppHost.waitFor("error popup $attempt") { ShadowDialog.getLatestDialog()?.isShowing == true && popupText() == "Wrong code" }
            ShadowDialog.getLatestDialog().dismiss()
        }
        // After the third wrong code, code entry is hidden, the screen stays open and no number is
        // registered.
        assertFalse(screen.findViewById<View>(R.id.et_change_number_code_register).isShown)
        assertFalse(screen.isFinishing)
        assertEquals("", backend.registeredNumber(email))
        // This button opens the support page for the user.
        tap(screen, R.id.button)
        assertWebPage(started(), "https://api.support.example/support_page/index.php?user_id=$email")
    }

    @Test
    fun privacyPolicyCheckboxStoresAcceptanceAndApproveClosesOnlyWhenAccepted() {
        prefs.setPrivacyPolicyAccepted(false)
        val policy = open(ActivityApprovePolicy::class.java, Intent(AppHost.app, ActivityApprovePolicy::class.java))
        // Approve does nothing before the box is ticked, and ticking the box stores acceptance in
        // UserPrefs at once, before approval.
        tap(policy, R.id.button4)
        assertFalse(policy.isFinishing)
        tap(policy, R.id.checkBox2)
        assertTrue(prefs.isPrivacyPolicyAccepted())
        // button3 opens the terms page.
        tap(policy, R.id.button3)
        assertWebPage(started(), policy.getString(R.string.smart_url_toc))
        tap(policy, R.id.button4)
        assertTrue(policy.isFinishing)
        // Approve then finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(policy).resultCode)
    }

    @Test
    fun pushMessagePostsNotificationAndBroadcastAndNewTokenReachesBackend() {
        val service = Robolectric.buildService(FCFirebaseMessagingService::class.java).create().get()
        // A notification message posts one notification that opens ActivityMain, and it broadcasts
        // get_caller_info.
        service.onMessageReceived(RemoteMessage.Builder().setNotification("Free minutes", "Call now").build())
        val nm = AppHost.app.getSystemService(NotificationManager::class.java)
        val note = shadowOf(nm).allNotifications.single()
        assertEquals(ActivityMain::class.java.name, shadowOf(note.contentIntent).savedIntent.component!!.className)
        assertTrue(shadowOf(AppHost.app).broadcastIntents.any { it.action == "get_caller_info" })

        prefs.setEmail("user-push")
        // The new token is stored and then sent; the stored token being reset to empty marks a
        // successful send, after which the server holds it for the user.
        service.onNewToken("token-1")
        assertEquals("token-1", prefs.getToken())
        AppHost.waitFor("token sent") { prefs.getToken() == "" }
        assertEquals("token-1", backend.pushToken("user-push"))
    }

    @Test
    fun pushTappedInTrayOpensPushScreenWhoseOpenLeadsBackToMainOnce() {
        // A main screen opened with a push extra forwards the message to ActivityPush.
        val main = open(ActivityMain::class.java, Intent(AppHost.app, ActivityMain::class.java).putExtra("push", "Free minutes"))
        AppHost.waitFor("caller info") { main.sharedUser.callerInfo != null }
        val toPush = started()
        assertEquals(ActivityPush::class.java.name, toPush.component!!.className)
        val push = open(ActivityPush::class.java, toPush)
        assertEquals("Free minutes", push.findViewById<TextView>(R.id.tv_push_message).text.toString())
        tap(push, R.id.bt_push_approve)
        val toMain = started()
        assertEquals(ActivityMain::class.java.name, toMain.component!!.className)
        // ActivityPush answers with a main-screen intent whose action is push and which carries
        // the message on.
        assertEquals("push", toMain.action)
        assertEquals("Free minutes", toMain.getStringExtra("push"))
        // Cleared so that the wait below only succeeds after a fresh load by the new screen.
        main.sharedUser.callerInfo = null
        val back = open(ActivityMain::class.java, toMain)
        AppHost.waitFor("caller info again") { back.sharedUser.callerInfo != null }
        // The reopened main screen does not forward the push a second time.
        assertNull(shadowOf(AppHost.app).nextStartedActivity)
    }

    @Test
    fun likePopupEveryFifthStartApproveRatesDeclineLeadsToEmailAndShortMessageIsRefused() {
        // With the counter at 4, this start is the fifth, so the rating popup is shown.
        prefs.setAppStartCounter(4)
        val store = AppHost.app.getString(R.string.smart_url_share_on)
        // A browser is installed, as on a device.
        shadowOf(AppHost.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(store)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        val main = startMain()
        val ask = started()
        assertEquals(ActivityLikePopup::class.java.name, ask.component!!.className)
        // Builds a new popup from the same intent each time, then taps the given button or, for
        // null, the view labelled label_later. It hands the popup's result back to the main screen
        // and returns whatever the main screen started next.
        fun answer(button: Int?): Intent? {
            val popup = open(ActivityLikePopup::class.java, ask)
            if (button != null) tap(popup, button) else ArrayList<View>().also {
                popup.window.decorView.findViewsWithText(it, popup.getString(R.string.label_later), View.FIND_VIEWS_WITH_TEXT)
            }.single().performClick()
            shadowOf(main).receiveResult(ask, shadowOf(popup).resultCode, shadowOf(popup).resultIntent)
            return shadowOf(AppHost.app).nextStartedActivity
        }
        // Later starts nothing; approve opens the store link, which resolves thanks to the browser
        // entry added above; decline leads to ActivityEmail.
        assertNull(answer(null))
        assertEquals(Uri.parse(store), answer(R.id.bt_popup_approve)!!.data)
        val toEmail = answer(R.id.bt_popup_decline)!!
        assertEquals(ActivityEmail::class.java.name, toEmail.component!!.className)

        val email = open(ActivityEmail::class.java, toEmail)
        // A message this short is refused with the like_fill_all_text toast, and the screen stays
        // open.
        email.findViewById<EditText>(R.id.et_email_message).setText("Too short")
        tap(email, R.id.bt_email_send)
        assertEquals(email.getString(R.string.like_fill_all_text), ShadowToast.getTextOfLatestToast())
        assertFalse(email.isFinishing)
        email.findViewById<EditText>(R.id.et_email_message).setText("Calls break off after a minute")
        tap(email, R.id.bt_email_send)
        // A long enough message becomes an ACTION_SEND to a feedback address that names the
        // platform, with the message at the start of the text, and the screen then closes.
        val mail = started()
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0].startsWith("feedback+Android_"))
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Calls break off after a minute"))
        assertTrue(email.isFinishing)
    }
}
