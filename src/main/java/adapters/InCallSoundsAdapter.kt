/*
 * Feeds a grid with one cell per InCallSounds entry, showing only that entry's text in the cell_tv
 * view of the cell_in_call_sounds layout. The list passed in is read directly, so its size and
 * order decide the cells.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.objects.InCallSounds
import java.util.ArrayList

class InCallSoundsAdapter(private val context: Context,
                          private val gridValues: ArrayList<InCallSounds>
) : BaseAdapter() {

    override fun getCount() = gridValues.size

    override fun getItem(position: Int): Any = gridValues[position]

    override fun getItemId(position: Int) = 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val gridView: View = layoutInflater.inflate(R.layout.cell_in_call_sounds, null)
        val textView = gridView.findViewById<TextView>(R.id.cell_tv)
        // Position indexes gridValues directly, so it must lie within 0 until getCount().
        textView.text = gridValues[position].text
        return gridView
    }

}
