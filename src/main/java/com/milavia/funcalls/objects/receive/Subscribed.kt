/*
 * Pairs a product id with a SubscribeStatuses value; both are non-null.
 */
package com.`milavia`.funcalls.objects.receive

import java.io.Serializable

data class Subscribed(
    var product_id: String,
    var status: SubscribeStatuses
) : Serializable
