/*
 * Two list item kinds, each tagged with a fixed integer number.
 */
package com.`milavia`.funcalls.adapters

import androidx.annotation.Keep

@Keep
enum class ItemType(val number: Int) {
    DATA(0),
    LOADER(1)
}
