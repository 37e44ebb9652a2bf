/*
 * Runs the main screen. After the privacy policy is accepted, it asks for missing permissions,
 * shows the like popup on every fifth start and requests caller info. The caller-info reply fills
 * the credit and records text and the suggestion tabs, may open number registration, and connects
 * the VoIP manager once. A call goes from the dial pad through placeCall's checks to sendCall, and
 * the server's answer either shows a message or dials the returned number and opens the dialer.
 * Returning from the dialer reloads caller info with rateAfterLoad set, so that reply may open
 * call rating.
 */
package com.`milavia`.funcalls.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import adapters.CountryAdapter
import adapters.SuggestionPagerAdapter
import app.binding.MainBinding
import app.inject.ActionListener
import app.inject.CountryFlags
import app.inject.EventLogger
import app.inject.UserPrefs
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.firebase.FCFirebaseMessagingService
import com.`milavia`.funcalls.network.ApiClient
import com.`milavia`.funcalls.network.CallCallback
import com.`milavia`.funcalls.network.CallerInfoCallback
import com.`milavia`.funcalls.objects.AppPopup
import com.`milavia`.funcalls.objects.receive.JsonGetCallResult
import com.`milavia`.funcalls.objects.receive.JsonGetCallerInfo
import com.`milavia`.funcalls.objects.send.JsonSendCallParams
import com.`milavia`.funcalls.objects.send.JsonSendCallerInfo
import com.`milavia`.funcalls.viewModels.PitchEnum
import com.`milavia`.funcalls.voip.VoipCallManager

/**
 * The launcher: caller info, credits and tabs, the dial pad with country and pitch, and calls.
 */
class ActivityMain : MainBaseActivity(), CallerInfoCallback {

    /**
     * Both are lateinit and must be injected before onCreate reads them; reading either one unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var funcallLogger: EventLogger
    lateinit var sharedUser: UserPrefs
    private lateinit var binding: MainBinding
    /**
     * Null until the first successful caller-info reply, then reused so that later replies update
     * the tabs instead of replacing the adapter.
     */
    private var suggestionAdapter: SuggestionPagerAdapter? = null
    /**
     * Starts at REGULAR, and setupPitch then selects rbNormal, which maps to the same value.
     */
    private var pitch = PitchEnum.REGULAR
    /**
     * Counts non-null caller-info replies and is sent with each request; the user message is shown
     * only when the count has just become 1.
     */
    private var infoRequestCount = 0
    /**
     * Set before connect is called, so later replies never connect the VoIP manager again for this
     * activity instance.
     */
    private var voipConnected = false
    /**
     * Set only when the dialer returns, and cleared at the end of each successful reply. An error
     * reply leaves it set for the next one.
     */
    private var rateAfterLoad = false

