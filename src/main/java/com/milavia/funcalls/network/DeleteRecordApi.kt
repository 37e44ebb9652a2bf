/*
 * Retrofit endpoint that posts a JsonDeleteRecord body to delete_caller_history.php and returns a
 * JsonReceiveBase response.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.JsonReceiveBase
import com.`milavia`.funcalls.objects.send.JsonDeleteRecord
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface DeleteRecordApi {
    @POST("delete_caller_history.php")
    fun deleteRecord(@Body request: JsonDeleteRecord?): Call<JsonReceiveBase>
}
