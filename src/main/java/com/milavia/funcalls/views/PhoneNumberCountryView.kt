/*
 * Shows a phone number field with a country spinner, dial code text, flag emoji and an optional
 * action button. The constructor reads the attributes, inflates the layout and loads the dial-code
 * array. It then picks the starting country from the saved preference or from the device. Typing a
 * number that contains "+" detects the country again from its leading digits. Choosing a spinner
 * item updates the dial code and flag and saves the calling country. Each countryCodes entry is a
 * comma-separated string whose first field is the dial code and whose second is the ISO code.
 */
package com.`milavia`.funcalls.views

import adapters.CountryAdapter
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import app.binding.PhoneNumberCountryBinding
import app.inject.CountryFlags
import app.inject.UserPrefs
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import java.util.Locale

class PhoneNumberCountryView : ManagedConstraintLayout {

    interface ActionButtonListener {
        fun onActionClick()
    }

    private lateinit var binding: PhoneNumberCountryBinding

    private var flagResId = 0
    private var flagVisible: Boolean = false

    lateinit var sharedUser: UserPrefs
    private var countryAdapter: CountryAdapter? = null
    var actionButtonListener: ActionButtonListener? = null
    /**
     * Filled in setupViews, so until then lookups and setCountryToCall see an empty array.
     */
    private var countryCodes = arrayOf<String>()

    // Matches the leading one to three digits of the number against the dial codes
    private fun lookupCountryCode(phoneNumber: String): String {
        // Prefixes are tried shortest first and the first matching entry wins, so for "4917" the
        // prefixes "4", "49" and "491" are checked in that order. An empty number gives an empty
        // range and returns an empty string, which setCountryToCall ignores.
        val maxLen = minOf(phoneNumber.length, 3)
        for (i in 1..maxLen) {
            val number = phoneNumber.substring(0, i)
            if (number.length < 4) {
                countryCodes.forEach { countryEntry ->
                    val countryInfos = countryEntry.split(",")
                    val dialCode = countryInfos[0].trim { it <= ' ' }.lowercase(Locale.US)
                    val countryIso = countryInfos[1].trim { it <= ' ' }.lowercase(Locale.US)
                    if (dialCode == number) {
                        return countryIso
                    }
                }
            }
        }
        return ""
    }

    /**
     * The order matters: attributes must be read before setupViews applies them, and setupViews
     * must load countryCodes before the starting country is looked up.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
        inflateBinding()
        setupViews()
        getAndSetCallToCountry()
    }

    private fun indexOfCountry(countryList: Array<String>, isoCode: String): Int {
        // Matches by substring anywhere in the whole entry, and returns -1 when no entry contains
        // the code.
        return countryList.indexOfFirst { it.contains(isoCode) }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // Without attributes, flagResId stays 0 and flagVisible stays false, so setupViews hides
        // the action button.
        attrs ?: return
        val array = context.obtainStyledAttributes(attrs, R.styleable.PhoneNumberCountryView)
        // The defaults apply only when an attribute is absent.
        flagResId = array.getResourceId(R.styleable.PhoneNumberCountryView_phoneActionIcon, R.drawable.ic_contacts)
        flagVisible = array.getBoolean(R.styleable.PhoneNumberCountryView_phoneActionIconVisible, true)
        array.recycle()
    }

    private fun inflateBinding() {
        binding = PhoneNumberCountryBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun setupViews() {
        countryCodes = resources.getStringArray(R.array.countryCodes)
        binding.flagButton.setOnClickListener {
            actionButtonListener?.onActionClick()
        }

        binding.flagEmojiText.setOnClickListener {
            binding.countrySpinner.performClick()
        }

        binding.dialCodeText.setOnClickListener {
            binding.countrySpinner.performClick()
        }

        binding.phoneNumberInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val input = s.toString()
                // Only input with a plus sign starts detection. Every plus is removed before
                // matching, and an unmatched number gives an empty code that leaves the country
                // unchanged.
                if (input.contains("+")) {
                    val number = input.replace("+", "")
                    val countryCode = lookupCountryCode(number)
                    setCountryToCall(countryCode)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        binding.flagButton.setImageResource(flagResId)
        binding.flagButton.visibility = if (flagVisible) View.VISIBLE else View.GONE
    }

    val phoneNumber: String
        get() = binding.phoneNumberInput.text.toString()


    val selectedCountryCode: String
        get() {
            // Returns "zz" when the spinner has no selection. Otherwise it returns the second
            // comma field of the item text, lowercased but not trimmed.
            binding.countrySpinner.selectedItem ?: return "zz"
            val selectedItem = binding.countrySpinner.selectedItem.toString().split(",")
            return selectedItem[1].lowercase(Locale.US) // Return iso code of selected Country
        }

    val selectedCountryNumber: String
        get() {
            // Same fallback as selectedCountryCode, but it takes the first field instead.
            binding.countrySpinner.selectedItem ?: return "zz"
            val selectedItem = binding.countrySpinner.selectedItem.toString().split(",")
            return selectedItem[0].lowercase(Locale.US) // Return dial code of selected Country
        }

    private fun getAndSetCallToCountry() {
        // Falls back from the saved country to the device's ISO code, and to "zz" when that is
        // empty too; a stored "zz" counts as unset.
        var countrySettings = sharedUser.getCallingCountry()
        if (countrySettings.isNullOrEmpty() || countrySettings == "zz") {
            countrySettings = AppUtils.getCountryIso(context)
            if (countrySettings.isEmpty()) {
                countrySettings = "zz"
            }
            setCountryToCall(countrySettings)
        } else {
            setCountryToCall(countrySettings)
        }
    }

    private fun setCountryToCall(countryIso: String) {
        if (countryIso.isEmpty()) return
        // A new adapter is built and attached on every call, which resets the spinner before the
        // new selection is applied.
        countryAdapter = CountryAdapter(context, countryCodes)
        binding.countrySpinner.adapter = countryAdapter
        var index = indexOfCountry(countryCodes, countryIso.uppercase(Locale.US))
        // When the code is not found, the dial code, selection, typed text and flag keep their old
        // values, but the listener below is still installed.
        if (index >= 0) {
            binding.dialCodeText.text = countryAdapter?.getDialCode(index)
            binding.countrySpinner.setSelection(index)
            val phoneNumber = binding.phoneNumberInput.text.toString()
            // Removes the first selected dial code text from anything already typed, and leaves the
            // cursor at the end.
            binding.phoneNumberInput.setText(phoneNumber.replaceFirst(binding.dialCodeText.text.toString(), ""))
            binding.phoneNumberInput.setSelection(binding.phoneNumberInput.length())
            val flagResourceId = countryAdapter?.getFlagResourceId(index)?: 0
            // The emoji is updated here only when the adapter reports a flag resource, while the
            // selection listener below sets it without that check.
            if (flagResourceId > 0) {
                binding.flagEmojiText.text = countryAdapter?.getCountryCode(index)?.let { CountryFlags.toFlagEmoji(it) }
            }
        }

        binding.countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                binding.dialCodeText.text = countryAdapter?.getDialCode(position)
                binding.flagEmojiText.text = countryAdapter?.getCountryCode(position)?.let { CountryFlags.toFlagEmoji(it) }
                // Each selection is saved as the calling country, which getAndSetCallToCountry
                // reads back the next time the view is constructed.
                sharedUser.setCallingCountry(countryAdapter?.getCountryCode(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
