/*
 * Sends the app's JSON requests to one backend. Most public methods first check connectivity and,
 * when offline, show a retry dialog and stop. Otherwise they start a Firebase Performance trace,
 * usually notify their listener, build a fresh Retrofit service and enqueue the request. Each
 * Retrofit callback stops the trace and maps the outcome: any HTTP code other than 200 becomes
 * onError with an empty string, a transport failure becomes onError with the exception message,
 * and a usable body goes to onSuccess. A retry calls the same public method again with the same
 * arguments, so the whole sequence starts over.
 */
package com.`milavia`.funcalls.network

import android.app.AlertDialog
import android.content.Context
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.objects.receive.JsonGetCallResult
import com.`milavia`.funcalls.objects.receive.JsonGetCallerInfo
import com.`milavia`.funcalls.objects.receive.JsonReceiveBase
import com.`milavia`.funcalls.objects.receive.Recordings
import com.`milavia`.funcalls.objects.receive.RegisterReceived
import com.`milavia`.funcalls.objects.send.JsonDeleteRecord
import com.`milavia`.funcalls.objects.send.JsonGetRecords
import com.`milavia`.funcalls.objects.send.JsonRateCall
import com.`milavia`.funcalls.objects.send.JsonRegisterCode
import com.`milavia`.funcalls.objects.send.JsonSendCallParams
import com.`milavia`.funcalls.objects.send.JsonSendCallerInfo
import com.`milavia`.funcalls.objects.send.JsonSendPurchase
import com.`milavia`.funcalls.objects.send.JsonSendPushToken
import com.`milavia`.funcalls.objects.send.JsonSendSounds
import com.google.firebase.perf.FirebasePerformance
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import app.inject.UserPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Kotlin object has one instance per process, so baseUrl is shared by every caller.
 */
object ApiClient {

    /**
     * Read on each getRetrofit call, so a new value applies only to requests built afterwards.
     * Retrofit requires it to end with a slash.
     */
    var baseUrl = "https://api.service.example/"

    /**
     * Builds a fresh OkHttp client and Retrofit instance on every call. No connection pool or
     * client state is shared between requests.
     */
    private fun getRetrofit(): Retrofit {
        val httpClient = OkHttpClient.Builder()
        // Every request sent through this client passes through EncodedBodyInterceptor.
        httpClient.addInterceptor(EncodedBodyInterceptor())

        // GsonConverterFactory turns the Json* request objects into JSON bodies and parses
        // responses into the declared types.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient.build())
            .build()
    }

