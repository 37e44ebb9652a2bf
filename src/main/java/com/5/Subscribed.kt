package com.`milavia`.funcalls.objects.receive

/**
 * status is non-null and must be one of the SubscribeStatuses constants.
 */
data class Subscribed(
    var product_id: String,
    var status: SubscribeStatuses
)
