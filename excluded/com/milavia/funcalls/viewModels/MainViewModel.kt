/*
 * Drives the main calling screen. It checks registration, number length and credit before asking
 * NetworkManager to place a call, and turns the server's caller-info and call-result replies into
 * LiveData and SingleEvent values for the UI to observe. fetchCallerInfo feeds applyCallerInfo,
 * which stores the reply in SharedUser, and placeCall later reads the stored credit from there.
 * initVoipManager records the VoipManager registration outcome in isRegistered, which placeCall
 * and onTestCall both require, so it must report success before any call can go out. Retry
 * callbacks pass a lambda through dialogEvent so the UI can rerun the failed request.
 */
package com.`milavia`.funcalls.viewModels

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import events.SingleEvent
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.network.CallResultListener
import com.`milavia`.funcalls.network.CallerInfoListener
import com.`milavia`.funcalls.network.NetworkManager
import com.`milavia`.funcalls.objects.receive.JsonGetCallResult
import com.`milavia`.funcalls.objects.receive.JsonGetCallerInfo
import com.`milavia`.funcalls.objects.receive.Suggestion
import com.`milavia`.funcalls.objects.send.JsonSendCallParams
import com.`milavia`.funcalls.objects.send.JsonSendCallerInfo
import com.`milavia`.funcalls.objects.send.JsonSendPurchase
import com.`milavia`.funcalls.voip.VoipManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import dialogs.CallDialogData
import dialogs.DialogMessage
import helpers.FuncallLogger
import helpers.ResourceManager
import helpers.SharedUser
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.Locale

