/*
 * Robolectric tests of placing calls and of what follows: the backend's call request, the in-call
 * timer, keypad, proximity overlay and hang-up, in-call sounds, the rating after a call, and a
 * recreated main screen. start seeds the backend with the user's credit and VoIP extensions, and
 * lets a test adjust them or host a service before the main screen launches. It then waits for
 * caller info. openDialer builds the in-call activity from the intent the main screen started, and
 * each test stops the backend afterwards.
 */
package com.milavia.funcalls

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RatingBar
import android.widget.TextView
import app.inject.UserPrefs
import backend.BackendServer
import com.milavia.funcalls.activities.ActivityDialer
import com.milavia.funcalls.activities.ActivityMain
import com.milavia.funcalls.activities.ActivityRateCall
import com.milavia.funcalls.objects.receive.VoipExtension
import com.milavia.funcalls.voip.IAX2Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.welrivel.api.SipManager
import org.welrivel.sdk.AbtoApplication
import org.welrivel.service.ABTOSipService
import java.time.Duration

/** Issue 4: placing a call from the main screen, VoIP over the SIP and IAX2 stand-ins, the in-call screen. */
@RunWith(RobolectricTestRunner::class)
class CallTest {
    private lateinit var backend: BackendServer
    private lateinit var main: ActivityMain
    private lateinit var mainScreen: ActivityController<ActivityMain>

    @After
    fun stop() = backend.stop()

    @Test
    fun dialPadCallIsDialledOverSipAndTheDialerCountsDownFromTheAnswerUntilHangUp() {
        start(credit = 10)
        // Eleven digits and one delete leave ten, 5551234567, which the in-call screen shows as
        // the contact name.
        type("55512345678")
        main.findViewById<View>(R.id.bt_key_del).performClick()
        // The chosen high pitch must reach the backend's call request as starting_pitch.
        main.findViewById<View>(R.id.rb_high).performClick()
        main.findViewById<View>(R.id.bt_call).performClick()
        val dialer = openDialer()
        assertEquals("high", backend.callRequests(USER).single()["starting_pitch"].asString)
        assertEquals("5551234567", dialer.text(R.id.tv_dialer_contact_name))
        assertEquals(dialer.getString(R.string.dialing), dialer.text(R.id.tv_dialer_call_status))
        answer()
        // With 10 credits, the countdown starts at 10:00 once the call is answered.
        assertEquals("10:00", dialer.text(R.id.tv_dialer_call_status))
        dialer.findViewById<View>(R.id.ib_dialer_keypad).performClick()
        dialer.findViewById<View>(R.id.bt_key_asterisk).performClick()
        // The SIP binder records the DTMF sent on its last call.
        val sip = ABTOSipService.getBinder()
        assertEquals("*", sip.getSentDtmf(sip.lastCallId))
        // Held to the ear, the overlay covers the controls; a tap on it lifts it.
        val sensors = shadowOf(dialer.getSystemService(SensorManager::class.java))
        // A reading of 0, below the sensor's 5 maximum range, counts as the phone held near.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, floatArrayOf(0f)).build())
        assertEquals(View.VISIBLE, dialer.findViewById<View>(R.id.v_proximity_overlay).visibility)
        dialer.findViewById<View>(R.id.v_proximity_overlay).performClick()
        assertEquals(View.GONE, dialer.findViewById<View>(R.id.v_proximity_overlay).visibility)
        hangUp(dialer)
        // The phone's call log holds the number dialled: the backend's return number.
        (AppHost.app as AbtoApplication).contentProvider.query(SipManager.CALLLOG_URI, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("sip:77000001@127.0.0.1", it.getString(it.getColumnIndexOrThrow("number")))
        }
    }

    @Test
    fun tooShortNumberAndZeroCreditStopBeforeAnyRequestWhileTheTestCallGoesOut() {
        start(credit = 0)
        // Six digits are too few, so the first click shows the enter-number message.
        type("555123")
        main.findViewById<View>(R.id.bt_call).performClick()
        assertTrue(latestDialogText().contains(main.getString(R.string.main_enter_recipient_number)))
        // Seven digits pass the length check, and with zero credit the click shows the
        // need-more-time message instead.
        type("4")
        main.findViewById<View>(R.id.bt_call).performClick()
        assertTrue(latestDialogText().contains(main.getString(R.string.you_need_more_time_title)))
        // The test call needs no credit and goes out as test-call, the only request the backend
        // sees.
        main.findViewById<View>(R.id.ib_test_call).performClick()
        val dialer = openDialer()
        assertEquals(listOf("test-call"), backend.callRequests(USER).map { it["dial_number"].asString })
        // A test call's maximum time of 60 is handed to the in-call screen.
        assertEquals(60, dialer.intent.getIntExtra("call_max_time", 0))
    }

