/*
 * Lists subscription states; Gson maps each JSON name, such as "autoRenewing", to its constant.
 */
package com.`milavia`.funcalls.objects.receive

import com.google.gson.annotations.SerializedName

enum class SubscribeStatuses {
    @SerializedName("new")     New,
    @SerializedName("autoRenewing")    AutoRenewing,
    @SerializedName("cancel")  Cancel,
    @SerializedName("restore") Restore
}
