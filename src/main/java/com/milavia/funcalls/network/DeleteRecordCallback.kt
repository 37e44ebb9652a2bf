/*
 * Listener for a delete request; unlike the other callbacks here, its onSuccess takes a non-null
 * response.
 */
package com.`milavia`.funcalls.network

import com.`milavia`.funcalls.objects.receive.JsonReceiveBase

interface DeleteRecordCallback {
    fun onError(message: String?)
    fun onComplete()
    fun onSuccess(jsonReceiveBase: JsonReceiveBase)
}