    @Test
    fun failingSipExtensionFallsOverToTheNextOne() {
        // A copy with its password blanked is listed before the real extension; the phone must
        // still end on an active current account.
        start(credit = 10) { listOf(it.copy(pass = ""), it) }
        val phone = (AppHost.app as AbtoApplication).abtoPhone
        assertTrue(phone.config.getAccount(phone.currentAccountId).active)
    }

    @Test
    fun iax2ExtensionConnectsDialsAndHangsUp() {
        // The extension is switched to the iaxsdk provider on port 4569, and the service is hosted
        // before the main screen starts so that binding finds it.
        start(credit = 10, beforeMain = ::hostIax2Service) { listOf(it.copy(provider = "iaxsdk", port = "4569")) }
        type("5551234567")
        main.findViewById<View>(R.id.bt_call).performClick()
        val dialer = openDialer()
        // The companion holds the call the binder placed; its number is the backend's return
        // number, not the typed digits.
        val call = IAX2Service.getCurrentCall()!!
        assertEquals("77000001", call.number)
        answer()
        assertEquals("10:00", dialer.text(R.id.tv_dialer_call_status))
        dialer.findViewById<View>(R.id.ib_dialer_keypad).performClick()
        dialer.findViewById<View>(R.id.bt_key_asterisk).performClick()
        // On IAX2, DTMF is recorded on the call object itself.
        assertEquals("*", call.dtmfDigits)
        hangUp(dialer)
    }

    @Test
    fun pitchChangeAndSoundTapInTheDialerReachTheBackend() {
        start(credit = 10)
        main.findViewById<View>(R.id.ib_test_call).performClick()
        val dialer = openDialer()
        // The pitch change and the first sound tap are separate backend requests, so the wait is
        // for two.
        dialer.findViewById<View>(R.id.rb_low).performClick()
        val sounds = dialer.findViewById<GridView>(R.id.gv_dialer_sounds)
        sounds.performItemClick(sounds.getChildAt(0), 0, 0)
        AppHost.waitFor("sounds") { backend.inCallSounds(USER).size == 2 }
        // Each record carries either set_pitch or sound_id; comparing as sets ignores arrival
        // order.
        val sent = backend.inCallSounds(USER).map { (it["set_pitch"] ?: it["sound_id"]).asString }
        assertEquals(setOf("low", "1"), sent.toSet())
    }

