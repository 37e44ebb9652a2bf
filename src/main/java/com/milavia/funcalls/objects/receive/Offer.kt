/*
 * Holds one offer's six fields as strings; Serializable, so instances can be Java-serialized.
 */
package com.`milavia`.funcalls.objects.receive

import java.io.Serializable

data class Offer(
    var image_url: String,
    var name: String,
    var type: String,
    var reward: String,
    var action: String,
    var url: String
):Serializable
