/*
 * Keeps one IAX2 stack per service instance. onBind reads the extension from the intent and
 * registers it, and the returned binder then lets clients check registration, re-register, dial
 * and hang up. Registration failures and call phase changes go out through listeners held in the
 * companion. The single active call is held there too, so each successful dial replaces it and
 * getCurrentCall can read it from anywhere in the process.
 */
package com.`milavia`.funcalls.voip

import android.content.Intent
import android.os.IBinder
import android.util.Log
import app.inject.UserPrefs
import com.`milavia`.funcalls.objects.receive.VoipExtension
import org.androvoip.iax2.IAX2Call
import org.androvoip.iax2.IAX2ServiceAPI
import org.androvoip.iax2.IAX2Stack

/**
 * Registers the extension handed over in the bind intent and places IAX2 calls through the stack.
 * Listeners live in the companion, because VoipCallManager sets them before binding.
 */
class IAX2Service : ManagedService() {
    private val stack = IAX2Stack()
    private var voipExtension: VoipExtension? = null

    private val registrationListener = object : IAX2Stack.RegistrationListener {
        override fun onRegistered() {
            Log.d(TAG, "IAX registered")
        }

        override fun onRegistrationFailed(reason: String?) {
            Log.d(TAG, "IAX registration failed: $reason")
            // Only failures reach a listener; a successful registration is just logged.
            errorListener?.invoke()
        }
    }

    private val callListener = object : IAX2Call.Listener {
        override fun onDialing(call: IAX2Call) {
            stateListener?.invoke(CallState.DIALING)
        }

        override fun onAnswered(call: IAX2Call) {
            stateListener?.invoke(CallState.ANSWERED)
        }

        override fun onHangup(call: IAX2Call) {
            stateListener?.invoke(CallState.HANGUP)
        }
    }

    private val binder = object : IAX2ServiceAPI.Stub() {
        override fun getRegistrationStatus(): Boolean = stack.isRegistered

        override fun refreshIAX2Registration() {
            register()
        }

        override fun dial(num: String?): Boolean {
            // A null from stack.dial returns false and leaves the previous activeCall in place;
            // otherwise the new call replaces it.
            activeCall = stack.dial(num, callListener) ?: return false
            return true
        }

        override fun hangup(): Boolean {
            val call = activeCall ?: return false
            // Cleared before hanging up, so a second hangup returns false whatever this one
            // returns.
            activeCall = null
            return call.hangup()
        }
    }

    // A missing extension reaches the stack as empty credentials, so it fails like a rejected one.
    private fun register() {
        val extension = voipExtension
        stack.register(extension?.server, extension?.port, extension?.user, extension?.pass, registrationListener)
    }

    override fun onBind(intent: Intent?): IBinder {
        // An intent without the extra leaves voipExtension null, and register still runs with it.
        voipExtension = intent?.getSerializableExtra(EXTRA_VOIP_EXTENSION) as VoipExtension?
        register()
        return binder
    }

    override fun onDestroy() {
        // Any call still open is ended and the stack unregistered before the base class tears
        // down.
        activeCall?.hangup()
        activeCall = null
        stack.unregister()
        super.onDestroy()
    }

    companion object {
        private val TAG = IAX2Service::class.java.simpleName
        private const val EXTRA_VOIP_EXTENSION = "voip_extension"

        private var sharedUser: UserPrefs? = null
        private var errorListener: (() -> Unit)? = null
        private var stateListener: ((CallState) -> Unit)? = null
        private var activeCall: IAX2Call? = null

        fun setSharedUser(user: UserPrefs) {
            sharedUser = user
        }

        fun setOnErrorListener(listener: () -> Unit) {
            errorListener = listener
        }

        fun setCallStateListener(listener: (CallState) -> Unit) {
            stateListener = listener
        }

        /**
         * Returns the call from the last successful dial until hangup or onDestroy clears it.
         */
        fun getCurrentCall(): IAX2Call? = activeCall
    }
}
