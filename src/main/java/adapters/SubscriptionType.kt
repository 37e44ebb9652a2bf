/*
 * Maps each subscription tier to its store product id and to the string and drawable resources
 * used to show it; SubscriptionsAdapter matches a billing sku against getProductId to pick the
 * tier.
 */
package adapters

import com.`milavia`.funcalls.R

enum class SubscriptionType(private var productId : String, private var titleResId : Int, private var iconResId : Int) {
    DIAMOND("subscription_3", R.string.subscription_type_diamond, R.drawable.diamond),
    GOLD ("subscription_2", R.string.subscription_type_gold, R.drawable.gold),
    SILVER("subscription_1", R.string.subscription_type_silver, R.drawable.silver);

    fun getProductId(): String {
        return productId
    }

    fun getTitleResId(): Int{
        return titleResId
    }

    fun getIconResId(): Int{
        return iconResId
    }
}