    /**
     * Reloads caller info whenever registration returns, whatever its result code.
     */
    val setNumberLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        loadCallerInfo()
    }

    private val policyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Nothing goes on until the policy is accepted.
        if (sharedUser.isPrivacyPolicyAccepted()) start()
    }

    /**
     * Any return from the dialer, whatever its result code, marks the next caller-info reply as
     * one that may offer rating.
     */
    private val dialerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        rateAfterLoad = true
        loadCallerInfo()
    }

    // ActivityLikePopup answers RESULT_OK with "popup_action": true rates the app, false asks for feedback.
    private val likeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != RESULT_OK) return@registerForActivityResult
        if (it.data?.getBooleanExtra("popup_action", false) == true) {
            AppUtils.openUrl(this, getString(R.string.smart_url_share_on))
        } else {
            startActivity(Intent(this, ActivityEmail::class.java))
        }
    }

    /**
     * The results are not read; only the request is made.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}

    /**
     * Registered in onCreate and unregistered in onDestroy, so the reload is tied to this
     * activity's life; the broadcast's contents are ignored.
     */
    private val callerInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadCallerInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerReceiver(callerInfoReceiver, IntentFilter(FCFirebaseMessagingService.GET_CALLER_INFO))
        setupDialPad()
        setupCountries()
        setupPitch()
        // The switch is restored from prefs before its listener is attached, so restoring it does
        // not write the value back.
        binding.swRecord.isChecked = sharedUser.isRecording()
        binding.swRecord.setOnCheckedChangeListener { _, checked -> sharedUser.setRecording(checked) }
        binding.swipeRefresh.setOnRefreshListener { loadCallerInfo() }
        binding.btCall.setOnClickListener { placeCall(binding.etCallNum.text.toString()) }
        binding.ibTestCall.setOnClickListener { sendCall("test-call") }
        // The counter increases before the policy check, so starts made before acceptance also
        // count; start() reads this value for the like popup.
        sharedUser.setAppStartCounter(sharedUser.getAppStartCounter() + 1)
        if (sharedUser.isPrivacyPolicyAccepted()) {
            start()
        } else {
            // Until the policy is accepted, start() runs only from policyLauncher's result.
            policyLauncher.launch(Intent(this, ActivityApprovePolicy::class.java))
        }
        openPush(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current for later reads.
        setIntent(intent)
        openPush(intent)
        loadCallerInfo()
    }

    // A push tapped in the system tray arrives here with its "push" extra;
    // ActivityPush's Open comes back with the action "push".
    private fun openPush(intent: Intent) {
        // All extras are forwarded, so ActivityPush receives the same push data; the action test
        // stops its own return from opening it again.
        if (intent.hasExtra("push") && intent.action != "push") {
            startActivity(Intent(this, ActivityPush::class.java).putExtras(intent))
        }
    }

    override fun onDestroy() {
        unregisterReceiver(callerInfoReceiver)
        super.onDestroy()
    }

    private fun start() {
        askPermissions()
        // With LIKE_POPUP_STARTS at 5, starts 5, 10 and 15 show the popup; start 7 does not,
        // because 7 % 5 is 2.
        if (sharedUser.getAppStartCounter() % LIKE_POPUP_STARTS == 0) {
            likeLauncher.launch(Intent(this, ActivityLikePopup::class.java))
        }
        loadCallerInfo()
    }

    private fun askPermissions() {
        val missing = PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        // When every permission is already granted, no popup is shown.
        if (missing.isEmpty()) return
        val popup = AppPopup(
            getString(R.string.main_permissions_title),
            getString(R.string.main_permissions_message),
            getString(R.string.ok),
            null,
            false,
            arrayListOf(R.drawable.ic_contacts, R.drawable.ic_shopping_bag_record, R.drawable.ic_microphone)
        )
        // Confirming launches the system request for only the missing permissions; cancelling
        // leaves them as they are.
        AppUtils.showPopupDialog(this, popup, object : ActionListener {
            override fun onConfirm() {
                permissionLauncher.launch(missing.toTypedArray())
            }

            override fun onCancel() {}
        })
    }

    fun loadCallerInfo() {
        // The account email is filled in only when prefs hold none, so a stored email or a user ID
        // set by the server takes precedence.
        if (sharedUser.getEmail().isNullOrEmpty()) {
            sharedUser.setEmail(AppUtils.getAccountEmail(this))
        }
        val params = JsonSendCallerInfo(
            sharedUser.getUserCountry(),
            "android",
            sharedUser.getEmail(),
            AppUtils.getVersionName(this),
            infoRequestCount,
            sharedUser.isRecording().toString(),
            sharedUser.isNotificationEnabled().toString(),
            sharedUser.getCallerIdType()
        )
        // This activity is the callback, so the reply arrives in onSuccess or onError below.
        ApiClient.getCallerInfo(this, params, this)
    }

    override fun onComplete() {}

    override fun onError(message: String?) {
        // The pull-to-refresh spinner stops on both outcomes.
        binding.swipeRefresh.isRefreshing = false
        AppUtils.showMessagePopup(this, message)
    }

    override fun onSuccess(result: JsonGetCallerInfo?) {
        binding.swipeRefresh.isRefreshing = false
        // A null result stops after the spinner is cleared and is not counted.
        result ?: return
        infoRequestCount++
        sharedUser.callerInfo = result
        // A non-empty set_userid from the server replaces both the stored email and the file user
        // ID.
        if (result.set_userid.isNotEmpty()) {
            sharedUser.setEmail(result.set_userid)
            sharedUser.setFileUserId(result.set_userid)
        }
        binding.tvTimeLeft.text = getString(R.string.main_time_left, result.credit, result.txt_price)
        showRecordsLeft(result.recording_credit)
        // force_app_update and popup_user_message use the literal text false to mean nothing to
        // show; any other text is shown as the message.
        if (result.force_app_update != "false") AppUtils.showMessagePopup(this, result.force_app_update)
        // The user message is shown once, for the first caller info.
        if (result.popup_user_message != "false" && infoRequestCount == 1) {
            AppUtils.showMessagePopup(this, result.popup_user_message)
        }
        // The adapter clears the list it was built with on update, so each gets a fresh list.
        val tabs = ArrayList(result.message_list.filter { it.location_type != "time_cards" })
        // With five entries of which one is time_cards, four tabs are shown. The first reply
        // builds the adapter and ties the tab bar to the pager once; later replies only update it.
        val adapter = suggestionAdapter
        if (adapter == null) {
            suggestionAdapter = SuggestionPagerAdapter(supportFragmentManager, tabs)
            binding.vpSuggestionsHolder.adapter = suggestionAdapter
            binding.tlTabBottomHolder.setupWithViewPager(binding.vpSuggestionsHolder)
        } else {
            adapter.updateSuggestions(tabs)
        }
        if (result.register_required) {
            // Opens registration every time the reply asks for it, and its return reloads caller
            // info.
            setNumberLauncher.launch(Intent(this, ActivitySetNumber::class.java).putExtra("set_number", true))
        }
        if (!voipConnected) {
            voipConnected = true
            VoipCallManager.getInstance(this).connect(result.voip_exten, sharedUser, funcallLogger)
        }
        // Rating opens only on the first reply after a dialer return, only when the server asks
        // for it and the isRatePopup flag in prefs is not set.
        if (rateAfterLoad && result.rate_last_call && !sharedUser.isRatePopup()) {
            startActivity(Intent(this, ActivityRateCall::class.java))
        }
        rateAfterLoad = false
    }

    fun showRecordsLeft(credit: Int) {
        binding.tvRecordsLeft.text = getString(R.string.main_records_left, credit)
    }

    fun showPurchasePopup(title: String, message: String) {
        val popup = AppPopup(title, message, getString(R.string.main_buy_time), getString(R.string.main_cancel), false, null)
        AppUtils.showPopupDialog(this, popup, object : ActionListener {
            override fun onConfirm() {
                // Jumps to the tab whose action is time. With no adapter or no such tab the index
                // is -1, and the pager stays where it is.
                val index = suggestionAdapter?.indexOfAction("time") ?: -1
                if (index >= 0) binding.vpSuggestionsHolder.currentItem = index
            }

            override fun onCancel() {}
        })
    }

    /**
     * Fills the field, then runs the same checks as the call button.
     */
    fun dialNumber(number: String) {
        binding.etCallNum.setText(number)
        placeCall(number)
    }

    private fun placeCall(number: String) {
        val callerInfo = sharedUser.callerInfo
        when {
            // The checks run in order. A number shorter than 7 characters, for example 123456, is
            // rejected first; then missing caller info; then zero or negative credit opens the
            // purchase popup.
            number.length < 7 -> AppUtils.showMessagePopup(this, getString(R.string.main_enter_recipient_number))
            callerInfo == null -> AppUtils.showMessagePopup(this, getString(R.string.main_no_internet_connection))
            callerInfo.credit <= 0 -> showPurchasePopup(
                getString(R.string.you_need_more_time_title), getString(R.string.you_need_more_time_message)
            )
            else -> sendCall(number)
        }
    }

    /**
     * Also used by the test-call button with a fixed number, which bypasses placeCall's checks.
     */
    private fun sendCall(number: String) {
        val params = JsonSendCallParams(
            sharedUser.getEmail(),
            sharedUser.getUserCountry(),
            sharedUser.getCallingCountry(),
            "android",
            number,
            pitch.text,
            sharedUser.isRecording()
        )
        ApiClient.sendCallParameters(this, params, object : CallCallback {
            override fun onError(message: String?) {
                AppUtils.showMessagePopup(this@ActivityMain, message)
            }

            override fun onComplete() {}

            override fun onSuccess(result: JsonGetCallResult?) {
                result ?: return
                // A non-empty display_text means no call: the text is shown and nothing is dialed.
                if (result.display_text.isNotEmpty()) {
                    AppUtils.showMessagePopup(this@ActivityMain, result.display_text)
                    return
                }
                // The VoIP manager dials the number returned by the server, while the dialer
                // screen receives the number the user entered, the pitch text and the maximum call
                // time.
                VoipCallManager.getInstance(this@ActivityMain).dialNumber(result.return_number)
                dialerLauncher.launch(
                    Intent(this@ActivityMain, ActivityDialer::class.java)
                        .putExtra("call_number", number)
                        .putExtra("call_pitch", pitch.text)
                        .putExtra("call_max_time", result.max_call_time)
                )
            }
        })
    }

    private fun setupDialPad() {
        val keys = mapOf(
            R.id.bt_key_0 to "0", R.id.bt_key_1 to "1", R.id.bt_key_2 to "2", R.id.bt_key_3 to "3",
            R.id.bt_key_4 to "4", R.id.bt_key_5 to "5", R.id.bt_key_6 to "6", R.id.bt_key_7 to "7",
            R.id.bt_key_8 to "8", R.id.bt_key_9 to "9", R.id.bt_key_plus to "+"
        )
        for ((id, key) in keys) {
            // Each key appends its character; the delete key removes the last character and leaves
            // an empty field unchanged.
            findViewById<Button>(id).setOnClickListener { binding.etCallNum.append(key) }
        }
        findViewById<Button>(R.id.bt_key_del).setOnClickListener {
            binding.etCallNum.setText(binding.etCallNum.text.toString().dropLast(1))
        }
        val keyboard = findViewById<View>(R.id.ll_keyboard_holder)
        binding.btKeyboard.setOnClickListener {
            // Any state other than visible, including invisible, becomes visible.
            keyboard.visibility = if (keyboard.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun setupCountries() {
        val countryAdapter = CountryAdapter(this, resources.getStringArray(R.array.countryCodes))
        binding.spinnerSelectCountry.adapter = countryAdapter
        // The stored calling country is used if present; when it is null or empty, the device
        // country from AppUtils is used instead.
        val saved = (sharedUser.getCallingCountry() ?: "").ifEmpty { AppUtils.getCountryIso(this) }
        // Codes are matched without regard to case; if none match, the spinner keeps its default
        // first item.
        val index = (0 until countryAdapter.count).firstOrNull {
            countryAdapter.getCountryCode(it).equals(saved, ignoreCase = true)
        }
        if (index != null) binding.spinnerSelectCountry.setSelection(index)
        // The dial-code prefix, the flag and the stored calling country follow every selection the
        // spinner reports.
        binding.spinnerSelectCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                binding.tvPrefix.text = countryAdapter.getDialCode(position)
                binding.ivCountry.text = CountryFlags.toFlagEmoji(countryAdapter.getCountryCode(position))
                sharedUser.setCallingCountry(countryAdapter.getCountryCode(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupPitch() {
        val buttons = mapOf(
            binding.rbHighest to Pair(PitchEnum.HIGHEST, binding.tvHighest),
            binding.rbHigh to Pair(PitchEnum.HIGH, binding.tvHigh),
            binding.rbNormal to Pair(PitchEnum.REGULAR, binding.tvRegular),
            binding.rbLow to Pair(PitchEnum.LOW, binding.tvLow),
            binding.rbLowest to Pair(PitchEnum.LOWEST, binding.tvLowest)
        )
        // Marks exactly one button as selected, colours its label with the main colour and the
        // others with the not-selected colour, then stores that button's pitch.
        fun select(button: ImageButton) {
            for ((other, entry) in buttons) {
                other.isSelected = other == button
                val color = if (other == button) R.color.color_app_main else R.color.color_call_not_selected
                entry.second.setTextColor(ContextCompat.getColor(this, color))
            }
            pitch = buttons.getValue(button).first
        }
        // Tapping either the button or its label selects the same pitch.
        for ((button, entry) in buttons) {
            button.setOnClickListener { select(button) }
            entry.second.setOnClickListener { select(button) }
        }
        select(binding.rbNormal)
    }

    companion object {
        /**
         * Divisor applied to the start count in start() to decide when the like popup appears.
         */
        private const val LIKE_POPUP_STARTS = 5
        /**
         * Each permission is checked in askPermissions, and only the ungranted ones are requested.
         */
        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
    }
}
