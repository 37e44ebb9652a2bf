/*
 * Carries a registration reply whose fields may all be null; the companion lists the known status
 * strings.
 */
package com.`milavia`.funcalls.objects.receive

data class RegisterReceived(
    var status: String?,
    var user_number: String?,
    var display_text: String?
) {

    companion object{
        const val STATUS_CREATE_SUCCESS = "create_success"
        const val STATUS_REGISTER_SUCCESS= "register_success"
        const val STATUS_ERROR = "error"

    }

}
