/*
 * Runs the on-screen side of an outgoing VoIP call: onCreate inflates the views, grabs the
 * proximity sensor and audio service, then setupCall fills in the contact, the initial pitch and
 * the in-call sound list and registers a status listener with VoipCallManager. When the call is
 * answered, a countdown of the allowed seconds starts; when it hangs up, the activity finishes
 * with RESULT_OK. Sound and pitch taps send requests through ApiClient and hide the call controls
 * for 1.5 seconds. The proximity listener is registered in onResume and removed in onPause or when
 * the overlay is dismissed, and it shows or hides an overlay.
 */
package com.`milavia`.funcalls.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import app.binding.ActivityDialerBinding
import com.bumptech.glide.Glide
import com.`milavia`.funcalls.R
import adapters.InCallSoundsAdapter
import app.inject.EventLogger
import app.inject.UserPrefs
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.network.ApiClient
import com.`milavia`.funcalls.objects.InCallSounds
import com.`milavia`.funcalls.objects.send.JsonSendSounds
import com.`milavia`.funcalls.voip.VoipCallManager
import javax.inject.Inject

class ActivityDialer : DialerBaseActivity(), SensorEventListener {
    /**
     * Supplies caller info and the email used in sound requests; it must be set before
     * populateInCallSounds or sendSoundRequest run, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedUser: UserPrefs

    private lateinit var binding: ActivityDialerBinding
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var audioManager: AudioManager? = null
    /**
     * Only showKeypad and hideKeypad change this, so onKeyboard can toggle between the keypad and
     * the call controls.
     */
    private var keypadVisible = false
    /**
     * Stays null until the call is answered; showTimer uses that to start a single countdown, and
     * onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null
    /**
     * Allowed call length in seconds from the "call_max_time" extra, or 0 when the extra is
     * absent.
     */
    private var maxTime: Long = 0

    /**
     * Used in onCreate to set the screen name, so injection must finish before that line runs.
     */
    @field:Inject
    lateinit var funcallLogger: EventLogger

    private fun populateInCallSounds() {
        // Returns without an adapter or click listener when caller info or its sound list is null,
        // so the list stays empty.
        val callerInfo = sharedUser.callerInfo ?: return
        val sounds = callerInfo.incall_sounds ?: return
        binding.soundsList.adapter = InCallSoundsAdapter(this, sounds)

        binding.soundsList.setOnItemClickListener { parent, view, position, id ->
            onSoundItemClick(parent, view, position, id)
        }
    }

    private fun onSoundItemClick(
            parent: AdapterView<*>,
            view: View?,
            position: Int,
            id: Long
    ) {
        // The tapped item is read by position and cast, so any adapter item that is not an
        // InCallSounds throws ClassCastException here.
        sendSoundRequest((parent.getItemAtPosition(position) as InCallSounds).id, null)
        funcallLogger.trackUiAction(
                "ActivityDialer_Sound_" +
                        (parent.getItemAtPosition(position) as InCallSounds).text
        )
    }

    private fun finishCall(wasAnsweredByUser: Boolean) {
        // Activity.runOnUiThread runs the block at once on the UI thread and posts it from other
        // threads. Called from a click, the screen finishes before hangUp; called from the status
        // listener, the order can differ.
        runOnUiThread { finishCallOnUiThread() }
        VoipCallManager.getInstance(this).hangUp()
    }

    private fun finishCallOnUiThread() {
        // Disabling the button blocks more taps while the activity is finishing.
        binding.endCallButton.isEnabled = false
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * The shown callers set only one argument: a sound tap passes (id, null) and sendPitch passes
     * (null, pitch). The controls come back after a fixed 1500 ms delay, whatever happens to the
     * request.
     */
    private fun sendSoundRequest(soundId: String?, pitch: String?) {
        val soundsRequest = JsonSendSounds(sharedUser.getEmail(), soundId, pitch)
        binding.muteButton.visibility = View.GONE
        binding.keypadButton.visibility = View.GONE
        binding.hangupButton.visibility = View.GONE
        binding.soundProgress.visibility = View.VISIBLE
        // The no-argument Handler binds to the current thread's looper, which is the UI thread for
        // every caller here.
        Handler().postDelayed({ showCallControls() }, 1500)
        ApiClient.sendInCallSounds(this, soundsRequest)
    }

    private fun showCallControls() {
        binding.muteButton.visibility = View.VISIBLE
        binding.keypadButton.visibility = View.VISIBLE
        binding.hangupButton.visibility = View.VISIBLE
        binding.soundProgress.visibility = View.GONE
    }

    private fun sendPitch(pitch: String) {
        sendSoundRequest(null, pitch)
    }

    private fun setupCall() {
        val number = intent.getStringExtra("call_number")
        val pitch = intent.getStringExtra("call_pitch")
        // A missing extra gives 0, which later gives a countdown with no ticks.
        maxTime = intent.getIntExtra("call_max_time", 0).toLong()
        val permission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // The lookup only runs with READ_CONTACTS granted. A null number gives a null contact,
            // so the name line below shows empty text.
            val callingContact = if (number == null) null else AppUtils.getContactByPhone(hostActivity(), number)
            // TextUtils.isEmpty treats null as empty, so a contact without a name falls back to
            // its phone.
            if (!TextUtils.isEmpty(callingContact?.name)) {
                binding.contactName.setText(callingContact?.name)
            } else {
                binding.contactName.text = callingContact?.phone
            }
            Glide.with(hostActivity())
                .load(callingContact?.image)
                .placeholder(R.drawable.ic_user_round)
                .into(binding.avatar)
        } else {
            // Without the permission, the raw number is shown as it came in the intent.
            binding.contactName.setText(number)
        }
        binding.callStatus.setText(R.string.dialing)
        binding.soundProgress
                .indeterminateDrawable
                .setColorFilter(
                        resources.getColor(R.color.color_white),
                        PorterDuff.Mode.MULTIPLY
                )
        // The initial pitch only highlights its button and logs it; no pitch request is sent here.
        if (pitch != null) {
            applyPitch(pitch)
        }
        populateInCallSounds()
        // Dialing is ignored. Answering starts the countdown on the UI thread, and a hangup from
        // the far end finishes the screen.
        VoipCallManager.getInstance(this)
                .setCallStatusListener(
                        object : VoipCallManager.CallStatusListener {
                            override fun onCallDialing() {}
                            override fun onCallAnswered() {
                                runOnUiThread { showTimer() }
                            }

                            override fun onCallHangup() {
                                finishCall(false)
                            }
                        }
                )
    }

