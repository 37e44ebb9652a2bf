/*
 * Wraps one SharedPreferences file with a typed getter and setter per setting, each under its own
 * key. The file handle lives in the companion, so all instances share it and each constructor
 * reassigns it. Before any UserPrefs is built, getters return null, false or 0 and setters do
 * nothing. Every setter commits synchronously. callerInfo is the one value kept only in memory.
 */
package app.inject

import android.content.Context
import android.content.SharedPreferences
import com.`milavia`.funcalls.objects.receive.JsonGetCallerInfo

class UserPrefs(private val context: Context) {

    init {
        // Every construction overwrites the shared handle, so all instances read and write the
        // same file.
        prefs = context.getSharedPreferences("com.example.prefs", Context.MODE_PRIVATE)
    }

    companion object {
        /**
         * Shared by all instances and null until the first one is constructed.
         */
        private var prefs: SharedPreferences? = null
    }

    fun getAdId(): String? {
        // An unset key reads as an empty string, and the result is null only when prefs is null.
        return prefs?.getString("com.example.prefs.ad_id", "")
    }

    fun setAdId(adId: String?) {
        // commit blocks the calling thread and its success result is dropped. Passing null removes
        // the key, so the getter then falls back to its default.
        prefs?.edit()?.putString("com.example.prefs.ad_id", adId)?.commit()
    }

    fun getCallerIdType(): String? {
        return prefs?.getString("com.example.prefs.caller_id_type", "")
    }

    fun setCallerIdType(callerIdType: String?) {
        prefs?.edit()?.putString("com.example.prefs.caller_id_type", callerIdType)?.commit()
    }

    fun getCallingCountry(): String? {
        // An unset calling country reads as "zz", not empty.
        return prefs?.getString("com.example.prefs.calling_country", "zz")
    }

    fun setCallingCountry(callingCountry: String?) {
        prefs?.edit()?.putString("com.example.prefs.calling_country", callingCountry)?.commit()
    }

    fun getAppStartCounter(): Int {
        // With no prefs handle the elvis gives 0, the same as an unset key.
        return prefs?.getInt("com.example.prefs.app_start_counter", 0) ?: 0
    }

    fun setAppStartCounter(appStartCounter: Int) {
        // Stores the value as given, so counting is left to the caller; for example, read 3 then
        // set 4.
        prefs?.edit()?.putInt("com.example.prefs.app_start_counter", appStartCounter)?.commit()
    }

    fun isRatePopup(): Boolean {
        return prefs?.getBoolean("com.example.prefs.rate_popup", false) ?: false
    }

    fun setRatePopup(isRatePopup: Boolean) {
        prefs?.edit()?.putBoolean("com.example.prefs.rate_popup", isRatePopup)?.commit()
    }

    fun isNotificationEnabled(): Boolean {
        // An unset key reads as true, but a null prefs handle yields false.
        return prefs?.getBoolean("com.example.prefs.notification", true) ?: false
    }

    fun setNotificationEnabled(isNotificationEnabled: Boolean) {
        prefs?.edit()?.putBoolean("com.example.prefs.notification", isNotificationEnabled)?.commit()
    }

    /**
     * Not persisted: held per instance, so other UserPrefs objects never see it and it is lost
     * with this object.
     */
    var callerInfo: JsonGetCallerInfo? = null

    fun getEmail(): String? {
        return prefs?.getString("com.example.prefs.email", "")
    }

    fun setEmail(email: String?) {
        prefs?.edit()?.putString("com.example.prefs.email", email)?.commit()
    }

    fun getFileUserId(): String? {
        return prefs?.getString("com.example.prefs.file_userid", "")
    }

    fun setFileUserId(fileUserId: String?) {
        prefs?.edit()?.putString("com.example.prefs.file_userid", fileUserId)?.commit()
    }

    fun getToken(): String? {
        return prefs?.getString("com.example.prefs.token", "")
    }

    fun setToken(token: String?) {
        prefs?.edit()?.putString("com.example.prefs.token", token)?.commit()
    }

    fun getOrderJson(): String? {
        return prefs?.getString("com.example.prefs.order_json", "")
    }

    fun setOrderJson(orderJson: String?) {
        prefs?.edit()?.putString("com.example.prefs.order_json", orderJson)?.commit()
    }

    fun getSignature(): String? {
        return prefs?.getString("com.example.prefs.signature", "")
    }

    fun setSignature(signature: String?) {
        prefs?.edit()?.putString("com.example.prefs.signature", signature)?.commit()
    }

    fun getUserCountry(): String? {
        // Defaults to "zz" when unset, as the calling country does.
        return prefs?.getString("com.example.prefs.user_country", "zz")
    }

    fun setUserCountry(userCountry: String?) {
        prefs?.edit()?.putString("com.example.prefs.user_country", userCountry)?.commit()
    }

    fun isPrivacyPolicyAccepted(): Boolean {
        return prefs?.getBoolean("com.example.prefs.privacy_policy", false) ?: false
    }

    fun setPrivacyPolicyAccepted(isPrivacyPolicyAccepted: Boolean) {
        prefs?.edit()?.putBoolean("com.example.prefs.privacy_policy", isPrivacyPolicyAccepted)?.commit()
    }


    fun setPurchaseToken(token: String?) {
        prefs?.edit()?.putString("com.example.prefs.purchase_token", token)?.commit()
    }

    fun isRecording(): Boolean {
        // An unset key reads as true, while a null prefs handle yields false.
        return prefs?.getBoolean("com.example.prefs.is_recording", true) ?: false
    }

    fun setRecording(recording: Boolean) {
        prefs?.edit()?.putBoolean("com.example.prefs.is_recording", recording)?.commit()
    }

}
