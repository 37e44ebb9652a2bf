/*
 * Pairs an advertiser id with an email; both are nullable, and the constructor needs both.
 */
package com.`milavia`.funcalls.objects.send

data class JsonSendAdvertiserId(
        var advertiser_id: String?,
        var email: String?)
