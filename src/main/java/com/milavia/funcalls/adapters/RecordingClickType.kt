/*
 * Five constants naming recording actions: call, play, download, share, and delete.
 */
package com.`milavia`.funcalls.adapters

import androidx.annotation.Keep

@Keep
enum class RecordingClickType {
    CALL,
    PLAY,
    DOWNLOAD,
    SHARE,
    DELETE
}
