/*
 * Binds Recording entries to list rows using the view-holder pattern: a row is inflated and its
 * child views cached in its tag only when no recycled view is supplied. Each bind formats the
 * start date and shows the answered time. When READ_CONTACTS is granted, it also looks up the
 * dialed number to show a contact name and photo, writing that name back into the Recording. A
 * status badge is chosen from the rec_purchased string.
 */
package adapters

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.objects.receive.Recording
import com.`milavia`.funcalls.views.CircularImageView
import java.util.ArrayList

class RecordingsAdapter(context: Context, private val layoutResourceId: Int, private val recordings: ArrayList<Recording>) : ArrayAdapter<Recording>(context, layoutResourceId, recordings) {

    /**
     * Returns the backing list itself, the same object given to the constructor, not a copy.
     */
    fun getRecordings(): ArrayList<Recording>{
        return recordings
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val viewHolder: ViewHolder

        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(layoutResourceId, parent, false)

            viewHolder = ViewHolder()
            convertView.let {
                viewHolder.setNameView(it.findViewById(R.id.tv_record_name))
                viewHolder.setImageView(it.findViewById(R.id.civ_record_image))
                viewHolder.setStatusView(it.findViewById(R.id.iv_record_status))
                viewHolder.setDurationView(it.findViewById(R.id.tv_record_duration))
                viewHolder.setDateView(it.findViewById(R.id.tv_record_date))

                it.tag = viewHolder
            }


        } else {
            // A recycled row already carries the ViewHolder stored in the branch above, so the
            // findViewById lookups are skipped.
            viewHolder = convertView.getTag() as ViewHolder
        }

        val recording = recordings[position]

        viewHolder.getDateView()?.text = AppUtils.formatDate(recording.start_date)
        viewHolder.getDurationView()?.text = recording.answered_time

        // Name and photo are set only when the contacts permission is granted; otherwise those
        // views are left as they are.
        val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)

        if (permission == PackageManager.PERMISSION_GRANTED) {
            val contact = AppUtils.getContactByPhone(context, recording.dialout_num)
            // Falls back to the raw number when the lookup gives no name, so an unknown number
            // shows as its digits.
            if (contact.name.isNullOrEmpty())
                contact.name = recording.dialout_num

            // The resolved name is stored on the Recording, so later readers of the list see it
            // too.
            recording.dialout_name = contact.name!!
            viewHolder.getNameView()?.text = recording.dialout_name


            viewHolder.getImageView()?.let {
                Glide.with(context)
                    .load(contact.image)
                    .placeholder(R.drawable.ic_user_round)
                    .into(it)
            }
        }

        // rec_purchased is compared as a string: "0" shows a microphone on a red circle, "1" shows
        // ic_v_sign on a green circle, and "2" hides the badge; any other value leaves the badge
        // as the row last had it.
        if (recording.rec_purchased == "0") {
            viewHolder.getStatusView()?.visibility = View.VISIBLE
            viewHolder.getStatusView()?.setImageResource(R.drawable.ic_microphone)
            viewHolder.getStatusView()?.setBackgroundResource(R.drawable.custom_shape_circle_red)
        } else if (recording.rec_purchased == "1") {
            viewHolder.getStatusView()?.visibility = View.VISIBLE
            viewHolder.getStatusView()?.setImageResource(R.drawable.ic_v_sign)
            viewHolder.getStatusView()?.setBackgroundResource(R.drawable.custom_shape_circle_green)
        } else if (recording.rec_purchased == "2") {
            viewHolder.getStatusView()?.visibility = View.GONE
        }

        return convertView
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; every field stays
     * null until the setters run in getView.
     */
    private inner class ViewHolder {
        private var nameView: TextView? = null
        private var durationView: TextView? = null
        private var dateView: TextView? = null
        private var imageView: CircularImageView? = null
        private var statusView: ImageView? = null

        fun getStatusView(): ImageView?{
            return statusView
        }

        fun getImageView(): CircularImageView?{
            return imageView
        }

        fun getDateView(): TextView?{
            return dateView
        }

        fun getDurationView(): TextView?{
            return durationView
        }

        fun getNameView(): TextView?{
            return nameView
        }

        fun setStatusView(view: ImageView?) {
            statusView = view
        }

        fun  setImageView(view: CircularImageView?) {
            imageView = view
        }

        fun setDateView(view: TextView?) {
            dateView = view
        }

        fun setDurationView(view: TextView?) {
            durationView = view
        }

        fun setNameView(view: TextView?) {
            nameView = view
        }
    }

}
