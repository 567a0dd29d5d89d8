/*
 * Shows a recorded video for review before it is submitted or retaken. onCreateView reads the file
 * path, OTP and OTP type from the arguments, then binds the views, which also sets up playback.
 * Once the video is prepared, a ProgressUpdater posted on a main-looper handler updates the seek
 * bar and time labels every second, and a SeekListener seeks when the bar is released. Retake and
 * submit clear the handler's pending callbacks before notifying the listener.
 */
package app.video.capture

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.video.TorvenorVideoUtils

class VideoPreviewFragment : Fragment() {

    companion object {
    }

    /**
     * Each is set only when its argument is present. initVideoView reads filePath, and bindViews
     * reads otp and, for a non-empty otp, otpType. A missing argument therefore throws on lateinit
     * access during view creation.
     */
    lateinit var filePath :String
    lateinit var otpType :String
    lateinit var otp :String

    /**
     * Not assigned in this class. The host must set it before retake or submit is tapped, or the
     * lateinit access throws.
     */
    lateinit var listener:VideoPreviewListener

    lateinit var imagePreview: ImageView
    lateinit var imagePlay: ImageView
    lateinit var retakeVideo: TextView
    lateinit var submitVideo: TextView
    lateinit var videoView: VideoView
    lateinit var totalTimeText: TextView
    lateinit var currentTimeText: TextView
    lateinit var prevOtpText: TextView
    lateinit var prevOtpLayout: LinearLayout
    lateinit var playerSeekBar: SeekBar

    /**
     * Both are in milliseconds, as returned by VideoView, which is also the seek bar's scale.
     */
    var currentPosition:Double = 0.0
    var duration:Double = 0.0
    lateinit var handler: Handler
    lateinit var progressRunnable: Runnable


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment must be hosted by an AppCompatActivity
        (activity as AppCompatActivity?)!!
        val view = inflater.inflate(R.layout.torvenor_preview_video, container, false)
        arguments?.getString("filePath")?.let {
            filePath = it
        }
        arguments?.getString("otp")?.let {
            otp = it
        }
        arguments?.getString("otp_type")?.let {
            otpType = it
        }
        bindViews(view)
        return view
    }
    private fun bindViews(view: View) {
        imagePreview = view.findViewById(R.id.imagePreview)
        imagePlay = view.findViewById(R.id.imagePlay)
        retakeVideo = view.findViewById(R.id.retake_video)
        submitVideo = view.findViewById(R.id.submit_video)
        videoView = view.findViewById(R.id.video_view)
        playerSeekBar = view.findViewById(R.id.player_seekbar)
        currentTimeText = view.findViewById(R.id.txt_current_time)
        totalTimeText = view.findViewById(R.id.txt_total_time)
        view.findViewById<LinearLayout>(R.id.layout_progress)
        prevOtpText = view.findViewById(R.id.txt_prev_otp_torvenor)
        prevOtpLayout = view.findViewById(R.id.torvenor_lnr_prev_otp)
        prevOtpLayout.visibility = View.GONE
        imagePreview.visibility = View.VISIBLE

        // The OTP row stays hidden for an empty OTP or an "otp_none" type. Otherwise it shows, for
        // example, "OTP 1234".
        if (otp.isNotEmpty()) {
            if(otpType != "otp_none") {
                prevOtpLayout.visibility = View.VISIBLE
                prevOtpText.text = "OTP $otp"
            }
        }

        initVideoView()

        retakeVideo.setOnClickListener{v->this.onRetakeClick(v)}

        imagePlay.setOnClickListener{v->this.togglePlayPause(v)}

        submitVideo.setOnClickListener{v->this.onSubmitClick(v)}

    }

    private fun initVideoView() {
        videoView.setVideoPath(filePath)
        videoView.setOnCompletionListener{p->onPlaybackCompleted(p)}
        // Timing setup waits for the prepared callback, because the duration is only known once
        // the media is prepared.
        videoView.setOnPreparedListener { p->onVideoPrepared(p)}
    }

    private fun onPlaybackCompleted(it: MediaPlayer) {
        imagePlay.setImageResource(R.drawable.ic_play_arrow)
    }

    private fun onVideoPrepared(p: MediaPlayer) {
        currentPosition = videoView.currentPosition.toDouble()
        duration = videoView.duration.toDouble()
        totalTimeText.text =TorvenorVideoUtils.timeConversion(duration.toLong())
        currentTimeText.text = TorvenorVideoUtils.timeConversion(currentPosition.toLong())
        // The seek bar range is 0 to the duration in milliseconds. For example, a 12500 ms clip
        // gives max 12500, so progress passes straight to seekTo.
        playerSeekBar.max = duration.toInt()

        // The handler is created only here. A retake or submit before preparation relies on the
        // isInitialized checks to skip removing callbacks.
        handler = Handler(Looper.getMainLooper())
        progressRunnable = ProgressUpdater(this)
        handler.postDelayed(progressRunnable, 1000)

        playerSeekBar.setOnSeekBarChangeListener(SeekListener(this))
    }

    private fun onRetakeClick(v: View) {
        if (listener != null) {
            // Removing the callbacks stops ProgressUpdater from reposting itself after the preview
            // is left.
            if (this::handler.isInitialized) handler.removeCallbacksAndMessages(null)
            listener.retakeVideo()
        }
    }

    private fun onSubmitClick(v: View) {
        if (listener != null) {
            if (this::handler.isInitialized) handler.removeCallbacksAndMessages(null)
            listener.submitVideo()
        }
    }

    /**
     * The icon shows the new state. On completion, onPlaybackCompleted restores the play icon,
     * since no tap occurs then.
     */
    private fun togglePlayPause(v: View) {
        if(videoView.isPlaying){
            videoView.pause()
            imagePlay.setImageResource(R.drawable.ic_play_arrow)
        } else {
            videoView.start()
            imagePlay.setImageResource(R.drawable.ic_pause)
        }
    }

    /**
     * Host callbacks for the two buttons. The fragment stops its progress updates before calling
     * either one.
     */
    interface VideoPreviewListener{
        fun submitVideo()
        fun retakeVideo()
    }

}
