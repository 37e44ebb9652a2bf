package com.`milavia`.funcalls.objects

import android.net.Uri

data class Contact(
    var name: String,
    var phone_number: String,
    var photo_uri: Uri,
    var isFavorite: Boolean
) {
    /**
     * These flags sit outside the constructor, so copy(), toString() and componentN() leave them
     * out.
     */
    var displayed = false
    var selected = false

    override fun equals(other: Any?): Boolean {
        // Equality depends only on phone_number. A null argument compares unequal.
        val contact = other as Contact?
        return contact?.phone_number == this.phone_number
    }

    // Includes the display and selection state as well as the constructor properties
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + phone_number.hashCode()
        result = 31 * result + photo_uri.hashCode()
        result = 31 * result + isFavorite.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + displayed.hashCode()
        return result
    }
}
