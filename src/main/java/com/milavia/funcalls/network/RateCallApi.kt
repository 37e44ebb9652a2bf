/*
 * Retrofit endpoint that posts a JsonRateCall body to rate_call_request.php and returns a
 * JsonReceiveBase response.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.JsonReceiveBase
import com.`milavia`.funcalls.objects.send.JsonRateCall
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface RateCallApi {
    @POST("rate_call_request.php")
    fun rateCall(@Body request: JsonRateCall?): Call<JsonReceiveBase>
}
