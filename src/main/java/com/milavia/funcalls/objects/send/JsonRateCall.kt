/*
 * Groups an email, a text and a rating, all as nullable strings.
 */
package com.`milavia`.funcalls.objects.send

data class JsonRateCall(var email: String?, var text: String?, var rating: String?)
