/*
 * Seeks the preview video only when the user releases the seek bar. The bar's value is in
 * milliseconds, because its max is set from the video duration, and it is stored as the fragment's
 * current position.
 */
package app.video.capture

import android.widget.SeekBar

class SeekListener(val fragment: VideoPreviewFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.currentPosition = seekBar.progress.toDouble()
        fragment.videoView.seekTo(fragment.currentPosition.toInt())
    }

}
