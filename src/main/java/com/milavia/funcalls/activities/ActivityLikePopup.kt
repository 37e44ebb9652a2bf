/*
 * Shows a popup that asks the user to choose, logs the screen and each button tap, and hands the
 * choice back to the activity that started it. Approve and decline both finish with RESULT_OK and
 * a boolean "popup_action" extra, true or false; later finishes with no result set.
 */
package com.`milavia`.funcalls.activities

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import app.inject.EventLogger
import app.binding.LikePopupBinding
import javax.inject.Inject

class ActivityLikePopup : LikePopupBaseActivity() {

    @Inject
    lateinit var funcallLogger: EventLogger

    // Touches are never consumed, so the popup is not closed by them
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LikePopupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        funcallLogger.setScreen("ActivityLikePopup")
    }

    /**
     * Sets no result, so the caller gets the default RESULT_CANCELED and can tell this apart from
     * a choice.
     */
    fun onLater(view: View?) {
        funcallLogger.trackUiAction("ActivityLikePopup_onLater")
        finish()
    }

    fun onApprove(view: View?) {
        funcallLogger.trackUiAction("ActivityLikePopup_onApprove")
        val intent = Intent()
        intent.putExtra("popup_action", true)
        setResult(RESULT_OK, intent)
        finish()
    }

    fun onDecline(view: View?) {
        funcallLogger.trackUiAction("ActivityLikePopup_onDecline")
        val intent = Intent()
        intent.putExtra("popup_action", false)
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object
}
