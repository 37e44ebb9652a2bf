/*
 * Holds nullable email and type strings; both must be passed, since neither has a default.
 */
package com.`milavia`.funcalls.objects.send

data class JsonSendShare(

    var email: String?,
    var type: String?
)
