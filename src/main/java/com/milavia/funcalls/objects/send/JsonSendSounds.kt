/*
 * Holds nullable email, sound_id and set_pitch strings; set_pitch is kept as text, not a number.
 */
package com.`milavia`.funcalls.objects.send

data class JsonSendSounds(

    var email: String?,
    var sound_id: String?,
    var set_pitch: String?
)
