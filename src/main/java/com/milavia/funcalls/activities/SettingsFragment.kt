package com.`milavia`.funcalls.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import app.binding.FragmentSettingsBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import javax.inject.Inject

// SettingsFragment: Handles the settings UI and user actions such as change number, notifications, and support
@AndroidEntryPoint
class SettingsFragment : HiltSettingsFragment() {
    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger
    private lateinit var binding: FragmentSettingsBinding

    // Sets up click listeners for all interactive elements in the settings screen
    private fun setupListeners() {
        binding.cbNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChanged(buttonView, isChecked)
        }
        binding.btTerms.setOnClickListener { v -> openTerms(v) }
        binding.btInstructionVideo.setOnClickListener { v -> openInstructionVideo(v) }
        binding.btSupport.setOnClickListener { v -> openSupportPage(v) }
        binding.btChangeNumber.setOnClickListener { v -> openSetNumber(v) }
        binding.btShare.setOnClickListener { v -> shareApp(v) }
    }

    // Handles notification switch toggle
    private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // This reads the checkbox itself, which holds the same value as isChecked.
        sharedUser.setNotificationEnabled(binding.cbNotification.isChecked)
    }

    // Opens the Terms of Service page in a WebView
    private fun openTerms(v: View?) {
        AppUtils.openFragmentActivity(
            activity,
            WebViewFragment::class.java.getName(),
            getString(R.string.toc_title),
            getString(R.string.smart_url_toc)
        )
    }

    // Opens the instruction video in a WebView
    private fun openInstructionVideo(v: View?) {
        AppUtils.openFragmentActivity(
            activity,
            WebViewFragment::class.java.getName(),
            getString(R.string.instruction_video),
            getString(R.string.smart_url_instruction_video)
        )
    }

    // Opens the support page with user and device info in a WebView
    private fun openSupportPage(v: View?) {
        val email = sharedUser.getEmail().toString()
        val os = Build.VERSION.SDK_INT
        val version: String = AppUtils.getVersionName(requireContext())
        val country = sharedUser.getUserCountry().toString()
        val model = Build.MODEL
        // Spaces are stripped from the model name. The email and model are URL-encoded; the other
        // values are appended exactly as they are read.
        val smartUrl =
            ("https://api.support.example/support_page/index.php?user_id=" + Uri.encode(email, "@") + "&os=Android&os_version=" + os
                    + "&app_version=" + version + "&country=" + country
                    + "&device_name=" + Uri.encode(model.replace(" ", "")))
        AppUtils.openFragmentActivity(
            requireContext(),
            WebViewFragment::class.java.getName(),
            getString(R.string.main_support),
            smartUrl
        )
    }

    // Opens the Set Number activity to allow the user to change their number
    private fun openSetNumber(v: View?) {
        // The host activity must be ActivityMain, or the cast throws. No "set_number" extra is
        // sent, so back press can close the screen.
        val toSetNumber = Intent(requireContext(), ActivitySetNumber::class.java)
        (requireActivity() as ActivityMain).setNumberLauncher.launch(toSetNumber)
    }

    // Shares the app using the system share dialog
    private fun shareApp(v: View?) {
        // A failure to build or start the chooser is only logged, so sharing silently does
        // nothing.
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.smart_url_share_on))
            startActivity(Intent.createChooser(shareIntent, getString(R.string.main_shareon_header)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Updates the UI elements with current settings and version info
    private fun updateViews() {
        // The checkbox listener is not attached yet, so setting the saved state here does not
        // write it back to the preferences.
        binding.cbNotification.isChecked = sharedUser.isNotificationEnabled()
        binding.tvEmailUserid.text = getString(R.string.settings_user_id, sharedUser.getEmail())
        binding.tvEmailVersion.text = getString(
            R.string.settings_version, AppUtils.getVersionName(
                requireContext()
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // updateViews runs before setupListeners so that filling in saved values does not fire the
        // listeners.
        updateViews()
        setupListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is not attached to the container here because the fragment manager adds it.
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    companion object
}
