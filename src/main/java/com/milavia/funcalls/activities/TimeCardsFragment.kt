/*
 * Shows the caller's time_cards messages as a swipeable card pager. When the view is created, the
 * cached caller info message list is filtered by location type. The matches go to a pager adapter
 * with a page margin and a scaling page transformer. With no caller info or an empty list, the
 * pager gets no adapter.
 */
package com.`milavia`.funcalls.activities

import adapters.PaymentPagerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentTimeSuggestionsBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.objects.receive.Suggestion
import com.`milavia`.funcalls.views.ScalePageTransformer
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class TimeCardsFragment : HiltTimeCardsFragment() {

    private lateinit var binding: FragmentTimeSuggestionsBinding

    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger

    private fun loadTimeCards() {
        setupTimeCardPager()
    }

    private fun setupTimeCardPager() {
        val callerInfo = sharedUser.callerInfo
        val allCircles = callerInfo?.message_list
        // Null caller info, a null list and an empty list all skip the setup.
        if (allCircles?.isNotEmpty() == true) {
            val callerSuggestions = ArrayList<Suggestion>()

            // Keeps the original order; types [time_cards, other, time_cards] yield the first and
            // third items. If nothing matches, the adapter is still set with zero pages.
            allCircles.forEach { suggestion ->
                if ("time_cards" == suggestion.location_type) {
                    callerSuggestions.add(suggestion)
                }
            }

            // Add ViewPager for suggestions
            val adapter = PaymentPagerAdapter(childFragmentManager, callerSuggestions)
            this.binding.vpSuggestionsHolder.setAdapter(adapter)
            // Lets neighbouring pages, spaced by the margin and scaled by the transformer, draw
            // without being clipped to each page's bounds.
            this.binding.vpSuggestionsHolder.setClipChildren(false)
            this.binding.vpSuggestionsHolder.setPageMargin(resources.getDimensionPixelOffset(R.dimen.pager_margin))
            this.binding.vpSuggestionsHolder.setPageTransformer(true, ScalePageTransformer(requireContext()))
            // A limit equal to the page count keeps every card alive at once; ViewPager raises
            // values below one to one.
            this.binding.vpSuggestionsHolder.setOffscreenPageLimit(callerSuggestions.size)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadTimeCards()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentTimeSuggestionsBinding.inflate(inflater, container, false)
        return binding.root
    }
}
