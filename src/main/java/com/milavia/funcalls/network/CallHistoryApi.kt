/*
 * Retrofit endpoint that posts a JsonGetRecords body to get_call_history.php and returns the
 * recordings it lists.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.Recordings
import com.`milavia`.funcalls.objects.send.JsonGetRecords
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface CallHistoryApi {
    @POST("get_call_history.php")
    fun getCallHistory(@Body request: JsonGetRecords?): Call<Recordings>
}
