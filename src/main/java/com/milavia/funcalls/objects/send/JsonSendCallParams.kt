/*
 * Groups call settings as nullable strings; only record_call has a default, false, so callers may
 * leave it out.
 */
package com.`milavia`.funcalls.objects.send

data class JsonSendCallParams(
        var email: String?,
        var user_country: String?,
        var dial_country: String?,
        var device: String?,
        var dial_number: String?,
        var starting_pitch: String?,
        var record_call: Boolean = false)
