/*
 * Shows a rating popup whose submit button is on only while the star rating is above zero.
 * Submitting sends the user's email, comment and rating through ApiClient and closes; later closes
 * without sending, and the checkbox stores its state in the user prefs.
 */
package com.`milavia`.funcalls.activities

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import app.inject.EventLogger
import app.inject.UserPrefs
import app.binding.DialogRateCallPopupBinding
import com.`milavia`.funcalls.network.ApiClient
import com.`milavia`.funcalls.objects.send.JsonRateCall
import javax.inject.Inject

class ActivityRateCall : RateCallBaseActivity() {
    private lateinit var binding: DialogRateCallPopupBinding

    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger

    // Touches are never consumed, so the popup is not closed by them
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    private fun submitRating() {
        // All three fields start null and are filled in below; the rating goes as text, so 3.5
        // stars is sent as "3.5".
        val rateRequest = JsonRateCall(null, null, null)
        rateRequest.email = sharedUser.getEmail()
        rateRequest.text = binding.commentInput.text.toString()
        rateRequest.rating = binding.ratingBar.rating.toString()
        ApiClient.sendRateCall(this, rateRequest)
    }

    private fun setupRatingListener() {
        // Runs on every change, so setting the bar back to 0 turns submit off again.
        binding.ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser -> binding.submitButton.setEnabled(rating > 0) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogRateCallPopupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        funcallLogger.setScreen("ActivityRateCall")
        setupRatingListener()
    }

    fun onLater(view: View?) {
        funcallLogger.trackUiAction("ActivityRateCall_onLater")
        finish()
    }

    fun onShowRateCall(view: View) {
        sharedUser.setRatePopup((view as CheckBox).isChecked)
    }

    fun onSubmit(view: View?) {
        funcallLogger.trackUiAction("ActivityRateCall_onSubmit")
        submitRating()
        // Closes right after the request is handed to ApiClient, not after any reply.
        finish()
    }

    companion object
}
