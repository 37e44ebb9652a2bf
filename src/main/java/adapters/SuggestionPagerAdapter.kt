/*
 * Pages a ViewPager through Suggestion entries, picking each fragment from the action string and
 * passing the Suggestion as its "suggestion" argument. The caller's list is kept by reference, and
 * originalSuggestions points to that same list. updateSuggestions clears and refills this list in
 * place, so originalSuggestions and the caller's list change along with it.
 */
package adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.`milavia`.funcalls.activities.DefaultFragment
import com.`milavia`.funcalls.activities.RecordingsFragment
import com.`milavia`.funcalls.activities.SettingsFragment
import com.`milavia`.funcalls.activities.TimeCardsFragment
import com.`milavia`.funcalls.activities.WebPayFragment
import com.`milavia`.funcalls.objects.receive.Suggestion

class SuggestionPagerAdapter(fragmentManager: FragmentManager, suggestions: ArrayList<Suggestion>) : FragmentStatePagerAdapter(fragmentManager) {

    private var suggestions = suggestions

    val originalSuggestions: ArrayList<Suggestion> = suggestions

    override fun getCount(): Int = suggestions.size

    override fun getPageTitle(position: Int): CharSequence? = suggestions[position].text

    override fun getItem(position: Int): Fragment {

        val suggestion = suggestions[position]
        val action = suggestion.action

        val fragment = when (action) {
            "info" -> WebPayFragment()
            "time" -> TimeCardsFragment()
            "recordings" -> RecordingsFragment()
            "settings" -> SettingsFragment()
            else -> DefaultFragment()
        }

        val args = Bundle()

        args.putSerializable("suggestion", suggestions[position])

        fragment.arguments = args

        return fragment
    }

    fun indexOfAction(action: String?): Int {

        // Builds a probe Suggestion with only the action set and returns the index of the first
        // entry equal to it under Suggestion.equals, or -1 if none is.
        val match = Suggestion(null, null, null, null).also { it.action = action }
        return suggestions.indexOf(match)
    }

    fun updateSuggestions(list: ArrayList<Suggestion>?) {

        // Clearing first means a null list leaves the pager with no pages.
        suggestions.clear()

        if (list != null) {
            suggestions.addAll(list)
        }

        // Needed so the pager reads getCount again after the in-place change.
        notifyDataSetChanged()
    }
}
