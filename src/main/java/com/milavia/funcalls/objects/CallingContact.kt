/*
 * Serializable holder of a contact's name, phone and image Uri, any of which may be null.
 */
package com.`milavia`.funcalls.objects

import android.net.Uri
import java.io.Serializable

data class CallingContact(var name: String?, var phone: String?, var image: Uri?) : Serializable
