/*
 * Serializable record whose enabled flag defaults to false; the other fields must be supplied.
 */
package com.`milavia`.funcalls.objects.receive

import java.io.Serializable

data class RegisterCallerId(
    var clid_type: String,
    var enabled: Boolean = false,
    var user_number: String,
    var register_price: String
):Serializable
