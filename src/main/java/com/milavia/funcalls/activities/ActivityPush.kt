/*
 * Shows the text of the "push" extra in a dialog; opening forwards to the main screen, closing
 * just finishes.
 */
package com.`milavia`.funcalls.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.inject.EventLogger
import app.inject.UserPrefs
import app.binding.DialogPushBinding
import javax.inject.Inject

class ActivityPush : PushBaseActivity() {
    private lateinit var binding: DialogPushBinding

    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger

    private fun bindTitle() {
        // Null when the extra is missing, which leaves the text empty.
        binding.pushMessage.text = getIntent().getStringExtra("push")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogPushBinding.inflate(layoutInflater)
        setContentView(binding.root)
        funcallLogger.setScreen("ActivityPush")
        bindTitle()
    }

    fun onPushOpen(view: View?) {
        val intent = Intent(this, ActivityMain::class.java)
        // ActivityMain receives the "push" action and every extra of the intent that opened this
        // dialog, the "push" text included.
        intent.action = "push"
        intent.putExtras(getIntent())
        startActivity(intent)
        finish()
    }

    fun onClose(view: View?) {
        finish()
    }

    companion object
}
