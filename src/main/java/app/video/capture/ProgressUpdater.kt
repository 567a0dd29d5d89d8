/*
 * Refreshes the preview fragment's seek bar and elapsed-time label from the video view's playback
 * position, then reposts itself on the fragment's handler one second later.
 */
package app.video.capture

import `in`.torvenor.sdk.kyc.video.TorvenorVideoUtils

class ProgressUpdater(private val fragment: VideoPreviewFragment) : Runnable {
    override fun run() {
        try {
            fragment.currentPosition = fragment.videoView.currentPosition.toDouble()
            fragment.playerSeekBar.progress = fragment.currentPosition.toInt()
            fragment.currentTimeText.text = TorvenorVideoUtils.timeConversion(fragment.currentPosition.toLong())
            // Because it reposts itself, the loop runs until the fragment removes the handler's
            // callbacks.
            fragment.handler.postDelayed(this, 1000)
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }
}
