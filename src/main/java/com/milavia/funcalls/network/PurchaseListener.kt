/*
 * Callbacks for a purchase request's start, failure with an optional message, and string result.
 */
package com.`milavia`.funcalls.network

interface PurchaseListener {
    fun onError(message: String?)

    fun onStart()

    fun onSuccess(result: String)
}
