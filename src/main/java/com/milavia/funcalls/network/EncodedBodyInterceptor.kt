/*
 * An OkHttp interceptor reads the outgoing body as UTF-8 text, passes it through BodyEncoder, and
 * forwards the request with the encoded text as a plain-text body.
 */
package com.`milavia`.funcalls.network

import encoding.BodyEncoder
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/**
 * Replaces the request body with its encoded form and sends it as a POST.
 */
class EncodedBodyInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val buffer = Buffer()
        // A request with no body leaves the buffer empty, so an empty string gets encoded.
        request.body?.writeTo(buffer)
        val originalBody = buffer.readUtf8()
        val contentType = "text/plain; charset=utf-8".toMediaType()
        val body: RequestBody =
            RequestBody.create(contentType, encodeBody(originalBody))
        // Content-Length is recomputed from the new body, since the encoded text can differ in
        // length from the original.
        request = request.newBuilder()
            .header("Content-Length", body.contentLength().toString())
            .method("POST", body)
            .build()
        return chain.proceed(request)
    }

    companion object {
        private fun encodeBody(body: String): String {
            val encoder = BodyEncoder()
            return try {
                // If encoding throws or returns null, an empty body is sent rather than the
                // original text.
                BodyEncoder.toText(encoder.encode(body)) ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
