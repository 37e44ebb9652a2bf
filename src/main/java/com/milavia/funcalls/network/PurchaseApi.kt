/*
 * Retrofit call definition that posts a JsonSendPurchase body and returns the reply as an unparsed
 * ResponseBody.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.send.JsonSendPurchase
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface PurchaseApi {
    /**
     * The raw ResponseBody must be closed once read, since no converter consumes it.
     */
    @POST("user_purchase_android.php")
    fun postPurchase(@Body params: JsonSendPurchase): Call<ResponseBody>
}
