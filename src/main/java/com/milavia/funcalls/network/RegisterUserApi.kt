/*
 * Retrofit call definition that posts a JsonRegisterCode body and decodes the reply into
 * RegisterReceived.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.RegisterReceived
import com.`milavia`.funcalls.objects.send.JsonRegisterCode
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface RegisterUserApi {
    /**
     * The decoded type is the same one RegisterListener.onSuccess receives.
     */
    @POST("register_user.php")
    fun registerUser(@Body params: JsonRegisterCode): Call<RegisterReceived>
}
