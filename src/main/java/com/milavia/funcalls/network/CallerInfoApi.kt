/*
 * Retrofit endpoint that posts caller details to get_caller_info.php and returns the server's
 * caller information as JsonGetCallerInfo.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.JsonGetCallerInfo
import com.`milavia`.funcalls.objects.send.JsonSendCallerInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface CallerInfoApi {
    @POST("get_caller_info.php")
    fun getCallerInfo(@Body request: JsonSendCallerInfo?): Call<JsonGetCallerInfo>
}
