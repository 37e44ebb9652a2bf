/*
 * Registers the user's phone number with the backend in two steps. First the confirmed number is
 * sent. When the server answers "create_success", a code field appears, and the code is sent
 * through the same request method with the number left empty. Both steps go through
 * registerNumber, whose listener locks the register button and shows progress while a request
 * runs, then reacts to the returned status. The attempt counter and the visibility of the code
 * views are the state that onSendCode and the server responses share. The stored caller info and
 * caller-id type decide what updateViews shows when the screen is created.
 */
package com.`milavia`.funcalls.activities

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.network.ApiClient
import com.`milavia`.funcalls.network.RegisterListener
import com.`milavia`.funcalls.objects.receive.RegisterReceived
import com.`milavia`.funcalls.objects.send.JsonRegisterCode
import dagger.hilt.android.AndroidEntryPoint
import app.binding.SetNumberBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import javax.inject.Inject

// SetNumberActivity: Handles phone number registration, change/verify code, and related UI/UX logic
@AndroidEntryPoint
class ActivitySetNumber : SetNumberBaseActivity() {

    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger

    private lateinit var binding: SetNumberBinding
    /**
     * Counts code submissions that passed the length check; only a "register_success" response
     * sets it back to zero.
     */
    private var codeAttempts = 0 // Track number of code verification attempts

