/*
 * Holds one recording's details; every field is a non-null String, with no behavior.
 */
package com.`milavia`.funcalls.objects.receive

data class Recording(
    var rec_purchased: String,
    var start_date: String,
    var dialout_num: String,
    var dialout_name: String,
    var uniqueid: String,
    var answered_time: String
)
