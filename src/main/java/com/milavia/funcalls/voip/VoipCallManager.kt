/*
 * Connects the app to a VoIP provider and routes call actions to it. The provider comes from a
 * list of extensions that connect() takes, tried in turn starting at the first. A "voipsipsdk"
 * entry goes through the AbtoPhone SDK, which is initialized and then registered. An "iaxsdk"
 * entry binds to IAX2Service and uses the returned IAX2ServiceAPI. A failed start on either path
 * calls connectNextExtension again, which moves on to the next entry. currentProvider records the
 * chosen path, and dialing, hangup, DTMF, speaker and listener calls all branch on it.
 */
package com.`milavia`.funcalls.voip

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import app.inject.EventLogger
import app.inject.UserPrefs
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.objects.receive.VoipExtension
import utils.SingletonHolder
import org.welrivel.sdk.AbtoApplication
import org.welrivel.sdk.AbtoPhone
import org.welrivel.sdk.OnInitializeListener.InitializeState
import org.welrivel.sdk.OnRegistrationListener
import org.welrivel.utils.codec.Codec
import org.androvoip.iax2.IAX2ServiceAPI

/**
 * A single instance per process, obtained through the companion's getInstance. connect must run
 * before the other public methods, because it sets the lateinit fields and picks the provider;
 * until then currentProvider is empty and every branching method does nothing.
 */
class VoipCallManager private constructor(private var activity: Activity) : ServiceConnection {
    /**
     * True only between a successful bindService and the unbind in disconnect; it guards
     * unbindService there.
     */
    private var serviceBound = false
    /**
     * Set only by connect; reading either lateinit field before that throws.
     */
    lateinit var sharedUser: UserPrefs
    lateinit var funcallLogger: EventLogger

    private lateinit var voipExtensionArray: ArrayList<VoipExtension>
    /**
     * Index of the next entry to try, not the one in use; connect resets it to 0.
     */
    private var currentProviderNumber: Int = 0
    private var abtoPhone: AbtoPhone? = null
    private var iax2ServiceApi: IAX2ServiceAPI? = null
    /**
     * Updated only on the SIP path, so getSpeakerphoneOn does not reflect IAX speaker changes.
     */
    private var speakerphoneOn: Boolean = false
    /**
     * Empty until connectNextExtension picks an entry; any other value skips every branch below.
     */
    private var currentProvider: String = ""

    /**
     * The index is advanced before the attempt starts, so a failure callback that calls back in
     * tries the following entry: with three entries, the first call uses entry 0 and leaves the
     * index at 1. An empty list throws at the first index access. An entry whose provider matches
     * neither string is ignored, and the waiting dialog stays up.
     */
    private fun connectNextExtension() {
        val voipExtension = voipExtensionArray[currentProviderNumber]
        currentProviderNumber++

        currentProviderNumber = AppUtils.mod(currentProviderNumber, voipExtensionArray.size)

        when {
            voipExtension.provider == "voipsipsdk" -> {
                currentProvider = "voipsipsdk"
                initializeVoipSdk(voipExtension)

            }

            voipExtension.provider == "iaxsdk" -> {
                IAX2Service.setSharedUser(sharedUser)
                // An IAX error fails over to the next entry in the same way as a SIP initialize or
                // registration failure.
                IAX2Service.setOnErrorListener {
                    Log.d(TAG, "IAX2Service.error")
                    connectNextExtension()
                }
                currentProvider = "iaxsdk"
                registerIax2(voipExtension)
            }
        }
    }


    /**
     * Call this after connect has picked a provider; before that nothing is wired.
     */
    fun setCallStatusListener(onCallStatusListener: CallStatusListener) {
        when {
            currentProvider == "voipsipsdk" -> {
                // With no phone object yet, no SIP listener is installed.
                abtoPhone ?: return
                abtoPhone?.setCallConnectedListener { remoteContact -> notifyCallConnected(onCallStatusListener, remoteContact) }
                abtoPhone?.setCallDisconnectedListener { remoteContact, callId, code ->
                    notifyCallDisconnected(onCallStatusListener, remoteContact, callId, code)
                }
            }
            currentProvider == "iaxsdk" -> {
                IAX2Service.setCallStateListener(CallStatusDispatcher(onCallStatusListener)::dispatchStatus)
            }
        }
    }

    interface CallStatusListener {
        fun onCallAnswered()
        fun onCallHangup()
        fun onCallDialing()
    }

    /**
     * Turns IAX call states into listener calls. DIALING, ANSWERED and HANGUP each map to one
     * method, and every other state is dropped.
     */
    private class CallStatusDispatcher(
        private val listener: CallStatusListener
    ) {
        fun dispatchStatus(callState: CallState) {
            when (callState) {
                CallState.DIALING -> {
                    this.listener.onCallDialing()
                }

                CallState.ANSWERED -> {
                    this.listener.onCallAnswered()
                }

                CallState.HANGUP -> {
                    this.listener.onCallHangup()
                }

                else -> {
                }
            }
        }
    }

