/*
 * On each chronometer tick, measures the time since the chronometer's base. Once the whole seconds
 * reach the fragment's video length, it toggles recording on the fragment's video capture.
 */
package app.video.capture

import android.os.SystemClock
import android.widget.Chronometer
import androidx.camera.core.VideoCapture
import java.util.concurrent.TimeUnit

class RecordTimerListener(private val recorder: VideoCaptureFragment) :
    Chronometer.OnChronometerTickListener {
    override fun onChronometerTick(chronometer: Chronometer) {
        val time = SystemClock.elapsedRealtime() - chronometer.base
        val h = (time / 3600000).toInt()
        val m = (time - h * 3600000).toInt() / 60000
        // Seconds are truncated, so 9999 ms gives 9. A 10-second limit therefore fires on the
        // first tick at or after 10000 ms.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(time)
        // Stop recording once the configured video length is reached
        if (seconds >= recorder.videoLength) {
            recorder.toggleRecording(recorder.videoCapture!!)
        }
    }

}
