/*
 * Callbacks for a registration request's start, failure with an optional message, and
 * RegisterReceived result.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.RegisterReceived

interface RegisterListener {
    fun onError(message: String?)

    fun onStart()

    fun onSuccess(result: RegisterReceived)
}
