/*
 * Holds a call result as four mutable, non-null properties without defaults.
 */
package com.`milavia`.funcalls.objects.receive

data class JsonGetCallResult(
    var status: String,
    var display_text: String,
    var return_number: String,
    var max_call_time: Int,
)
