/*
 * Five pitch levels, each paired with a lowercase text label.
 */
package com.`milavia`.funcalls.viewModels

import androidx.annotation.Keep

@Keep
enum class PitchEnum(val text: String) {
    REGULAR("regular"),
    HIGHEST("highest"),
    HIGH("high"),
    LOW("low"),
    LOWEST("lowest")
}
