/*
 * Displays a bitmap and defines a crop rectangle on it. The rectangle is the whole image, or, when
 * the ratio is fixed, the largest rectangle of the requested ratio centred in the image.
 * setImageBitmapToCrop must be called before getCropRect or getCroppedImage, since both read the
 * stored bitmap. onDraw maps the same rectangle to view pixels and outlines it in white.
 * CropResult carries the source URI, the cropped URI and any error back to callers.
 */
package in.torvenor.sdk.kyc.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the image with the crop window (the largest window of the aspect ratio, centred) and crops to it.
 */
public class CropImageView extends AppCompatImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    private Bitmap source;
    private float ratioX = 1, ratioY = 1;
    private boolean fixRatio;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private final Paint paint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3f);
    }

    public void setImageBitmapToCrop(Bitmap bitmap, float ratioX, float ratioY, boolean fixRatio, Guidelines guidelines) {
        this.source = bitmap;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.fixRatio = fixRatio;
        this.guidelines = guidelines;
        setImageBitmap(bitmap);
    }

    /** The crop window in image pixels: the whole image, or the largest centred window of the ratio when fixed. */
    public Rect getCropRect() {
        int w = source.getWidth(), h = source.getHeight();
        // Non-positive ratios fall back to the full image, which also keeps the divisions below
        // from dividing by zero.
        if (!fixRatio || ratioX <= 0 || ratioY <= 0) return new Rect(0, 0, w, h);
        // Tries the full width first. For a 1000x800 image at ratio 4:3, ch = round(1000*3/4) =
        // 750, which fits, so the window is 1000x750 with top 25. At ratio 1:1, ch would be 1000 >
        // 800, so ch becomes 800 and cw = round(800*1/1) = 800, giving left 100.
        int cw = w, ch = Math.round(w * ratioY / ratioX);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratioX / ratioY);
        }
        // Integer halving puts any odd leftover pixel on the right or bottom side.
        int left = (w - cw) / 2, top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    public Bitmap getCroppedImage() {
        Rect r = getCropRect();
        // The rectangle is already in bitmap pixels, so it needs no scaling before the copy.
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only OFF returns early, so ON_TOUCH and ON both draw the outline here.
        if (source == null || guidelines == Guidelines.OFF) return;
        Rect r = getCropRect();
        // Each axis scales on its own, by view size over bitmap size. A 500-wide bitmap in a
        // 1000-wide view doubles every x coordinate.
        float sx = (float) getWidth() / source.getWidth(), sy = (float) getHeight() / source.getHeight();
        canvas.drawRect(r.left * sx, r.top * sy, r.right * sx, r.bottom * sy, paint);
    }

    /** Outcome of a crop: the cropped image's URI, or the error. */
    public static class CropResult {
        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri originalUri, Uri uri, Exception error) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        /**
         * Success is judged only by the absence of an error, not by a non-null uri.
         */
        public boolean isSuccessful() {
            return error == null;
        }
    }
}
