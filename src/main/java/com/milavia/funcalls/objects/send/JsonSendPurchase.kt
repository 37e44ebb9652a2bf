/*
 * Bundles nullable email, signature and order_json strings, with data-class equality, copy and
 * toString.
 */
package com.`milavia`.funcalls.objects.send

data class JsonSendPurchase(
    var email: String?,
    var signature: String?,
    var order_json: String?,
)
