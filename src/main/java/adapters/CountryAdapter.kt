/*
 * Backs a country list or spinner from strings of the form "<dial code>,<country code>". Each
 * entry is split on the comma to get the dial code, the country code, an English country name and
 * a flag emoji. getView and getDropDownView both use createView, which inflates a row only when
 * none is recycled, caches its three TextViews in a CountryViewHolder stored as the row tag, and
 * refills them on every call. The getters parse the entry again on each call, so every value needs
 * a comma followed by a country code.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.inject.CountryFlags
import com.`milavia`.funcalls.R
import java.util.Locale

// Each entry has the form "<dial code>,<country code>".
class CountryAdapter(context: Context, private val values: Array<String>) : ArrayAdapter<String>(
    context,
    R.layout.row_country_listview,
    values
) {

    /**
     * Holds a row's looked-up views so recycled rows skip findViewById.
     */
    private inner class CountryViewHolder {
        var nameView: TextView? = null
        var flagView: TextView? = null
        var dialCodeView: TextView? = null
    }

    /**
     * Uses an empty language with the country code as region, so getDisplayCountry(Locale.US)
     * gives the English name, for example "1,US" gives "United States".
     */
    private fun getCountryName(position: Int): String {
        val countryCode = values[position]
                .split(",")[1].trim { it <= ' ' }
        val name = Locale("", countryCode).getDisplayCountry(Locale.US)

        return name.trim { it <= ' ' }
    }

    private fun createView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // A reused convertView must already carry a CountryViewHolder tag set by an earlier call
        // here.
        var row = convertView

        if (row == null) {
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            row = inflater.inflate(R.layout.row_country_listview, null)
            val viewHolder = CountryViewHolder()
            // flagView is bound to imgViewFlag, a TextView that shows the flag emoji.
            viewHolder.dialCodeView = row
                    .findViewById<TextView>(R.id.txtViewCountryCode)
            viewHolder.nameView = row
                    .findViewById<TextView>(R.id.txtViewCountryName)
            viewHolder.flagView = row.findViewById<TextView>(R.id.imgViewFlag)
            row.tag = viewHolder
        }

        val holder = row.tag as CountryViewHolder

        holder.nameView?.text = getCountryName(position)
        holder.dialCodeView?.text = getDialCode(position)
        // The flag is built from the lowercased country code, for example "us" for the entry
        // "1,US".
        holder.flagView?.text = CountryFlags.toFlagEmoji(getCountryCode(position))

        return row
    }

    fun getDialCode(position: Int): String {
        // Trims around the part before the comma and prefixes a plus sign, so " 44 ,GB" gives
        // "+44".
        return "+" + values[position]
                .split(",")[0].trim { it <= ' ' }
    }

    fun getFlagResourceId(position: Int): Int {

        // The lowercased code is used as a drawable name, for example "gb"; getIdentifier returns
        // 0 when no such drawable exists.
        val countryCode = values[position]
                .split(",")[1].trim { it <= ' ' }.lowercase(Locale.US)

        return context.resources.getIdentifier(
            "drawable/$countryCode", null, context.packageName
        )
    }

    fun getCountryCode(position: Int): String {

        return values[position]
                .split(",")[1].trim { it <= ' ' }.lowercase(Locale.US)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
        createView(position, convertView, parent)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        createView(position, convertView, parent)
}
