/*
 * Turns each Suggestion into a payment page: the title is its text, and its action string picks
 * the fragment class. Every fragment gets the whole Suggestion under the key "suggestion" as a
 * serializable argument, which is where those fragments find their data.
 */
package adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.`milavia`.funcalls.activities.BillingFragment
import com.`milavia`.funcalls.activities.DefaultFragment
import com.`milavia`.funcalls.activities.OffersFragment
import com.`milavia`.funcalls.activities.SubscriptionsFragment
import com.`milavia`.funcalls.activities.WebPayFragment
import com.`milavia`.funcalls.activities.PayPalWebFragment
import com.`milavia`.funcalls.objects.receive.Suggestion

class PaymentPagerAdapter(fragmentManager: FragmentManager, suggestions: ArrayList<Suggestion>) : FragmentPagerAdapter(fragmentManager) {

    /**
     * The list is held by reference, so changes the caller makes to it change getCount.
     */
    private val payments = suggestions

    override fun getCount(): Int = payments.size

    override fun getPageTitle(position: Int): CharSequence? = payments.get(position).text

    override fun getItem(position: Int): Fragment {

        val payment = payments.get(position)
        val action = payment.action

        // Any unmatched or null action falls back to DefaultFragment, so "foo" yields
        // DefaultFragment.
        val fragment = when (action) {
            "purchase" -> BillingFragment()
            "offerwall" -> OffersFragment()
            "info" -> WebPayFragment()
            "paypal_web" -> PayPalWebFragment()
            "subscriptions" -> SubscriptionsFragment()
            else -> DefaultFragment()
        }

        val args = Bundle()

        // Arguments are set before the fragment is returned, so the pager attaches a fragment that
        // already has its data.
        args.putSerializable("suggestion", payments[position])

        fragment.arguments = args

        return fragment
    }
}
