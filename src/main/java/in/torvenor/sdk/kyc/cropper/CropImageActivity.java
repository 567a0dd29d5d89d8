/*
 * Shows a crop screen built in code: a Crop button above a CropImageView that fills the rest of
 * the height. onCreate decodes the source URI from the launch Intent and configures the view from
 * the ratio, fixed-ratio and guideline extras. Pressing Crop writes the cropped bitmap as a JPEG
 * temp file in the cache dir. Every exit goes through finishWith, which returns the source, the
 * result URI and any error under CropImage's extra keys.
 */
package in.torvenor.sdk.kyc.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The crop screen: the picture with its crop window and a "Crop" button; the cropped JPEG goes back as the result.
 */
public class CropImageActivity extends AppCompatActivity {

    private CropImageView cropImageView;
    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        cropImageView = new CropImageView(this);
        Button crop = new Button(this);
        crop.setText("Crop");
        root.addView(crop);
        // A height of 0 with weight 1 makes the crop view take all the space left under the
        // button.
        root.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        Intent in = getIntent();
        source = in.getParcelableExtra(CropImage.EXTRA_SOURCE);
        // Any failure while opening, decoding or reading the extras ends the screen with that
        // error, including a missing guidelines name handed to valueOf. In that case the button
        // listener is never attached.
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            cropImageView.setImageBitmapToCrop(bitmap, in.getFloatExtra(CropImage.EXTRA_RATIO_X, 1), in.getFloatExtra(CropImage.EXTRA_RATIO_Y, 1),
                    in.getBooleanExtra(CropImage.EXTRA_FIX_RATIO, false),
                    CropImageView.Guidelines.valueOf(in.getStringExtra(CropImage.EXTRA_GUIDELINES)));
        } catch (Exception e) {
            finishWith(null, e);
            return;
        }
        crop.setOnClickListener(v -> {
            try {
                // Each crop makes a new, uniquely named file, which the caller receives as a file
                // URI.
                File out = File.createTempFile("cropped", ".jpg", getCacheDir());
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }
                finishWith(Uri.fromFile(out), null);
            } catch (Exception e) {
                finishWith(null, e);
            }
        });
    }

    private void finishWith(Uri result, Exception error) {
        Intent data = new Intent().putExtra(CropImage.EXTRA_SOURCE, source).putExtra(CropImage.EXTRA_RESULT, result)
                .putExtra(CropImage.EXTRA_ERROR, error);
        // Any error gives RESULT_CANCELED, but the data Intent still carries the error so that
        // CropImage.getActivityResult can report it.
        setResult(error == null ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
