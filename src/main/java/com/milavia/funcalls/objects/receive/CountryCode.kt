/*
 * Pairs a non-null country code string with its non-null country name.
 */
package com.`milavia`.funcalls.objects.receive

data class CountryCode(var country_code: String, var country_name: String)
