/*
 * The three call phases that IAX2Service reports to its state listener.
 */
package com.`milavia`.funcalls.voip

enum class CallState {
    DIALING, ANSWERED, HANGUP
}