    /**
     * The two blocks are separate, so the SIP cleanup still runs when the IAX teardown throws. The
     * IAX service is stopped even when SIP was the active provider.
     */
    fun disconnect() {
        try {
            val service = Intent().setClassName("com.milavia.funcalls", "com.milavia.funcalls.voip.IAX2Service")

            activity.stopService(
                service
            )
            // unbindService is called only while bound, because unbinding a connection that is not
            // bound throws. The binding is the application's, as is the unbinding.
            if (serviceBound) {
                activity.applicationContext.unbindService(this)
                serviceBound = false
            }
            iax2ServiceApi?.registrationStatus
        } catch (e: Exception) {
            // funcallLogger may not be set yet
            if (::funcallLogger.isInitialized)
                funcallLogger.logException(TAG, e)
        }

        try {
            val phone = abtoPhone
            // destroy is called only on an active phone, but the listeners are cleared either way,
            // so none fire into this manager later.
            if (phone != null && phone.isActive) phone.destroy()
            phone?.setInitializeListener(null)
            phone?.setRegistrationStateListener(null)
            phone?.setCallConnectedListener(null)
            phone?.setCallDisconnectedListener(null)
            phone?.setOnCallHeldListener(null)
            phone?.setRemoteAlertingListener(null)
            phone?.setToneReceivedListener(null)

        } catch (e: Exception) {
            // funcallLogger may not be set yet
            if (::funcallLogger.isInitialized)
                funcallLogger.logException(TAG, e)
        }
    }

    fun dialNumber(address: String?) {
        when {
            currentProvider == "voipsipsdk" -> {
                val accId = abtoPhone?.currentAccountId
                // A null abtoPhone skips the whole safe call, arguments included, so the !! is
                // reached only when a phone exists.
                abtoPhone?.startCall(address, accId!!)
            }
            currentProvider == "iaxsdk" -> {
                iax2ServiceApi?.dial(address)
            }
        }

    }

    fun hangUp() {
        when {
            currentProvider == "voipsipsdk" -> {
                abtoPhone?.hangUp()
            }

            currentProvider == "iaxsdk" -> {
                iax2ServiceApi?.hangup()
            }
        }

    }

    /**
     * Returns the last value set through the SIP branch of setSpeakerphoneOn, false by default.
     */
    fun getSpeakerphoneOn(): Boolean {
        return speakerphoneOn

    }

    /**
     * On the IAX path the tone goes to the service's current call, not through the bound API.
     */
    @Throws(RemoteException::class)
    fun sendDtmf(c: Char) {
        when {
            currentProvider == "voipsipsdk" -> {
                abtoPhone?.sendTone(c)
            }

            currentProvider == "iaxsdk" -> {
                IAX2Service.getCurrentCall()?.sendDTMF(c)

            }
        }

    }

    /**
     * Returns false on every path. The SIP branch needs funcallLogger, which connect sets.
     */
    fun setSpeakerphoneOn(on: Boolean, audioManager: AudioManager?): Boolean {
        when {
            currentProvider == "voipsipsdk" -> {

                speakerphoneOn = on
                try {
                    abtoPhone?.setSpeakerphoneOn(on)
                } catch (e: RemoteException) {
                    funcallLogger.logException(TAG, e)
                }
            }
            currentProvider == "iaxsdk" -> {
                // A null AudioManager leaves the IAX speaker state unchanged.
                audioManager?.let {
                    audioManager.isSpeakerphoneOn = on
                }
            }
        }
        return false
    }

    /**
     * The prefs and logger are stored before the first attempt, because the IAX branch hands
     * sharedUser to the service and the SIP path logs through funcallLogger.
     */
    fun connect(voipExtensionArray: ArrayList<VoipExtension>, externalSharedUser: UserPrefs, externalFuncallLogger: EventLogger) {
        this.sharedUser = externalSharedUser
        this.funcallLogger = externalFuncallLogger
        this.voipExtensionArray = voipExtensionArray
        currentProviderNumber = 0
        // runOnUiThread runs the dialog at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread { showWaitingDialog() }
        connectNextExtension()
    }

    private fun showWaitingDialog() {
        AppUtils.showProgress(activity, "", true)
    }

    private fun initializeVoipSdk(voipExtension: VoipExtension) {
        // The cast throws when the application class is not an AbtoApplication.
        val application = activity.application as AbtoApplication
        abtoPhone = application.abtoPhone

        // The listener goes on before initialize is called, so the START and later states reach
        // onInitializeStateChanged.
        abtoPhone?.setInitializeListener { initializeState, message ->
            onInitializeStateChanged(this,
                voipExtension,
                initializeState,
                message)
        }

        val config = abtoPhone?.config
        // Устанавливаем приоритеты кодеков .
        config?.apply {
            // Codec priorities fall from G729 at 250 to speex_16000 at 50, in steps of 50.
            setCodecPriority(Codec.G729, 250.toShort())
            setCodecPriority(Codec.PCMU, 200.toShort())
            setCodecPriority(Codec.GSM, 150.toShort())
            setCodecPriority(Codec.PCMA, 100.toShort())
            setCodecPriority(Codec.speex_16000, 50.toShort())
            sipPort = voipExtension.port.toInt()
            setRegisterTimeout(4000)
            setHangupTimeout(3000)


            // initialize runs inside the apply block, so a null config leaves the phone
            // uninitialized and no listener fires.
            abtoPhone?.initialize(true)
            funcallLogger?.logDebug(TAG, "mAbtoPhone Initialize...")
        }
    }

