/*
 * Holds nullable email, token and device strings; none has a default, so callers pass all three.
 */
package com.`milavia`.funcalls.objects.send

data class JsonSendPushToken(

    var email: String?,
    var token: String?,
    var device: String?
)
