/*
 * Holds one suggestion whose equality and hash depend only on action, so hash sets and maps treat
 * same-action suggestions as duplicates.
 */
package com.`milavia`.funcalls.objects.receive

import java.io.Serializable

data class Suggestion(
    var text: String?,
    var action: String?,
    var action_data: String?,
    var location_type: String?
) : Serializable {
    // Suggestions are considered equal when they share the same action
    override fun equals(other: Any?): Boolean {
        return if (other is Suggestion)
            this.action == other.action
        else
            super.equals(other)
    }

    override fun hashCode(): Int {
        // A null action hashes to 0, matching equals, where two null actions compare equal.
        return action?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Suggestion(text=$text, action=$action, action_data=$action_data, location_type=$location_type)"
    }

}