class MainViewModel(
    val networkManager: NetworkManager,
    val sharedUser: SharedUser,
    val funcallLogger: FuncallLogger,

    private val voipManager: VoipManager,
    private val resourceManager: ResourceManager,
) : ViewModel() {

    companion object

    /**
     * Becomes true after the first applyCallerInfo, so infoReady is emitted only once per
     * ViewModel.
     */
    private var isInitialized: Boolean = false
    /**
     * Set only from the VoipManager callback in initVoipManager; until that reports true, every
     * call attempt ends in premiumRequired.
     */
    private var isRegistered: Boolean = false
    /**
     * Last reply from sendCall; showCallResult and showCallDialog read it, so it must be stored
     * before either runs.
     */
    private var callResult: JsonGetCallResult? = null

    private var mutableLoading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean> get() = mutableLoading

    private var mutableCallInProgress = MutableLiveData<Boolean>()
    val callInProgress: LiveData<Boolean> get() = mutableCallInProgress

    private var mutableDialing = MutableLiveData<Boolean>()
    val dialing: LiveData<Boolean> get() = mutableDialing

    private var mutableCallDetails = SingleEvent<CallDialogData>()
    val callDetails: SingleEvent<CallDialogData> get() = mutableCallDetails

    private var mutableCallerInfoLoaded = MutableLiveData<Boolean>()
    val callerInfoLoaded: LiveData<Boolean> get() = mutableCallerInfoLoaded

    private var mutableInitializeVoip = MutableLiveData<Boolean>()
    val initializeVoip: LiveData<Boolean> get() = mutableInitializeVoip

    private var mutableResultText = SingleEvent<String>()
    val resultText: SingleEvent<String> get() = mutableResultText

    private var mutableCallerInfoRefresh = SingleEvent<Boolean>()
    val callerInfoRefresh: SingleEvent<Boolean> get() = mutableCallerInfoRefresh

    private var mutablePushToken = SingleEvent<String>()
    val pushToken: SingleEvent<String> get() = mutablePushToken

    private var mutableErrorMessageId = SingleEvent<Int>()
    val errorMessageId: SingleEvent<Int> get() = mutableErrorMessageId

    private var mutableAlertDialog = SingleEvent<DialogMessage>()
    val alertDialog: SingleEvent<DialogMessage> get() = mutableAlertDialog

    private var mutablePremiumRequired = SingleEvent<Boolean>()
    val premiumRequired: SingleEvent<Boolean> get() = mutablePremiumRequired

    private var mutableForceUpdateMessage = SingleEvent<String>()
    val forceUpdateMessage: SingleEvent<String> get() = mutableForceUpdateMessage

    private var mutablePopupMessage = SingleEvent<String>()
    val popupMessage: SingleEvent<String> get() = mutablePopupMessage

    private var mutableRegisterRequired = SingleEvent<Boolean>()
    val registerRequired: SingleEvent<Boolean> get() = mutableRegisterRequired

    private var mutablePriceText = MutableLiveData<String>()
    val priceText: MutableLiveData<String> get() = mutablePriceText

    private var mutableRecordingCredit = MutableLiveData<String>()
    val recordingCredit: MutableLiveData<String> get() = mutableRecordingCredit

    private var mutableMessageList = MutableLiveData<ArrayList<Suggestion>>()
    val messageList: LiveData<ArrayList<Suggestion>> get() = mutableMessageList

    private var mutableInfoReady = SingleEvent<Boolean>()
    val infoReady: LiveData<Boolean> get() = mutableInfoReady

    private var mutableUserId = SingleEvent<String>()
    val userId: LiveData<String> get() = mutableUserId

    private var mutableCallingNumber = SingleEvent<String>()
    val callingNumber: LiveData<String> get() = mutableCallingNumber

    private var mutableCallSucceeded = SingleEvent<Boolean>()
    val callSucceeded: LiveData<Boolean> get() = mutableCallSucceeded

    private var mutableBillingRequested = SingleEvent<Boolean>()
    val billingRequested: LiveData<Boolean> get() = mutableBillingRequested

    private var mutableContactsRequested = SingleEvent<Boolean>()
    val contactsRequested: LiveData<Boolean> get() = mutableContactsRequested

    private var mutableCallFinished = MutableLiveData<Boolean>()
    val callFinished: LiveData<Boolean> get() = mutableCallFinished

    private var mutableKeyboard = SingleEvent<KeyboardEnum>()
    val keyboard: LiveData<KeyboardEnum> = mutableKeyboard

    private var mutableDialogEvent = SingleEvent<() -> Unit>()
    val dialogEvent: LiveData<() -> Unit> get() = mutableDialogEvent

    /**
     * Number that onCall dials, kept in step by onCallingNumberChanged, updateEnteredNumber and
     * setEnteredNumber.
     */
    private var enteredNumber = ""

    private var isSpeakerOn = MutableLiveData<Boolean>(true)
    val speakerOn: MutableLiveData<Boolean> get() = isSpeakerOn

    /**
     * Its text goes into the call request and into the call dialog data.
     */
    private var pitch: PitchEnum = PitchEnum.REGULAR
    /**
     * Filled from the dialled prefix by findCountryName or from setCountry, then sent with each
     * call request.
     */
    private var country = ""
    /**
     * Shown in the call dialog: the dialled number, or "Demo Call" for a test call.
     */
    private var callerLabel = ""
    /**
     * Starts at 1 and goes up after each applied caller-info reply. It is sent with every
     * caller-info request and limits the popup message to the first reply.
     */
    private var infoRequestCount = 1

    /**
     * The checks run in a fixed order and the first failure wins: not registered, then a number
     * shorter than 7 characters (for example "12345"), then no cached caller info, then credit of
     * zero or less. Only when all of them pass is the number dialled.
     */
    private fun placeCall(callingNumber: String) {
        val callerInfo = sharedUser.callerInfo

        if (!isRegistered) {
            mutablePremiumRequired.k(true)
            return
        }

        if (callingNumber.length < 7) {
            mutableErrorMessageId.k(R.string.main_enter_recipient_number)
            return
        }

        if (callerInfo == null) {
            mutableErrorMessageId.k(R.string.main_no_internet_connection)
        } else {
            if (callerInfo.credit <= 0) {
                mutableAlertDialog.k(
                    DialogMessage(R.string.you_need_more_time_title, R.string.you_need_more_time_message)
                )
            } else {
                callerLabel = callingNumber
                dialNumber(callingNumber)
                // The success event fires as soon as the request is handed to NetworkManager, not
                // when the server answers.
                mutableCallSucceeded.k(true)
            }
        }
    }

    /**
     * Sends the call request built from SharedUser and the current country, pitch and speaker
     * state. Each listener callback clears callInProgress and dialing when it ends the request,
     * and onStart raises both.
     */
    private fun dialNumber(callingNumber: String) {
        mutableLoading.k(false)

        val callerSet = JsonSendCallParams(
            sharedUser.email,
            sharedUser.accountId,
            country,
            "android",
            callingNumber,
            pitch.text,
            isSpeakerOn.e() == true
        )

        networkManager.sendCall(callerSet, object : CallResultListener {
            override fun onResult(result: JsonGetCallResult) {
                mutableCallInProgress.k(false)
                mutableDialing.k(false)

                callResult = result

                // A reply with display text is shown as a message; an empty one means the call was
                // set up, so the call dialog opens with the return number.
                if (result.display_text.isNotEmpty()) {
                    showCallResult()
                } else {
                    showCallDialog()
                }
            }

            override fun onError(pushToken: String?) {
                mutableCallInProgress.k(false)
                mutableDialing.k(false)
                mutableLoading.k(true)

                // With no push token, the UI is asked to refresh caller info; otherwise the token
                // is passed on to the UI.
                if (pushToken.isNullOrEmpty()) {
                    mutableCallerInfoRefresh.k(true)
                } else {
                    mutablePushToken.k(pushToken)
                }
            }

            override fun onStart() {
                mutableCallInProgress.k(true)
                mutableDialing.k(true)
            }

            override fun onRetry() {
                // Captures the same number so the UI can redial it later by invoking the lambda.
                mutableDialogEvent.k { dialNumber(callingNumber) }
            }
        })
    }

    /**
     * Runs only when both the stored order JSON and the signature are non-empty; otherwise nothing
     * is sent.
     */
    private fun sendPurchase() {
        if (!sharedUser.orderJson.isNullOrEmpty() &&
            !sharedUser.signature.isNullOrEmpty()
        ) {
            val purchase = JsonSendPurchase(null, null, null)
            purchase.email = sharedUser.email
            purchase.order_json = sharedUser.orderJson
            purchase.signature = sharedUser.signature

            networkManager.sendPurchase(purchase,null)
        }
    }

    /**
     * A null callResult passes a null text to the event.
     */
    private fun showCallResult() {
        mutableResultText.k(callResult?.display_text)
        mutableLoading.k(true)
    }

    /**
     * Caches the whole reply in SharedUser, then updates only the fields the reply actually fills
     * in. An empty advertiser_id or set_userid leaves the stored values unchanged.
     */
    private fun applyCallerInfo(result: JsonGetCallerInfo) {
        sharedUser.callerInfo = result

        if (!TextUtils.isEmpty(result.advertiser_id)) {
            sharedUser.advertiserId = result.advertiser_id
        }

        if (result.set_userid.isNotEmpty()) {
            sharedUser.setUserId(result.set_userid)
            sharedUser.saveUserId(result.set_userid)
            mutableUserId.k(result.set_userid)
        }

        // The server uses the literal string "false" to mean no message; any other value, even an
        // empty one, is forwarded.
        if (result.force_app_update != "false") {
            mutableForceUpdateMessage.k(result.force_app_update)
        }
        if (result.popup_user_message != "false") {
            // infoRequestCount is 1 only for the first reply, so the popup is shown once. For
            // example, the first fetch sends 1 and shows the popup, and the count becomes 2, so
            // later replies skip it.
            if (infoRequestCount <= 1) {
                mutablePopupMessage.k(result.popup_user_message)
            }
        }

        infoRequestCount++

        val resendToken = !TextUtils.isEmpty(sharedUser.pushToken)
        // The token is re-registered when one is already stored locally or when the server asks
        // for it.
        if (resendToken || result.resend_token) {
            FirebaseMessaging.l().o().c(object : OnCompleteListener<String> {
                override fun onComplete(task: Task<String>) {
                    // When task.n() is false, any exception from task.i() is logged and
                    // registration is skipped. Otherwise the value from task.j() is registered for
                    // the user.
                    if (!task.n()) {
                        task.i()?.let { exception ->
                            funcallLogger.logError(
                                "MainViewModel",
                                exception
                            )
                        }
                        return
                    }

                    val token = task.j()
                    networkManager.registerPushToken(sharedUser, token)
                }
            })
        }

        mutableMessageList.k(result.message_list)

        sharedUser.clidType = result.register_callerid.clid_type
        mutablePriceText.k(result.txt_price)
        mutableRecordingCredit.k(result.recording_credit.toString())

        // infoReady is emitted once, after the first reply has been applied and SharedUser holds
        // caller info.
        if (!isInitialized) {
            mutableInfoReady.k(true)
            isInitialized = true
        }

        if (result.register_required) {
            mutableRegisterRequired.k(true)
        }
    }

    /**
     * Tries prefixes of 1, 2 and 3 digits after removing every "+" and returns the name of the
     * first entry whose code matches. Shorter prefixes win: for "+4420", "4" is checked before
     * "44". Codes and names are trimmed and lower-cased. An empty number, or one with no matching
     * prefix, returns "".
     */
    private fun findCountryName(callingNumber: String): String {
        // Remove + char if any.
        val cleanedCallingNumber = callingNumber.replace("+", "")
        var countryPrefix: String
        var parses: Array<String>

        for (i in 1..minOf(cleanedCallingNumber.length, 3)) {
            // try first 3
            countryPrefix = cleanedCallingNumber.substring(0, i)
            if (countryPrefix.length < 4) { // else not country code check
                for (countryEntry in resourceManager.countryEntries()) {
                    // Each entry is expected in the form "code,name".
                    parses = countryEntry.split(",").toTypedArray()
                    val countryCode = parses[0].trim { it <= ' ' }.lowercase(Locale.US)
                    val countryName = parses[1].trim { it <= ' ' }.lowercase(Locale.US)
                    if (countryCode == countryPrefix) {
                        return countryName
                    }
                }
            }
        }

        return ""
    }

    /**
     * Does nothing unless the cached caller info has a voip_exten. The registration callback
     * switches to MainScope, so isRegistered and the LiveData values are updated on the main
     * thread. A failed registration also raises premiumRequired.
     */
    fun initVoipManager() {
        mutableLoading.k(false)
        val callerInfo = sharedUser.callerInfo

        callerInfo?.voip_exten?.let { sipExten ->
            mutableInitializeVoip.k(true)

            voipManager.startVoip(sipExten, sharedUser, funcallLogger) { isReg ->
                MainScope().launch {
                    isRegistered = isReg
                    mutableInitializeVoip.k(false)
                    mutableLoading.k(true)
                    if (!isReg) {
                        mutablePremiumRequired.k(true)
                    }
                }
            }
        }
    }

    /**
     * callFinished is given false first. If callResult is null, nothing else happens. Otherwise
     * the return number is handed to VoipManager before the dialog data is emitted.
     */
    fun showCallDialog() {
        mutableCallFinished.k(false)

        callResult?.let { result ->
            voipManager.setReturnNumber(result.return_number)

            mutableCallDetails.k(
                CallDialogData(
                    result.return_number,
                    callerLabel, pitch.text, result.max_call_time
                )
            )
        }
    }

    /**
     * Dials the stored entered number, so the number setters must run before this.
     */
    fun onCall() {
        placeCall(enteredNumber)
        funcallLogger.logEvent("ActivityMain_onCall")
    }

    fun onContacts() {
        funcallLogger.logEvent("ActivityMain_onContacts")
        mutableContactsRequested.k(true)
    }

    fun onShowBilling() {
        mutableBillingRequested.k(true)
        funcallLogger.logEvent("ActivityMain_onShowBilling")
    }

    /**
     * Skips the length and credit checks in placeCall and only requires VoIP registration,
     * dialling the fixed "test-call" target.
     */
    fun onTestCall() {
        if (!isRegistered) {
            mutablePremiumRequired.k(true)
            return
        }

        callerLabel = "Demo Call"
        dialNumber("test-call")
        funcallLogger.logEvent("ActivityMain_onTestCall")
    }

    fun setCountry(value: String) {
        country = value
        sharedUser.country = country
    }

    /**
     * Updates the country from the new number's prefix before placeCall runs, so the request
     * carries the matching country.
     */
    fun onCallingNumberChanged(callingNumber: String) {
        country = findCountryName(callingNumber)
        enteredNumber = callingNumber
        mutableCallingNumber.k(callingNumber)
        placeCall(callingNumber)
    }

    /**
     * Sends infoRequestCount and the last call time and id with the account details;
     * applyCallerInfo increments the count only after a successful reply.
     */
    fun fetchCallerInfo() {
        mutableLoading.k(false)

        val callerInfo = JsonSendCallerInfo(
            sharedUser.accountId,
            "android",
            sharedUser.email,
            "5.3.5",
            infoRequestCount,
            sharedUser.lastCallTime.toString(),
            sharedUser.lastCallId.toString(),
            sharedUser.deviceId
        )

        networkManager.sendCallerInfo(callerInfo, object : CallerInfoListener {
            override fun onResult(result: JsonGetCallerInfo) {
                mutableLoading.k(true)
                mutableCallerInfoLoaded.k(false)

                applyCallerInfo(result)
            }

            override fun onError(pushToken: String?) {
                mutableLoading.k(true)
                mutableCallerInfoLoaded.k(false)

                if (pushToken.isNullOrEmpty()) {
                    mutableCallerInfoRefresh.k(true)
                } else {
                    mutablePushToken.k(pushToken)
                }
            }

            // callerInfoLoaded becomes true only when no messages have been loaded yet (the list
            // is null or empty).
            override fun onNoMessages() {
                if (mutableMessageList.e().isNullOrEmpty()) {
                    mutableCallerInfoLoaded.k(true)
                }
            }


            override fun onRetry() {
                // Lets the UI rerun the whole request with the same parameters, which now include
                // the current infoRequestCount.
                mutableDialogEvent.k { fetchCallerInfo() }
            }
        })
    }

    fun onPurchase() {
        sendPurchase()
    }

    fun onFetchCallerInfo() {
        fetchCallerInfo()
    }

    /**
     * endCall passes false and startCall passes true to callFinished; showCallDialog also passes
     * false before showing the dialog.
     */
    fun endCall() {
        mutableCallFinished.k(false)
    }

    fun startCall() {
        mutableCallFinished.k(true)
    }

    fun setKeyboard(keyboard: KeyboardEnum) {
        mutableKeyboard.k(keyboard)
    }

    fun updateEnteredNumber(number: String) {
        enteredNumber = number
    }

    fun setEnteredNumber(value: String) {
        enteredNumber = value
    }

    fun setPitch(value: PitchEnum) {
        pitch = value
    }
}
