/*
 * Maps each subscription tier to its type key string and to the string, drawable and color
 * resource ids used to display it. A companion function looks a tier up by its key.
 */
package com.`milavia`.funcalls.adapters

import androidx.annotation.Keep
import com.`milavia`.funcalls.R

@Keep
enum class SubscriptionType(
    var type: String,
    var title: Int,
    var image: Int,
    var color: Int
) {
    DIAMOND(
        type = "subscription_3",
        title = R.string.subscription_type_diamond,
        image = R.drawable.diamond,
        color = R.color.color_subscriptions_card_background
    ),
    GOLD(
        type = "subscription_2",
        title = R.string.subscription_type_gold,
        image = R.drawable.gold,
        color = R.color.color_subscriptions_card_background
    ),
    SILVER(
        type = "subscription_1",
        title = R.string.subscription_type_silver,
        image = R.drawable.silver,
        color = R.color.color_subscriptions_card_background
    ),
    /**
     * TRIAL alone uses the trial card background color, while the other three tiers share one
     * color.
     */
    TRIAL(
        type = "subscription_4",
        title = R.string.subscription_type_trial,
        image = R.drawable.ic_free_trial_icon,
        color = R.color.color_subscriptions_card_background_trial
    )
    ;

    companion object {
        // Falls back to DIAMOND when no entry matches the given type.
        fun findByType(type: String?): SubscriptionType {
            // Scans the entries in declaration order. The four keys are distinct, so at most one
            // entry matches, and a null key never equals any of them.
            for (item in values()) {
                if (item.type == type) {
                    return item
                }
            }
            return DIAMOND
        }
    }
}
