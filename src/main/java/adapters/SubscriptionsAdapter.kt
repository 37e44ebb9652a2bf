/*
 * Shows one RecyclerView row per SkuDetails in billings, filling price and minutes from the SKU
 * and taking the tier icon and title from SubscriptionType. On each bind the adapter checks the
 * subscribed list. A SKU held with any status other than Cancel shows the owned overlay and takes
 * no clicks. Any other row forwards its SkuDetails to onItemClick. addSubscribed appends to that
 * list and rebinds the rows.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.objects.receive.SubscribeStatuses
import com.`milavia`.funcalls.objects.receive.Subscribed
import java.util.ArrayList

/**
 * context may be null, in which case the text fields are set to null; subscribed may be null, in
 * which case no row counts as owned.
 */
class SubscriptionsAdapter(private val context: Context?, private val billings: ArrayList<SkuDetails>, private val subscribed: ArrayList<Subscribed>?, private var onItemClick: (SkuDetails) -> Unit) : RecyclerView.Adapter<SubscriptionsAdapter.SubscriptionViewHolder>() {
    override fun getItemCount(): Int{
        return billings.count()
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int){
        val billing = billings[position]

        // The price and description strings come from the store SKU and are inserted into
        // formatted resource strings.
        holder.getPriceView().text = context?.getString(R.string.subscription_price_per_month, billing.price)

        holder.getTimeView().text = context?.getString(R.string.subscription_minutes, billing.description)


        // The icon and title come from the SubscriptionType whose product id equals billing.sku.
        if (billing.sku == SubscriptionType.DIAMOND.getProductId()) {
            holder.getTypeImageView().setImageResource(SubscriptionType.DIAMOND.getIconResId())
            holder.getMembershipTitleView().text = context?.getString(SubscriptionType.DIAMOND.getTitleResId())
        } else if (billing.sku == SubscriptionType.GOLD.getProductId()) {
            holder.getTypeImageView().setImageResource(SubscriptionType.GOLD.getIconResId())
            holder.getMembershipTitleView().text = context?.getString(SubscriptionType.GOLD.getTitleResId())
        } else if (billing.sku == SubscriptionType.SILVER.getProductId()) {
            holder.getTypeImageView().setImageResource(SubscriptionType.SILVER.getIconResId())
            holder.getMembershipTitleView().text = context?.getString(SubscriptionType.SILVER.getTitleResId())
        }


        // Ownership is checked before any click listener is set; the early return leaves the
        // listener cleared, so tapping an owned row does nothing.
        if (subscribed != null) {
           for (item in subscribed) {
               if (item.product_id == billing.sku && item.status != SubscribeStatuses.Cancel) {
                   holder.getOwnedLayout().visibility = View.VISIBLE
                   holder.itemView.setOnClickListener(null)
                   return
               }
           }
        }

        // Reached only when no matching non-cancelled subscription exists; the overlay is hidden
        // explicitly because holders are reused across positions.
        holder.getOwnedLayout().visibility = View.GONE


        holder.itemView.setOnClickListener {
            onItemClick(billings[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionsAdapter.SubscriptionViewHolder {
        val view = inflater.inflate(R.layout.row_subscriptions_listview, parent, false)
        return SubscriptionViewHolder(view)
    }

    /**
     * Looks up the five child views once when the holder is created; the getters return these same
     * views on every bind.
     */
    inner class SubscriptionViewHolder (itemView: View): RecyclerView.ViewHolder(itemView){
        private var membershipTitleView : TextView = itemView.findViewById(R.id.tv_subscription_membership_title)

        fun getMembershipTitleView(): TextView{
            return membershipTitleView
        }

        private var priceView : TextView = itemView.findViewById(R.id.tv_subscription_price)

        fun getPriceView(): TextView{
            return priceView
        }

        private var timeView : TextView = itemView.findViewById(R.id.tv_subscription_time)

        fun getTimeView(): TextView{
            return timeView
        }

        private var typeImageView : ImageView = itemView.findViewById(R.id.iv_subscription_membership_type)

        fun getTypeImageView(): ImageView{
            return typeImageView
        }

        private var ownedLayout : ConstraintLayout = itemView.findViewById(R.id.cl_subscription_owned)

        fun getOwnedLayout(): ConstraintLayout {
            return ownedLayout
        }

    }

    /**
     * The id equals the position, so the third row has id 2.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * When subscribed is null the entry is dropped, but notifyDataSetChanged still runs and
     * rebinds every row, so the owned overlay reflects any new entry.
     */
    fun addSubscribed(subscription : Subscribed){
        subscribed?.add(subscription)
        notifyDataSetChanged()
    }

}