    private fun showTimer() {
        // Prevents a second timer if onCallAnswered fires more than once.
        if (timer != null) return
        timer =
                object : CountDownTimer(maxTime * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // With maxTime 90, the first tick gets a bit under 90000 ms; 89999 / 1000
                        // = 89, shown as "01:29". onFinish is empty, so the label stays on its
                        // last tick.
                        binding.callStatus.text =
                                DateUtils.formatElapsedTime(millisUntilFinished / 1000)
                    }

                    override fun onFinish() {}
                }.start()
    }

    private fun hideKeypad() {
        // Resource 0 removes the background, which gives the unselected look.
        binding.keypadToggle.setBackgroundResource(0)
        binding.keypadPanel.visibility = View.GONE
        binding.controlsPanel.visibility = View.VISIBLE
        keypadVisible = false
    }

    private fun showKeypad() {
        binding.keypadToggle.setBackgroundResource(R.drawable.custom_shape_circle_selected)
        binding.keypadPanel.visibility = View.VISIBLE
        binding.controlsPanel.visibility = View.GONE
        keypadVisible = true
    }

    /**
     * First resets all five pitch buttons and labels to the unselected colour, then marks the
     * given button. Its label is matched by view id, so an unknown id tints the button but leaves
     * every label unselected.
     */
    private fun selectPitchButton(pitch: ImageButton) {
        val notSelectedColor = resources.getColor(R.color.color_call_not_selected)
        binding.rbHighest.isSelected = false
        binding.rbHigh.isSelected = false
        binding.rbNormal.isSelected = false
        binding.rbLow.isSelected = false
        binding.rbLowest.isSelected = false
        binding.labelHighest.setTextColor(notSelectedColor)
        binding.labelHigh.setTextColor(notSelectedColor)
        binding.labelNormal.setTextColor(notSelectedColor)
        binding.labelLow.setTextColor(notSelectedColor)
        binding.labelLowest.setTextColor(notSelectedColor)
        AppUtils.tintDrawable(binding.rbHighest.drawable, notSelectedColor)
        AppUtils.tintDrawable(binding.rbHigh.drawable, notSelectedColor)
        AppUtils.tintDrawable(binding.rbNormal.drawable, notSelectedColor)
        AppUtils.tintDrawable(binding.rbLow.drawable, notSelectedColor)
        AppUtils.tintDrawable(binding.rbLowest.drawable, notSelectedColor)
        val selectedColor = resources.getColor(R.color.color_app_main)
        pitch.isSelected = true
        AppUtils.tintDrawable(pitch.drawable, selectedColor)
        when (pitch.id) {
            R.id.rb_high -> binding.labelHigh.setTextColor(selectedColor)
            R.id.rb_highest -> binding.labelHighest.setTextColor(selectedColor)
            R.id.rb_low -> binding.labelLow.setTextColor(selectedColor)
            R.id.rb_lowest -> binding.labelLowest.setTextColor(selectedColor)
            R.id.rb_normal -> binding.labelNormal.setTextColor(selectedColor)
            else -> {
            }
        }
    }

    private fun updateSpeakerButton() {
        // Switches the speaker off. The result of setSpeakerphoneOn decides whether the speaker
        // button is visible at all; false hides it.
        binding.speakerButton.setBackgroundResource(0)
        val isEnabled = VoipCallManager.getInstance(this).setSpeakerphoneOn(false, audioManager)
        binding.speakerButton.visibility = if (!isEnabled) View.GONE else View.VISIBLE
    }

    private fun enableSpeaker() {
        binding.speakerButton.setBackgroundResource(R.drawable.custom_shape_circle_selected)
        // The return value is ignored here, unlike in updateSpeakerButton.
        VoipCallManager.getInstance(this).setSpeakerphoneOn(true, audioManager)
    }

    private fun applyPitch(pitch: String) {
        var button = binding.rbNormal
        // An unknown string such as "medium" falls back to the normal button, yet the log below
        // still records "ActivityDialer_Pitch_medium".
        when (pitch) {
            "lowest" -> button = binding.rbLowest
            "low" -> button = binding.rbLow
            "high" -> button = binding.rbHigh
            "highest" -> button = binding.rbHighest
            "regular" -> button = binding.rbNormal
            else -> {}
        }
        selectPitchButton(button)
        funcallLogger.trackUiAction("ActivityDialer_Pitch_$pitch")
    }

    /**
     * Public with one View parameter, the shape Android needs for onClick handlers declared in
     * layout XML. It passes true, unlike the listener's hangup path.
     */
    fun hangupCall(view: View?) {
        funcallLogger.trackUiAction("ActivityDialer_hangupCall")
        finishCall(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupCall and updateSpeakerButton, because both write to
        // views.
        binding = ActivityDialerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        funcallLogger.setScreen("ActivityDialer")
        // Keeps the manager for register and unregister calls. The sensor is null on devices
        // without a proximity sensor.
        sensor = (getSystemService(SENSOR_SERVICE) as SensorManager)
                .also { sensorManager = it }
                .getDefaultSensor(Sensor.TYPE_PROXIMITY)
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        setupCall()
        // Runs after audioManager is set, so the call starts with the speaker off.
        updateSpeakerButton()
    }

    fun onDTMF(v: View) {
        funcallLogger.trackUiAction("ActivityDialer_onDTMF")
        // The cast throws when the view is not an ImageButton. An id outside the five pitch
        // buttons is highlighted but sends nothing.
        selectPitchButton(v as ImageButton)
        try {
            when (v.id) {
                R.id.rb_high -> sendPitch("high")
                R.id.rb_highest -> sendPitch("highest")
                R.id.rb_low -> sendPitch("low")
                R.id.rb_lowest -> sendPitch("lowest")
                R.id.rb_normal -> sendPitch("regular")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown, turns the speaker back off and hangs up, so leaving the screen by
        // any route ends the call.
        timer?.cancel()
        updateSpeakerButton()
        VoipCallManager.getInstance(this).hangUp()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    fun onKeyboard(view: View?) {
        funcallLogger.trackUiAction("ActivityDialer_onKeyboard")
        if (keypadVisible) {
            hideKeypad()
        } else {
            showKeypad()
        }
    }

    @Throws(RemoteException::class)
    fun onKeyboardKeyPress(v: View) {
        funcallLogger.trackUiAction("ActivityDialer_onKeyboardKeyPress")
        val currentText = binding.numberInput.text.toString()
        // The first character of the button text is the DTMF key; a button with empty text throws
        // IndexOutOfBoundsException. With "12" already typed, pressing "3" shows "123" and sends
        // '3'.
        var key = (v as Button).text[0]
        val newText: String
        // The asterisk button is forced to '*' both in the input and in the DTMF key, whatever its
        // label shows.
        if (v.id == R.id.bt_key_asterisk) {
            newText = "$currentText*"
            key = '*'
        } else {
            newText = currentText + v.text
        }
        binding.numberInput.setText(newText)
        VoipCallManager.getInstance(this).sendDtmf(key)
    }

    override fun onPause() {
        // Pairs with onResume: the sensor listener and keep-screen-on are active only while the
        // activity is in the foreground.
        super.onPause()
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun onProximityShow(view: View?) {
        // Hides the overlay and stops listening to the sensor until the next onResume registers it
        // again.
        binding.proximityOverlay.visibility = View.GONE
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (sensorManager != null) {
            sensorManager!!.registerListener(
                this,
                sensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        if (sensorEvent.sensor.type == Sensor.TYPE_PROXIMITY) {
            // A reading strictly inside the range from minus to plus maximumRange counts as near.
            // With a maximum of 5, a reading of 0 shows the overlay and 5 hides it.
            if (sensorEvent.values[0] > -sensorEvent.sensor.maximumRange &&
                sensorEvent.values[0] < sensorEvent.sensor.maximumRange
            ) {
                binding.proximityOverlay.visibility = View.VISIBLE
            } else {
                binding.proximityOverlay.visibility = View.GONE
            }
        }
    }

    fun onSpeaker(view: View?) {
        funcallLogger.trackUiAction("ActivityDialer_onSpeaker")
        // Toggles the speaker: if it is on, updateSpeakerButton turns it off and clears the
        // highlight; otherwise it is turned on and highlighted.
        if (VoipCallManager.getInstance(this).getSpeakerphoneOn()) {
            updateSpeakerButton()
        } else {
            enableSpeaker()
        }
    }

    private fun hostActivity(): Activity {
        return this
    }

    override fun onBackPressed() {
        // Back navigation is ignored while a call is on screen
    }

    companion object {
    }
}
