/*
 * Retrofit call definition that posts a JsonSendPushToken body and decodes the server reply into
 * JsonReceiveBase.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.JsonReceiveBase
import com.`milavia`.funcalls.objects.send.JsonSendPushToken
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface CallerTokenApi {
    /**
     * Relative path, resolved against the base URL of the Retrofit instance.
     */
    @POST("set_caller_token.php")
    fun setCallerToken(@Body params: JsonSendPushToken): Call<JsonReceiveBase>
}
