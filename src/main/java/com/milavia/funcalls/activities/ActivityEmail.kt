package com.`milavia`.funcalls.activities

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.inject.EventLogger
import app.inject.UserPrefs
import app.binding.ActivityEmailBinding
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import javax.inject.Inject

class ActivityEmail : EmailBaseActivity() {
    private lateinit var binding: ActivityEmailBinding

    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger

    private fun bindVersionInfo() {
        binding.userIdText.text = getString(R.string.settings_user_id, sharedUser.getEmail())
        binding.versionText.text = getString(R.string.settings_version, AppUtils.getVersionName(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        funcallLogger.setScreen("ActivityEmail")
        bindVersionInfo()
    }

    fun onEmail(view: View?) {
        // Stays empty when the package lookup fails, so the details then read "_V_" with no
        // version.
        var app_ver = ""
        try {
            app_ver = packageManager.getPackageInfo(this.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Device and app details appended to the message and the recipient address
        val extra_info = "Android_" + Build.VERSION.SDK_INT + "_V" + app_ver + "_" + sharedUser.getUserCountry().toString() + "_" + Build.MODEL.replace(" ", "")
        val typedText = binding.messageInput.text.toString()
        val subject = "funCall - sent from: " + sharedUser.getEmail()
        // The typed text is escaped and its line breaks become <br>, so Html.fromHtml gives it back
        // as typed and turns the two <br> into line breaks. With SDK 34, version "2.1", country
        // "XX" and model "AB 12", the body ends with "Android_34_V2.1_XX_AB12".
        val msg = TextUtils.htmlEncode(typedText).replace("\n", "<br>") + "<br><br>" + extra_info

        // Only messages longer than ten characters are sent and close the screen. Shorter ones
        // leave it open with a toast.
        if (typedText.length > 10) {
            // The details go into the plus tag of the address, which is why spaces are stripped
            // from the model name.
            AppUtils.sendEmail(this, "feedback+" + extra_info + "@mail.example", subject, Html.fromHtml(msg), "")
            finish()
        } else {
            Toast.makeText(applicationContext, getString(R.string.like_fill_all_text), Toast.LENGTH_LONG).show()
        }
    }

    companion object
}
