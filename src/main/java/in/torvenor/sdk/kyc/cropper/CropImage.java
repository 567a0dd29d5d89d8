/*
 * Builds the Intent that opens CropImageActivity with a source URI, an aspect ratio, a fixed-ratio
 * flag and a guideline mode, and reads that screen's result back into a CropResult. A caller
 * chains ActivityBuilder setters after activity(uri), then either starts the screen for a result
 * with request code 203 or hands the Intent to an ActivityResultLauncher. The extra keys declared
 * here are the contract that CropImageActivity reads and writes, so both sides must use the same
 * names.
 */
package in.torvenor.sdk.kyc.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

/**
 * Crop screen entry: {@code CropImage.activity(uri)...start(...)} opens {@link CropImageActivity} (request code 203),
 * whose result {@link #getActivityResult(Intent)} reads back.
 */
public class CropImage {

    /**
     * Callers that use the Fragment overload of start should match onActivityResult against this
     * value.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";
    static final String EXTRA_RATIO_X = "CROP_IMAGE_EXTRA_RATIO_X";
    static final String EXTRA_RATIO_Y = "CROP_IMAGE_EXTRA_RATIO_Y";
    static final String EXTRA_FIX_RATIO = "CROP_IMAGE_EXTRA_FIX_RATIO";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * Returns null when there is no result Intent. Otherwise the error extra is null on success,
     * so CropResult.isSuccessful follows from EXTRA_ERROR alone.
     */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) return null;
        Exception error = (Exception) data.getSerializableExtra(EXTRA_ERROR);
        return new CropImageView.CropResult((Uri) data.getParcelableExtra(EXTRA_SOURCE), (Uri) data.getParcelableExtra(EXTRA_RESULT), error);
    }

    public static class ActivityBuilder {
        private final Uri source;
        /**
         * These 1:1 defaults only shape the crop window when setFixAspectRatio(true) is also
         * called, because CropImageView ignores the ratio otherwise.
         */
        private float ratioX = 1, ratioY = 1;
        private boolean fixRatio;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setAspectRatio(float ratioX, float ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixRatio) {
            this.fixRatio = fixRatio;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /**
         * Guidelines travel by enum name and CropImageActivity turns them back with valueOf, so
         * renaming a constant changes what this extra carries.
         */
        public Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_RATIO_X, ratioX)
                    .putExtra(EXTRA_RATIO_Y, ratioY)
                    .putExtra(EXTRA_FIX_RATIO, fixRatio)
                    .putExtra(EXTRA_GUIDELINES, guidelines.name());
        }

        /**
         * The Activity serves only as the Intent's context. The result is delivered to the
         * Fragment's onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Activity activity, Fragment fragment) {
            fragment.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /**
         * The result arrives in the callback registered with the launcher, so no request code is
         * involved.
         */
        public void start(ActivityResultLauncher<Intent> launcher, Activity activity, Fragment fragment) {
            launcher.launch(getIntent(activity));
        }
    }
}
