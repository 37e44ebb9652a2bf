/*
 * Holds status and display text, both nullable and without defaults.
 */
package com.`milavia`.funcalls.objects.receive

data class JsonReceiveBase(
    var status: String?,
    var display_text: String?
)