    private fun registerIax2(voipExtension: VoipExtension) {
        Log.d(TAG, "IAX onRegistered")
        // Bound through the application, so the binding outlives the screen that asked for it.
        serviceBound = activity.applicationContext.bindService(
            Intent().setClassName(
                "com.milavia.funcalls",
                "com.milavia.funcalls.voip.IAX2Service"
                )
                .putExtra("voip_extension",
                voipExtension),
            this,
                Context.BIND_AUTO_CREATE)
        iax2ServiceApi?.refreshIAX2Registration()
        // The dialog is dismissed right after the bind request, before onServiceConnected delivers
        // the API.
        AppUtils.dismissDialog()

    }

    /**
     * Arrives asynchronously after bindService; only from here on do the iax2ServiceApi calls
     * reach the service.
     */
    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        iax2ServiceApi = IAX2ServiceAPI.Stub.asInterface(iBinder)
        serviceBound = true
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        // Clearing the API turns later IAX calls into no-ops rather than calls on a dead binder.
        // The binding stays until disconnect unbinds it.
        iax2ServiceApi = null
    }

    /**
     * getInstance keeps one manager, built from the first Activity passed in.
     */
    companion object : SingletonHolder<VoipCallManager, Activity>(::VoipCallManager) {
        // Each caller hands in its running screen, which replaces one kept from an earlier,
        // maybe destroyed, screen.
        override fun getInstance(arg: Activity) = super.getInstance(arg).also { it.activity = arg }

        private val TAG = VoipCallManager::class.java.simpleName

        /**
         * The remote contact is not used; any connected event counts as answered.
         */
        private fun notifyCallConnected(callStatusListener: CallStatusListener, remoteContact: String?) {
            callStatusListener.onCallAnswered()
        }

        private fun notifyCallDisconnected(callStatusListener: CallStatusListener, remoteContact: String?, callId: Int, code: Int) {
            callStatusListener.onCallHangup()
        }


        /**
         * Handles the SDK's initialize states. Only FAIL and SUCCESS act: FAIL moves to the next
         * extension, and SUCCESS registers the account. Any other state, null included, is
         * ignored.
         */
        private fun onInitializeStateChanged(callManager: VoipCallManager, voipExtension: VoipExtension, initializeState: InitializeState?, message: String?) {
            when (initializeState) {
                InitializeState.START -> {
                    callManager.funcallLogger.logDebug(TAG, "mAbtoPhone Initialize START")
                }
                InitializeState.INFO -> {
                    callManager.funcallLogger.logDebug(TAG, "mAbtoPhone Initialize INFO")
                }
                InitializeState.WARNING -> {
                    callManager.funcallLogger.logDebug(TAG, "mAbtoPhone Initialize WARNING")
                }
                InitializeState.FAIL -> {
                    callManager.funcallLogger.logDebug(TAG, "mAbtoPhone Initialize FAIL")
                    callManager.connectNextExtension()
                }

                InitializeState.SUCCESS -> {
                    callManager.funcallLogger.logDebug(TAG, "mAbtoPhone Initialize SUCCESS")
                    // Устанавливаем слушатель регистации
                    callManager.abtoPhone?.setRegistrationStateListener(object : OnRegistrationListener {
                        override fun onRegistered(accountId: Long) {
                            callManager.funcallLogger.logDebug(TAG, "mAbtoPhone Registered")
                            callManager.currentProvider = "voipsipsdk"
                            AppUtils.dismissDialog()
                            // Removing the listener after success stops later registration events
                            // from running this block again.
                            callManager.abtoPhone?.setRegistrationStateListener(null)
                        }

                        override fun onRegistrationFailed(accountId: Long, statusCode: Int, statusText: String?) {
                            callManager.funcallLogger.logDebug(TAG, "mAbtoPhone Registration Failed")
                            // Both listeners are cleared before failing over, so callbacks from
                            // this attempt cannot start another attempt alongside the next one.
                            callManager.abtoPhone?.setRegistrationStateListener(null)
                            callManager.abtoPhone?.setInitializeListener(null)
                            callManager.connectNextExtension()
                        }

                        override fun onUnRegistered(accountId: Long) {
                            callManager.funcallLogger.logDebug(TAG, "mAbtoPhone onUnRegistered")
                        }
                    })
                    callManager.abtoPhone?.config?.addAccount(voipExtension.server,
                            "",
                            voipExtension.user,
                            voipExtension.pass,
                            null,
                        callManager.sharedUser.getEmail(),
                        300,
                            true)
                    // An exception from register is only logged; it does not advance to the next
                    // extension.
                    try {
                        // Регистрируемся
                        callManager.abtoPhone?.register()
                    } catch (e: Exception) {
                        callManager.funcallLogger.logException(TAG, e)

                    }
                }

                else -> {
                }
            }
        }


    }
}
