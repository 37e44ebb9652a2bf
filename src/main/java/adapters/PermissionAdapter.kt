/*
 * Shows one image per row, where each list entry is itself a drawable resource id. Rows come from
 * the given layout only when no view is recycled, and the row's ImageView is cached in a
 * PermissionViewHolder stored as its tag.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.`milavia`.funcalls.R

class PermissionAdapter(context: Context,
                        private val layoutResource: Int,
                        private val permissions: ArrayList<Int>) :
    ArrayAdapter<Int>(context, layoutResource, permissions) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var row = convertView

        if (row == null) {

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            row = inflater.inflate(layoutResource, null)
            val viewHolder = PermissionViewHolder()
            viewHolder.statusImage = row.findViewById<ImageView>(R.id.iv_record_status)
            row.tag = viewHolder
        }

        // Reused rows carry the holder tag set when they were inflated above.
        val viewHolder = row.tag as PermissionViewHolder

        val permission: Int = permissions[position]
        // The Int is passed straight to setImageResource, so each entry must be a drawable id that
        // exists in the app.
        viewHolder.statusImage?.setImageResource(permission)

        return row
    }

    private inner class PermissionViewHolder {
        var statusImage: ImageView? = null
    }
}
