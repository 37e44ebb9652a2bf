/*
 * Retrofit endpoint that posts call parameters as the JSON body to call_request.php and returns
 * the call result.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.JsonGetCallResult
import com.`milavia`.funcalls.objects.send.JsonSendCallParams
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CallApi {
    @POST("call_request.php")
    fun requestCall(@Body request: JsonSendCallParams?): Call<JsonGetCallResult>
}