    // Returns true when there is no connection and a retry dialog was shown instead.
    private fun checkNetworkOrShowDialog(context: Context, retry: () -> Unit): Boolean {
        if (!AppUtils.isNetworkAvailable(context)) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.no_internet_connection)
            builder.setMessage(R.string.check_network)
            // Retry calls back into the original request method, which runs this check again. If
            // there is still no connection, the dialog appears again.
            builder.setPositiveButton(R.string.retry) { _, _ ->
                onRetryClicked {
                    retry()
                }
            }
            // On this path the dialog is the only outcome, and no listener or callback method is
            // invoked.
            builder.show()
            return true
        }
        return false
    }

    /**
     * Runs the retry lambda directly, from inside the dialog's click listener.
     */
    private fun onRetryClicked(retry: () -> Unit) {
        retry()
    }

    /**
     * Example: a 200 whose status is "ok" calls onSuccess. A 200 with another status and error_msg
     * "x" calls onError("x"). A 500 calls onError(""). In every case onComplete has already been
     * called.
     */
    fun getCallerInfo(
        context: Context,
        params: JsonSendCallerInfo,
        listener: CallerInfoCallback,
    ) {
        // The lambda captures the original arguments, so a retry sends the same params to the same
        // listener.
        if (checkNetworkOrShowDialog(context) {
                getCallerInfo(context, params, listener)
            }) {
            return
        }
        // Started only after the connectivity check passes, so an offline attempt records no
        // trace.
        val trace = FirebasePerformance.getInstance().newTrace("getCallerInfo")
        trace.start()
        // onComplete fires before the request is sent, not after the response arrives.
        listener.onComplete()
        val api = getRetrofit().create(CallerInfoApi::class.java)
        api.getCallerInfo(params)
            .enqueue(object : Callback<JsonGetCallerInfo> {
                // Retrofit delivers this on the main thread on Android, so listeners may update
                // views directly.
                override fun onResponse(
                    call: Call<JsonGetCallerInfo>,
                    response: Response<JsonGetCallerInfo>,
                ) {
                    // Stopped before any listener call on every path, so time spent in the
                    // listener is not part of the trace.
                    trace.stop()
                    // Any code other than exactly 200, including other 2xx codes, is reported as
                    // an error with an empty message.
                    if (response.code() != 200) {
                        listener.onError("")
                        return
                    }
                    val result = response.body()
                    // A null body also fails this test, and then onError receives a null message.
                    if (result?.status != "ok") {
                        listener.onError(result?.error_msg)
                        return
                    }
                    // Reached only with a non-null body whose status equals "ok".
                    listener.onSuccess(result)
                }

                // Retrofit also routes conversion errors here. t.message may be null, and then
                // onError receives null.
                override fun onFailure(call: Call<JsonGetCallerInfo>, t: Throwable) {
                    trace.stop()
                    listener.onError(t.message)
                }
            })
    }

    /**
     * Unlike getCallerInfo, no status field is checked here, so a 200 with a body counts as
     * success.
     */
    fun getRecordings(context: Context, params: JsonGetRecords, callback: CallHistoryCallback?) {
        // A null callback still lets the request run; its outcome is then dropped.
        if (checkNetworkOrShowDialog(context) {
                getRecordings(context, params, callback)
            }) {
            return
        }
        val trace = FirebasePerformance.getInstance().newTrace("getRecordings")
        trace.start()
        callback?.onComplete()
        val api = getRetrofit().create(CallHistoryApi::class.java)
        api.getCallHistory(params)
            .enqueue(object : Callback<Recordings> {
                override fun onResponse(
                    call: Call<Recordings>,
                    response: Response<Recordings>,
                ) {
                    trace.stop()
                    // Same mapping as getCallerInfo: any code except 200 gives onError with an
                    // empty string.
                    if (response.code() != 200) {
                        callback?.onError("")
                        return
                    }
                    val result = response.body()
                    // A 200 with a null body calls neither onSuccess nor onError.
                    if (result != null) {
                        callback?.onSuccess(result)
                    }
                }

                override fun onFailure(call: Call<Recordings>, t: Throwable) {
                    trace.stop()
                    callback?.onError(t.message)
                }
            })
    }

    /**
     * Follows the same flow as getRecordings with a nullable callback. Success passes the raw
     * JsonReceiveBase, and its status is not checked here.
     */
    fun deleteRecording(context: Context, params: JsonDeleteRecord, callback: DeleteRecordCallback?) {
        if (checkNetworkOrShowDialog(context) {
                deleteRecording(context, params, callback)
            }) {
            return
        }
        val trace = FirebasePerformance.getInstance().newTrace("deleteRecording")
        trace.start()
        callback?.onComplete()
        val api = getRetrofit().create(DeleteRecordApi::class.java)
        api.deleteRecord(params)
            .enqueue(object : Callback<JsonReceiveBase> {
                override fun onResponse(
                    call: Call<JsonReceiveBase>,
                    response: Response<JsonReceiveBase>,
                ) {
                    trace.stop()
                    if (response.code() != 200) {
                        callback?.onError("")
                        return
                    }
                    val result = response.body()
                    // As in getRecordings, a 200 with a null body reports nothing.
                    if (result != null) {
                        callback?.onSuccess(result)
                    }
                }

                override fun onFailure(call: Call<JsonReceiveBase>, t: Throwable) {
                    trace.stop()
                    callback?.onError(t.message)
                }
            })
    }

    /**
     * Follows the same flow as getCallerInfo, but the error text comes from a different field.
     */
    fun sendCallParameters(context: Context, params: JsonSendCallParams, listener: CallCallback) {
        if (checkNetworkOrShowDialog(context) {
                sendCallParameters(context, params, listener)
            }) {
            return
        }
        // The trace is recorded as "sendCallParameter", which is not the method's name.
        val trace = FirebasePerformance.getInstance().newTrace("sendCallParameter")
        trace.start()
        listener.onComplete()
        val api = getRetrofit().create(CallApi::class.java)
        api.requestCall(params)
            .enqueue(object : Callback<JsonGetCallResult> {
                override fun onResponse(call: Call<JsonGetCallResult>, response: Response<JsonGetCallResult>) {
                    trace.stop()
                    if (response.code() != 200) {
                        listener.onError("")
                        return
                    }
                    val result = response.body()
                    if (result?.status != "ok") {
                        // Here the server's display_text, not error_msg, becomes the error
                        // message, and it is null when the body is null.
                        listener.onError(result?.display_text)
                        return
                    }
                    // As in getCallerInfo, only a body with status "ok" gets here.
                    listener.onSuccess(result)
                }

                override fun onFailure(call: Call<JsonGetCallResult>, t: Throwable) {
                    trace.stop()
                    listener.onError(t.message)
                }
            })
    }

    /**
     * No listener is taken, so the outcome only ends the trace.
     */
    fun sendInCallSounds(context: Context, params: JsonSendSounds) {
        // On retry the same sounds payload is sent again; there is no listener to notify.
        if (checkNetworkOrShowDialog(context) {
                sendInCallSounds(context, params)
            }) {
            return
        }
        val trace = FirebasePerformance.getInstance().newTrace("sendInCallSounds")
        trace.start()

        val api = getRetrofit().create(InCallSoundsApi::class.java)
        api.postInCallSounds(params)
        api.postInCallSounds(params).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                trace.stop()
                val responseCode = response.code()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                trace.stop()
            }
        })
    }

    /**
     * context may be null, and then the connectivity check and its dialog are skipped and the
     * request goes out directly.
     */
    fun sendPurchase(context: Context?, params: JsonSendPurchase, callback: PurchaseListener?) {
        // Inside the retry lambda, context is smart-cast to non-null by the check on its left.
        if (context != null && checkNetworkOrShowDialog(context) {
                sendPurchase(context, params, callback)
            }) {
            return
        }
        val trace = FirebasePerformance.getInstance().newTrace("sendPurchase")
        trace.start()
        // onStart takes the place of onComplete used elsewhere and likewise fires before the
        // request is enqueued.
        callback?.onStart()
        val api = getRetrofit().create(PurchaseApi::class.java)
        // The response type is ResponseBody, so no Gson parsing happens and any payload returned
        // with a 200 counts as success.
        api.postPurchase(params) .enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                trace.stop()
                if (response.code() != 200) {
                    callback?.onError("")
                    return
                }
                // The text is built by string concatenation of the body object without reading its
                // content. A null body yields "null".
                callback?.onSuccess("" + response.body())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                trace.stop()
                // Transport failures still reach the callback, unlike the outcomes of
                // sendInCallSounds and sendRateCall.
                callback?.onError(t.message)
            }
        })
    }

    /**
     * No listener is taken, so the result only ends the trace.
     */
    fun sendRateCall(context: Context, params: JsonRateCall) {
        // The retry lambda resends the same rating; the result is never reported to a caller.
        if (checkNetworkOrShowDialog(context) {
                sendRateCall(context, params)
            }) {
            return
        }
        val trace = FirebasePerformance.getInstance().newTrace("sendRateCall")
        trace.start()

        val api = getRetrofit().create(RateCallApi::class.java)
        api.rateCall(params)
        api.rateCall(params).enqueue(object : Callback<JsonReceiveBase> {
            override fun onResponse(
                call: Call<JsonReceiveBase>,
                response: Response<JsonReceiveBase>,
            ) {
                trace.stop()
                val responseCode = response.code()
            }

            override fun onFailure(call: Call<JsonReceiveBase>, t: Throwable) {
                trace.stop()
            }
        })
    }

    /**
     * Reports onStart before sending. On a 200 with a body, the RegisterReceived goes to onSuccess
     * without any status check.
     */
    fun sendRegisterNumberAndCode(context: Context, params: JsonRegisterCode, listener: RegisterListener?) {
        if (checkNetworkOrShowDialog(context) {
                sendRegisterNumberAndCode(context, params, listener)
            }) {
            return
        }
        val trace = FirebasePerformance.getInstance().newTrace("sendRegisterNumberAndCode")
        trace.start()
        listener?.onStart()
        val api = getRetrofit().create(RegisterUserApi::class.java)
        // RegisterReceived is parsed by Gson from the response; a parse failure arrives through
        // onFailure.
        api.registerUser(params)
            .enqueue(object : Callback<RegisterReceived> {
                override fun onResponse(
                    call: Call<RegisterReceived>,
                    response: Response<RegisterReceived>,
                ) {
                    trace.stop()
                    if (response.code() != 200) {
                        listener?.onError("")
                        return
                    }
                    val result = response.body()
                    // A 200 with a null body calls neither onSuccess nor onError.
                    if (result != null) {
                        listener?.onSuccess(result)
                    }
                }

                override fun onFailure(call: Call<RegisterReceived>, t: Throwable) {
                    trace.stop()
                    listener?.onError(t.message)
                }
            })
    }

    /**
     * No connectivity check or dialog here, and missing data, HTTP errors and failures all end
     * silently.
     */
    fun sendRegistrationToServer(context: Context, sharedUser: UserPrefs, token: String?) {
        // Built before the emptiness check, so getEmail is read even when nothing is sent.
        val params = JsonSendPushToken(sharedUser.getEmail(), token, "android")
        // Sends nothing when either the token or the stored email is null or empty.
        if (params.token.isNullOrEmpty() || params.email.isNullOrEmpty()) {
            return
        }

        // Only requests that pass the emptiness check get a trace.
        val trace = FirebasePerformance.getInstance().newTrace("sendRegistrationToServer")
        trace.start()

        val api = getRetrofit().create(CallerTokenApi::class.java)
        api.setCallerToken(params).enqueue(object : Callback<JsonReceiveBase> {
            override fun onResponse(
                call: Call<JsonReceiveBase>,
                response: Response<JsonReceiveBase>,
            ) {
                trace.stop()
                // A non-200 code or a null body returns here without touching the stored token.
                if (response.code() != 200) return
                val res = response.body() ?: return
                // This endpoint is compared against "Success" rather than the "ok" used elsewhere.
                // Only on that match is the stored token cleared to an empty string.
                if (res.status == "Success")
                    // A later call whose token argument is this emptied value stops at the
                    // emptiness check above.
                    sharedUser.setToken("")
            }

            // A failure leaves the stored token unchanged and reports nothing.
            override fun onFailure(call: Call<JsonReceiveBase>, t: Throwable) {
                trace.stop()
            }
        })
    }
}
