/*
 * Sends app telemetry to Firebase. At construction it tags Crashlytics with country, app version
 * and the stored email as user id. Each UI action then sets a Crashlytics key and logs an
 * Analytics event carrying the email. Debug and error messages go to both logcat and the
 * Crashlytics log. Exceptions are recorded and their message is logged as an error.
 */
package app.inject

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.`milavia`.funcalls.commons.AppUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class EventLogger(
    private val context: Context, private var mUser: UserPrefs,
) {
    private var analytics: FirebaseAnalytics? = FirebaseAnalytics.getInstance(context)
    private var crashlytics: FirebaseCrashlytics? = FirebaseCrashlytics.getInstance()

    /**
     * Runs after the analytics and crashlytics properties are set, because initialisers and init
     * blocks execute in declaration order.
     */
    init {
        setCrashlyticsKeys(context)
        initializeCrisp()
    }

    private fun initializeCrisp() {}

    private fun createUserBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("id", mUser.getEmail())
        return bundle
    }

    private fun setCrashlyticsKeys(context: Context) {
        crashlytics?.setCustomKey("country", AppUtils.getCountryIso(context))
        crashlytics?.setCustomKey("app_version", AppUtils.getVersionName(context))
        // Skipped only when getEmail returns null; a stored empty value still becomes the user id.
        mUser.getEmail()?.let {
            crashlytics?.setUserId(it)
        }
    }

    fun trackUiAction(name: String) {
        crashlytics?.setCustomKey("last_UI_action", name)
        // The action name is both the Crashlytics key value and the Analytics event name.
        analytics?.logEvent(name, createUserBundle())
    }

    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
        crashlytics?.log(message)
    }

    fun logError(tag: String, message: String) {
        Log.e(tag, message)
        crashlytics?.log(message)
    }

    fun logException(tag: String, throwable: Throwable) {
        crashlytics?.recordException(throwable)
        // An exception without a message is still recorded but writes nothing to logcat.
        throwable.message?.let { logError(tag, it) }
    }

    fun setScreen(name: String) {
        crashlytics?.setCustomKey("view", name)
    }

    companion object
}
