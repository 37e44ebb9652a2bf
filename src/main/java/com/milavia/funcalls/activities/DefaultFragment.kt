/*
 * Shows a headline and the text of a Suggestion taken from the fragment arguments, and opens a web
 * view fragment when that text is tapped. onCreateView inflates the binding first, then
 * onViewCreated reads the argument and sets the click listener, so both steps depend on the
 * binding already existing.
 */
package com.`milavia`.funcalls.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentInfoBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.objects.receive.Suggestion
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class DefaultFragment : DefaultBaseFragment() {

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentInfoBinding

    @Inject lateinit var sharedUser: UserPrefs
    @Inject lateinit var funcallLogger: EventLogger
    private var suggestion: Suggestion? = null

    private fun setupClickListener() {
        // The suggestion field is read when the text is tapped, not when the listener is set, so a
        // missing argument passes null action data along with the fixed URL string.
        binding.tvInfoBody.setOnClickListener {
            AppUtils.openFragmentActivity(
                    activity,
                    WebViewFragment::class.java.name,
                    suggestion?.action_data,
                    "http://smarturl.it/e9zs2m"
            )
        }
    }

    private fun bindSuggestion() {
        // Reads the "suggestion" argument into the field. When the argument is missing, the
        // body text is null and only the headline shows.
        suggestion = arguments?.getSerializable("suggestion") as Suggestion?
        binding.headline.text = getString(R.string.info)
        binding.tvInfoBody.text = suggestion?.text
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the listener is set, so the field is filled before any tap can read it.
        bindSuggestion()
        setupClickListener()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object
}
