/*
 * Groups eight nullable, mutable values; only api_counter has a default, zero, so constructors may
 * omit it.
 */
package com.`milavia`.funcalls.objects.send

data class JsonSendCallerInfo
    (

    var country: String?,
    var device: String?,
    var email: String?,
    var app_version: String?,
    var api_counter: Int? = 0,
    var recording_allowed: String?,
    var allow_push_noti: String?,
    var callerid_type: String?,

    )
