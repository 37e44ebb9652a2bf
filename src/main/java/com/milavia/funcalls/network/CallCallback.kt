/*
 * Listener for a call request's outcome: an error message, a completion signal or the parsed
 * result.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.JsonGetCallResult

interface CallCallback {
    fun onError(message: String?)
    fun onComplete()
    fun onSuccess(result: JsonGetCallResult?)
}
