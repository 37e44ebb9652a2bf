/*
 * Retrofit call definition that posts a JsonSendSounds body and returns the reply as an unparsed
 * ResponseBody.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.send.JsonSendSounds
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface InCallSoundsApi {
    /**
     * The raw ResponseBody must be closed by whoever consumes the call result.
     */
    @POST("send_incall_sounds.php")
    fun postInCallSounds(@Body params: JsonSendSounds): Call<ResponseBody>
}
