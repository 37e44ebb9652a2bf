/*
 * encode yields UTF-8 bytes and toText Base64-encodes them on one line, so "hi" becomes "aGk=".
 */
package encoding

import android.util.Base64

/**
 * Turns a request body into the text EncodedBodyInterceptor sends: UTF-8 bytes, then Base64
 * without line breaks.
 */
class BodyEncoder {

    fun encode(body: String): ByteArray = body.toByteArray(Charsets.UTF_8)

    companion object {
        @JvmStatic
        fun toText(bytes: ByteArray): String? = Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
