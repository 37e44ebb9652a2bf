package com.`milavia`.funcalls.objects

/**
 * Both fields are nullable, so callers must handle a missing id or text.
 */
data class InCallSounds(var id: String?, var text: String?)
