/*
 * Shows the privacy policy and lets the user leave only by approving it. A checkbox handler saves
 * the acceptance flag in user preferences, and the approve handler finishes with RESULT_OK only
 * after that flag is set. The back button does nothing, and a third handler opens a web-view
 * fragment.
 */
package com.`milavia`.funcalls.activities

import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.CheckBox
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import app.binding.PrivacyPolicyBinding
import javax.inject.Inject
import app.inject.EventLogger
import app.inject.UserPrefs

class ActivityApprovePolicy : ManagedComponentActivity() {

    private lateinit var binding: PrivacyPolicyBinding

    @Inject lateinit var sharedUser: UserPrefs
    @Inject lateinit var funcallLogger: EventLogger


    override fun onTouchEvent(event: MotionEvent): Boolean = false

    /**
     * Left empty so back cannot close the screen before approval.
     */
    override fun onBackPressed() {}

    fun onApprovePrivacyPolicy(view: View?) {

        // Reads the saved flag, not the checkbox, so nothing happens until onCheckPrivacyPolicy
        // has stored true.
        if (sharedUser.isPrivacyPolicyAccepted()) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun onCheckPrivacyPolicy(view: View) {
        val isChecked = (view as CheckBox).isChecked
        sharedUser.setPrivacyPolicyAccepted( isChecked )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // This has to run before setContentView, because window features cannot be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = PrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        funcallLogger.setScreen("ActivityApprovePolicy")
    }

    fun onPrivacyPolicy(view: View?) {

        AppUtils.openFragmentActivity(
            this,
            WebViewFragment::class.java.name,
            getString(R.string.toc_title),
            getString(R.string.smart_url_toc)
        )
    }

    companion object
}
