package com.`beltetra`.funcalls.objects.receive

import q6.c_2

/**
 * Annotation strings are independent of constant names; renaming a constant keeps its string.
 */
enum class SubscribeStatuses {
    @c_2("new")     New,
    @c_2("autoRenewing")    AutoRenewing,
    @c_2("cancel")  Cancel,
    @c_2("restore") Restore
}
