/*
 * Shows a list of SkuDetails in a RecyclerView and hands the tapped entry to onItemClick.
 * onCreateViewHolder inflates a row, and each BillingViewHolder finds its three views and sets its
 * click listener once. onBindViewHolder then fills those views from the SkuDetails at the bound
 * position. The holder is an inner class, so it reads the same billings list and callback as the
 * adapter, and a click resolves to the entry the holder shows at that moment.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.`milavia`.funcalls.R

class BillingAdapter(context: Context?, private val billings: ArrayList<SkuDetails>,
                     private var onItemClick: (SkuDetails) -> Unit):

    RecyclerView.Adapter<BillingAdapter.BillingViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillingViewHolder {

        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it, because RecyclerView attaches rows itself.
        val view = inflater.inflate(R.layout.row_billing_listview,
            parent,
            false)

        return BillingViewHolder(view)
    }

    override fun onBindViewHolder(holder: BillingViewHolder, position: Int) {

        val sku = billings[position]

        holder.priceView.text = sku.price
        holder.descriptionView.text = sku.description

        // The icon is picked by substring on the product id. An id containing "record" gets the
        // record bag, and any other id gets the phone bag.
        if (sku.sku.contains("record")) {
            holder.imageView.setImageResource(R.drawable.ic_shopping_bag_record)
        } else {
            holder.imageView.setImageResource(R.drawable.ic_shopping_bag_phone)
        }
    }

    override fun getItemCount(): Int = billings.size

    /**
     * Ids are just positions, so an id follows the slot, not the product, when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    inner class BillingViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val descriptionView: TextView = itemView.findViewById(R.id.tv_billing_description)
        val priceView: TextView = itemView.findViewById(R.id.tv_billing_price)
        val imageView: ImageView = itemView.findViewById(R.id.iv_billing_image)

        init {

            // The listener is set once per holder, not per bind, so it must look up the item at
            // click time.
            itemView.setOnClickListener {

                onRowClicked(this@BillingAdapter, this, it)
            }
        }

        private fun onRowClicked(adapter: BillingAdapter,
                                 holder: BillingViewHolder,
                                 view: View) {

            val onItemClick = adapter.onItemClick

            // adapterPosition is read when the click happens, so a recycled holder reports the
            // entry it is bound to now.
            val skuDetails = adapter.billings[holder.adapterPosition]

            onItemClick(skuDetails)
        }
    }
}
