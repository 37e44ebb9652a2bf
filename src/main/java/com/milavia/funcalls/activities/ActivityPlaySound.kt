/*
 * Streams a sound from the "url" extra in a dialog with a play/pause button, a loading spinner and
 * a seek bar. onCreate closes the screen if the extra is missing; otherwise it creates the Handler
 * and seek bar listener before building the MediaPlayer on a separate thread. Preparation is
 * asynchronous: the prepared callback starts playback, hides the spinner and shows the pause icon,
 * while buffering updates set the seek bar range and start a runnable that follows the position.
 * The pause and resume callbacks share the playingWhenPaused flag, and onDestroy releases the
 * player and nulls it, which also stops the runnable.
 */
package com.`milavia`.funcalls.activities

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.SeekBar
import app.inject.EventLogger
import app.inject.UserPrefs
import app.binding.PlaySoundDialogBinding
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import java.io.IOException
import javax.inject.Inject

class ActivityPlaySound : PlaySoundBaseActivity() {
    private lateinit var binding: PlaySoundDialogBinding
    /**
     * Null before preparePlayer runs and after onDestroy, so each use goes through a safe call.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var url: String? = null
    private var handler: Handler? = null
    private var progressRunnable: Runnable? = null
    // Whether the sound was playing when the screen paused; only then does resuming go on with it.
    private var playingWhenPaused = false

    private fun setupSeekBar() {
        binding.sbPlaySound.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only user drags seek; the runnable's own progress updates arrive with
                    // fromUser false. Values are milliseconds because max is the duration, so
                    // dragging to 30000 seeks to 30 s.
                    mediaPlayer?.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    @Inject
    lateinit var sharedUser: UserPrefs

    @Inject
    lateinit var funcallLogger: EventLogger

    private fun preparePlayer() {
        mediaPlayer = MediaPlayer()
        // Keeps the seek bar in step with the playback position every 20 ms
        progressRunnable = object : Runnable {
            override fun run() {
                // Stops re-posting once onDestroy has cleared the player.
                if (mediaPlayer == null) {
                    return
                }
                val progress = mediaPlayer?.currentPosition
                if (progress != null) {
                    binding.sbPlaySound.progress = progress
                }
                handler?.postDelayed(this, 20)
            }
        }
        mediaPlayer?.setOnBufferingUpdateListener { mediaPlayer, percent ->
            val duration = mediaPlayer.duration
            val currentPosition = mediaPlayer.currentPosition
            // Max and progress are both in milliseconds, so a 90000 ms sound at 45000 ms shows the
            // thumb half way.
            binding.sbPlaySound.max = duration
            binding.sbPlaySound.progress = currentPosition
            handler?.post(progressRunnable!!)
        }
        mediaPlayer?.setOnCompletionListener {
            // The spinner is hidden only by the prepared callback, so the icon goes back to play
            // only after playback has started.
            if (binding.pbPlaySound.visibility == View.GONE) {
                binding.ibPlaySound.setImageResource(R.drawable.ic_icon_play)
            }
        }
        mediaPlayer?.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.start()
            binding.pbPlaySound.visibility = View.GONE
            binding.ibPlaySound.setImageResource(R.drawable.ic_icon_pause)
        }
        mediaPlayer?.setOnErrorListener { mediaPlayer, what, extra ->
            false
        }
        // reset leaves the player idle, the state setDataSource needs, and prepareAsync may only
        // follow a set data source.
        mediaPlayer?.reset()
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        try {
            mediaPlayer?.setDataSource(applicationContext, Uri.parse(url))
            mediaPlayer?.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun setupLoadingIndicator() {
        AppUtils.tintDrawable(binding.pbPlaySound.indeterminateDrawable, resources.getColor(R.color.color_white))
        handler = Handler()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlaySoundDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        funcallLogger.setScreen("ActivityPlaySound")
        val extras = intent.extras
        url = extras?.getString("url")
        if (url == null) {
            finish()
            return
        }
        setupLoadingIndicator()
        setupSeekBar()
        Thread {
            preparePlayer()
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            try {
                mediaPlayer?.stop()
            } catch (e: Exception) {
            }
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Read before pausing, because afterwards isPlaying is false and resuming could not tell
        // this pause from one the user made.
        playingWhenPaused = mediaPlayer?.isPlaying ?: false
        if (playingWhenPaused) {
            mediaPlayer?.pause()
        }
    }

    fun onPlayPause(v: View?) {
        if (mediaPlayer?.isPlaying() ?: false) {
            mediaPlayer?.pause()
            binding.ibPlaySound.setImageResource(R.drawable.ic_icon_play)
        } else {
            mediaPlayer?.start()
            binding.ibPlaySound.setImageResource(R.drawable.ic_icon_pause)
        }
    }

    override fun onResume() {
        super.onResume()
        if (playingWhenPaused) {
            mediaPlayer?.start()
        }
    }

    companion object
}
