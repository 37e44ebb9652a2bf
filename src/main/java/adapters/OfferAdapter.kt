/*
 * Fills rows of a caller-chosen layout from Offer objects, showing name, type and reward as text
 * and loading the image URL with Glide. getView inflates a row only when there is no view to
 * recycle and caches its four views in an OfferViewHolder kept as the row tag. It then rebinds
 * every view on each call. The layout passed in has to contain the four ids the holder looks up,
 * or the matching fields stay null and the safe calls skip them.
 */
package adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.objects.receive.Offer

class OfferAdapter(context: Context, private val layoutResource: Int, private val ads: ArrayList<Offer>) :
    ArrayAdapter<Offer>(context, layoutResource, ads) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var row = convertView

        if (row == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            row = inflater.inflate(layoutResource, null)
            val viewHolder = OfferViewHolder()
            viewHolder.nameView = row.findViewById<TextView>(R.id.tv_offers_description)
            viewHolder.imageView = row.findViewById<ImageView>(R.id.iv_offers_image)
            viewHolder.typeView = row.findViewById<TextView>(R.id.tv_offers_type)
            viewHolder.rewardView = row.findViewById<TextView>(R.id.tv_offers_reward)
            row.tag = viewHolder
        }

        // Reused rows must carry the OfferViewHolder tag set when they were inflated.
        val holder = row.tag as OfferViewHolder

        val offer: Offer = ads[position]

        holder.nameView?.text = offer.name
        holder.typeView?.text = offer.type
        holder.rewardView?.text = offer.reward

        // A null or empty URL hides the image. The explicit VISIBLE branch matters because a
        // recycled row may have been hidden by an earlier offer without an image.
        if (TextUtils.isEmpty(offer.image_url)) {
            holder.imageView?.visibility = View.GONE
        } else {
            holder.imageView?.visibility = View.VISIBLE
            holder.imageView?.let {
                Glide.with(context).load(offer.image_url).into(it)
            }
        }

        return row
    }

    private inner class OfferViewHolder {
        var nameView: TextView? = null
        var imageView: ImageView? = null
        var typeView: TextView? = null
        var rewardView: TextView? = null
    }
}