    // Returns the current registered number if available
    private val currentNumber: String
        get() {
            // Yields an empty string when there is no caller info or its number is null or empty,
            // which is what updateViews tests to hide the label and the switch.
            val callerInfo = sharedUser.callerInfo
            return if (callerInfo != null && callerInfo.register_callerid?.user_number?.isNotEmpty() == true) {
                callerInfo.register_callerid?.user_number.toString()
            } else {
                ""
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every handler and updateViews read views through binding, so it must be assigned before
        // updateViews runs and before any click can arrive.
        binding = SetNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        funcallLogger.setScreen("ActivitySetNumber")

        updateViews() // Update UI based on current number state
    }

    // Handles back press: set result to -1 if not in initial set number mode
    override fun onBackPressed() {
        // When the activity was started with the "set_number" extra set to true, a back press does
        // nothing; otherwise the caller receives RESULT_OK.
        if (!intent.getBooleanExtra("set_number", false)) {
            setResult(RESULT_OK)
            finish()
        }
    }

    // Open support/help page with user and device details
    fun onSupport(v: View?) {
        // The email is URL-encoded with "@" kept literal, and the model has its spaces removed
        // before encoding, so "Pixel 7" becomes "Pixel7"; the SDK level, app version and country
        // are appended unchanged.
        val email = sharedUser.getEmail().toString()
        val os = Build.VERSION.SDK_INT
        val version: String = AppUtils.getVersionName(this)
        val country = sharedUser.getUserCountry().toString()
        val model = Build.MODEL
        val smartUrl =
            ("https://api.support.example/support_page/index.php?user_id=" + Uri.encode(email, "@") + "&os=Android&os_version=" + os
                    + "&app_version=" + version + "&country=" + country
                    + "&device_name=" + Uri.encode(model.replace(" ", "")))
        AppUtils.openFragmentActivity(
            this@ActivitySetNumber,
            WebViewFragment::class.java.getName(),
            getString(R.string.main_support),
            smartUrl
        )
    }

    // Called when user attempts to register a new number; shows confirmation dialog
    fun onSendRegister(v: View?) {
        funcallLogger.trackUiAction("ActivityChangeNumber_onSendRegister")
        // A number shorter than 7 characters stops here with a toast, and no dialog or request
        // follows.
        if (binding.phoneNumberCountryView.phoneNumber.length < 7) {
            Toast.makeText(
                this@ActivitySetNumber,
                getString(R.string.main_enter_recipient_number),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        val alertDialogBuilder = AlertDialog.Builder(this)
        // The country prefix is joined directly to the number for the user to check; the edit
        // button only closes the dialog, leaving the input as it was.
        alertDialogBuilder.setMessage(binding.phoneNumberCountryView.selectedCountryNumber + "" + binding.phoneNumberCountryView.phoneNumber)
            .setTitle(getString(R.string.phone_number_validation))
            .setPositiveButton(R.string.yes) { dialog, id -> onNumberConfirmed() }
            .setNegativeButton(R.string.edit, null)
        alertDialogBuilder.show()
    }

    // Called when user confirms the phone number during registration
    private fun onNumberConfirmed() {
        // The empty code marks this as the number step; registerNumber adds the selected country
        // and the stored email.
        registerNumber(binding.phoneNumberCountryView.phoneNumber, "")
    }

    // Called when user submits verification code
    fun onSendCode(v: View?) {
        funcallLogger.trackUiAction("ActivityChangeNumber_onSendCode")
        // Codes shorter than 4 characters are rejected here and do not count as an attempt.
        if (binding.etChangeNumberCodeRegister.text.toString().length < 4) {
            Toast.makeText(this, getString(R.string.main_enter_code), Toast.LENGTH_LONG).show()
            return
        }
        registerNumber("", binding.etChangeNumberCodeRegister.text.toString())
        // The counter rises after the request is sent, so the third valid submission still goes
        // out before the field and button are hidden. The branch for more than three runs only if
        // the views are shown again, for example by a later "create_success", and then each
        // further send also shows the warning toast.
        codeAttempts++
        if (codeAttempts == 3) { // After 3 attempts, hide code entry UI
            binding.btRegisterCode.visibility = View.GONE
            binding.etChangeNumberCodeRegister.visibility = View.GONE
        } else if (codeAttempts > 3) {
            Toast.makeText(
                applicationContext,
                getString(R.string.register_code_3_times),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // Called when user toggles change number switch
    fun onChangeNumber(view: View) {
        val isChecked = (view as SwitchCompat).isChecked
        // Only the local preference changes here; no request is sent to the server.
        sharedUser.setCallerIdType(if (isChecked) "my_number" else "default")
    }

    // Sends registration or code verification request to backend
    private fun registerNumber(number: String, code: String) {
        // The four constructor arguments start as null and are then filled in; depending on the
        // step, either number or register_code is an empty string.
        val registerRequest = JsonRegisterCode(null, null, null, null)
        registerRequest.country = binding.phoneNumberCountryView.selectedCountryCode
        registerRequest.email = sharedUser.getEmail()
        registerRequest.number = number
        registerRequest.register_code = code
        ApiClient.sendRegisterNumberAndCode(this, registerRequest, object : RegisterListener {
            override fun onStart() {
                // onSuccess and onError enable the button again.
                binding.btRegisterNumber.isEnabled = false
                AppUtils.showProgress(this@ActivitySetNumber, "", false)
            }

            override fun onError(error: String?) {
                binding.btRegisterNumber.isEnabled = true
                AppUtils.dismissDialog()
            }

            override fun onSuccess(registerRes: RegisterReceived) {
                binding.btRegisterNumber.isEnabled = true
                AppUtils.dismissDialog()
                // Any status other than these three is ignored, leaving only the button re-enabled
                // and the progress dialog dismissed.
                when (registerRes.status) {
                    "create_success" -> {
                        // Show waiting for call code and reveal code entry UI
                        AppUtils.showMessagePopup(
                            this@ActivitySetNumber,
                            this@ActivitySetNumber.getString(R.string.wait_for_call_code)
                        )
                        binding.btRegisterCode.visibility = View.VISIBLE
                        binding.etChangeNumberCodeRegister.visibility = View.VISIBLE
                    }

                    "error" -> AppUtils.showMessagePopup(
                        this@ActivitySetNumber,
                        registerRes.display_text
                    )

                    "register_success" -> {
                        // Registration successful, finish activity and set result
                        codeAttempts = 0
                        binding.btRegisterCode.visibility = View.GONE
                        binding.etChangeNumberCodeRegister.visibility = View.GONE
                        // A successful registration switches the caller-id type to "my_number",
                        // the same value the switch stores when checked.
                        sharedUser.setCallerIdType("my_number")
                        this@ActivitySetNumber.setResult(RESULT_OK)
                        finish()
                        AppUtils.showMessagePopup(
                            this@ActivitySetNumber,
                            this@ActivitySetNumber.getString(R.string.register_registered)
                        )
                    }
                }
            }
        })
    }

    // Updates UI based on current registration state and app config
    private fun updateViews() {
        // currentNumber is a getter, so each read here recomputes it from the stored caller info.
        binding.tvCurrentNumber.text = getString(R.string.current_number, currentNumber)
        binding.tvCurrentNumber.visibility =
            if (TextUtils.isEmpty(currentNumber)) View.GONE else View.VISIBLE
        binding.switchChangeNumber.isChecked =
            "my_number" == sharedUser.getCallerIdType()
        val current = sharedUser.callerInfo
        // The switch is visible only when a number exists and either caller info is null or
        // allow_change_clid is true. When caller info is null, currentNumber is empty, so that
        // case still ends as GONE.
        binding.switchChangeNumber.visibility =
            if (current == null || current.allow_change_clid) if (currentNumber.isEmpty()) View.GONE else View.VISIBLE else View.GONE
    }

    companion object
}
