/*
 * Models a phone contact whose identity is its phone number alone; displayed and selected sit
 * outside the constructor, so generated toString, copy and componentN ignore them.
 */
package com.`milavia`.funcalls.objects

import android.net.Uri

data class Contact(
    var name: String,
    var phone_number: String,
    var photo_uri: Uri,
    var isFavorite: Boolean
) {
    var displayed = false
    var selected = false

    /**
     * Only phone_number is compared, so two contacts with different names or photos but one number
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        val contact = other as Contact?
        return contact?.phone_number == this.phone_number
    }

    // Hashes phone_number alone, the one property equals compares
    override fun hashCode(): Int {
        return phone_number.hashCode()
    }
}
