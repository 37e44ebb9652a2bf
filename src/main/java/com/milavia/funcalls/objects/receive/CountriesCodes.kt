/*
 * Wraps an array of CountryCode; because the property is an Array, generated equals and hashCode
 * use array identity, not contents.
 */
package com.`milavia`.funcalls.objects.receive

data class CountriesCodes(var coutries_codes: Array<CountryCode>)
