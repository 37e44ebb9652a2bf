/*
 * Pairs a nullable id with nullable text; Serializable, so it can travel in Intent or Bundle
 * extras.
 */
package com.`milavia`.funcalls.objects

import java.io.Serializable

data class InCallSounds(var id: String?, var text: String?) : Serializable