    @Test
    fun afterTheCallTheRatingPopupSendsTheRatingToTheBackend() {
        start(credit = 10)
        // This flag makes the backend ask for a rating after the call.
        backend.setRateLastCall(USER, true)
        main.findViewById<View>(R.id.ib_test_call).performClick()
        val dialer = openDialer()
        hangUp(dialer)
        val started = shadowOf(main).nextStartedActivity
        // The dialer's result is handed to the main screen by hand, as Android would when the
        // dialer finishes.
        shadowOf(main).receiveResult(started, shadowOf(dialer).resultCode, shadowOf(dialer).resultIntent)
        // The rating screen is started only after the backend answers.
        AppHost.waitFor("rating popup") { shadowOf(main).peekNextStartedActivity() != null }
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ActivityRateCall::class.java.name, next.component!!.className)
        val rate = Robolectric.buildActivity(ActivityRateCall::class.java, next).setup().get()
        rate.findViewById<RatingBar>(R.id.rb_rate).rating = 4f
        rate.findViewById<TextView>(R.id.et_rate_text).text = "Fun"
        rate.findViewById<View>(R.id.bt_rate_submit).performClick()
        AppHost.waitFor("rating") { backend.ratings(USER).isNotEmpty() }
        // The 4-star rating arrives as the text 4.0.
        assertEquals("4.0", backend.ratings(USER).single()["rating"].asString)
        assertTrue(rate.isFinishing)
    }

    @Test
    fun aRecreatedMainScreenConnectsTheCallManagerThroughItselfNotTheDestroyedOne() {
        start(credit = 10)
        // Kept so that the wait can tell when a newer dialog appears.
        val before = ShadowDialog.getLatestDialog()
        main = mainScreen.recreate().get()
        AppHost.waitFor("wait dialog") { ShadowDialog.getLatestDialog() !== before }
        // The new wait dialog must be built on the recreated activity.
        assertTrue((ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext === main)
    }

    /** The user ran the app before: known to the backend by UserPrefs' email, with credit and VoIP extensions. */
    private fun start(
        credit: Int,
        beforeMain: (List<VoipExtension>) -> Unit = {},
        voip: (VoipExtension) -> List<VoipExtension> = { listOf(it) }
    ) {
        // A fresh backend for each test, closed by stop after the test.
        backend = AppHost.start()
        UserPrefs(AppHost.app).apply { setPrivacyPolicyAccepted(true); setEmail(USER) }
        backend.grantCredit(USER, credit, 0)
        // The backend gives the user one extension; its fields are copied into the app's
        // VoipExtension so voip can change them.
        val own = backend.voipExtensions(USER).single()
        val extensions = voip(VoipExtension(own.user, own.pass, own.server, own.allowTest, own.provider, own.port))
        // The adjusted list is stored back in the backend's own type before the app fetches it.
        backend.setVoipExtensions(USER, extensions.map {
            BackendServer.VoipExtension(it.user, it.pass, it.server, it.allowTest, it.provider, it.port)
        })
        // Runs once the backend holds the final list, with the same list the app will receive.
        beforeMain(extensions)
        // The proximity sensor must exist before the dialer looks for it.
        shadowOf(AppHost.app.getSystemService(SensorManager::class.java)).addSensor(proximity)
        mainScreen = Robolectric.buildActivity(ActivityMain::class.java).setup()
        main = mainScreen.get()
        AppHost.waitFor("caller info") { main.sharedUser.callerInfo != null }
    }

    /** Android creates the bound IAX2 service; Robolectric doesn't, so the host builds it and registers its binder. */
    private fun hostIax2Service(extensions: List<VoipExtension>) {
        val intent = Intent().setClassName("com.milavia.funcalls", "com.milavia.funcalls.voip.IAX2Service")
        val bound = Intent(intent).putExtra("voip_extension", extensions.single())
        // create runs onCreate, and onBind is called directly with the extension so registration
        // happens now.
        val service = Robolectric.buildService(IAX2Service::class.java, bound).create().get()
        shadowOf(AppHost.app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(AppHost.app, IAX2Service::class.java), service.onBind(bound)
        )
    }

    /**
     * Built once per test instance, with a maximum range of 5.
     */
    private val proximity: Sensor by lazy {
        ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY).also { shadowOf(it).setMaximumRange(5f) }
    }

    private fun type(digits: String) = digits.forEach {
        // Digit keys are found by name through reflection on R.id, so '7' finds bt_key_7; only '+'
        // has its own id.
        val id = if (it == '+') R.id.bt_key_plus else R.id::class.java.getField("bt_key_$it").getInt(null)
        main.findViewById<View>(id).performClick()
    }

    /** Waits for the backend's answer to start the in-call screen, and starts it as Android would. */
    private fun openDialer(): ActivityDialer {
        // peek leaves the intent queued, so later reads still find it.
        AppHost.waitFor("dialer") { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).peekNextStartedActivity()
        assertEquals(ActivityDialer::class.java.name, intent.component!!.className)
        // setup runs create, start and resume, so the returned screen is live.
        return Robolectric.buildActivity(ActivityDialer::class.java, intent).setup().get()
    }

    /** The far end answers after a second. */
    private fun answer() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun hangUp(dialer: ActivityDialer) {
        dialer.findViewById<View>(R.id.bt_dialer_hangup).performClick()
        // Idling runs the hang-up's posted work before the finish and the result are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialer.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(dialer).resultCode)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun latestDialogText(): String {
        // Collects the text of every TextView in the dialog's view tree, depth first, one per
        // line.
        fun texts(v: View): List<String> =
            if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())
        return texts((ShadowDialog.getLatestDialog() as Dialog).window!!.decorView).joinToString("\n")
    }

    private companion object {
        const val USER = "caller@example.com"
    }
}
