/*
 * Pairs a nullable list of Recording entries with a download credit count and text.
 */
package com.`milavia`.funcalls.objects.receive

import java.util.ArrayList

data class Recordings(
    var download_credit: Int,
    var call_history_credit_text: String,
    var call_history: ArrayList<Recording>?
)
