/*
 * Bundles an email, a country, a number and a register code as nullable strings.
 */
package com.`milavia`.funcalls.objects.send

data class JsonRegisterCode(
        var email: String?,
        var country: String?,
        var number: String?,
        var register_code: String?)
