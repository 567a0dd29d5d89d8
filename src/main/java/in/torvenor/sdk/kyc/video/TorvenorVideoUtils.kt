package `in`.torvenor.sdk.kyc.video

import android.content.Context
import androidx.core.content.ContextCompat
import java.util.Locale
import java.util.concurrent.Executor

object TorvenorVideoUtils {
    /** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
    @JvmStatic
    fun timeConversion(millis: Long): String {
        // Fractions of a second are dropped. E.g. 3725000 ms gives 1:02:05 and 65000 gives 01:05;
        // Locale.US keeps ASCII digits.
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}

/** Executor running on this context's main thread. */
fun Context.mainExecutor(): Executor = ContextCompat.getMainExecutor(this)
