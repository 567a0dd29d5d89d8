package in.torvenor.sdk.kyc.mlkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Size;

import com.google.mlkit.vision.face.FaceDetectorOptions;

/**
 * Camera and detector settings kept in the default shared preferences.
 */
public class PreferenceUtils {

    private static final String KEY_ANALYSIS_SIZE = "pref_key_camerax_target_analysis_size";

    /** Face detector for the live preview; classification mode 2 (all) gives the smile and eye values liveness needs. */
    public static FaceDetectorOptions getFaceDetectorOptionsForLivePreview(Context context, Integer classificationMode) {
        // Any mode other than ALL, null included, becomes NONE.
        int mode = classificationMode != null && classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL
                ? FaceDetectorOptions.CLASSIFICATION_MODE_ALL : FaceDetectorOptions.CLASSIFICATION_MODE_NONE;
        return new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setClassificationMode(mode)
                .setMinFaceSize(0.1f)
                .build();
    }

    /** Analysis size stored as "WxH", or null to let CameraX choose. */
    public static Size getCameraXTargetAnalysisSize(Context context) {
        String value = prefs(context).getString(KEY_ANALYSIS_SIZE, null);
        if (value == null) return null;
        try {
            return Size.parseSize(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void setCameraLiveportEnabled(Context context, Boolean enabled, int prefKeyId) {
        // Null counts as false; the key is the string resource prefKeyId.
        prefs(context).edit().putBoolean(context.getString(prefKeyId), enabled != null && enabled).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
