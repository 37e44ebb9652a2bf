/*
 * Holds five nullable string settings, one for enter, one for exit and three for after-call, with
 * no behaviour of its own.
 */
package com.`milavia`.funcalls.objects.receive

data class AdsControl(
    var ow_enter: String?,
    var ow_exit: String?,
    var ow_after_call1: String?,
    var ow_after_call2: String?,
    var ow_after_call3: String?
)
