/*
 * Holds account, server and port settings, all as mutable strings, and implements
 * java.io.Serializable.
 */
package com.`milavia`.funcalls.objects.receive

import java.io.Serializable

data class VoipExtension(var user: String, var pass: String, var server: String, var allowTest: String, var provider: String, var port: String):
    Serializable
