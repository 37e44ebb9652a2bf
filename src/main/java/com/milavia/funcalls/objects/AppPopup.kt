/*
 * Holds the title, message, approve and decline texts, a cancel flag defaulting to false, and
 * integer permission codes.
 */
package com.`milavia`.funcalls.objects

import java.io.Serializable

data class AppPopup(
    var titleText: String?,
    var messageText: String?,
    var approveButtonText: String?,
    var declineButtonText: String?,
    var cancelable: Boolean = false,
    var permissions: ArrayList<Int>?,
) : Serializable
