/*
 * Draws white outlines over the preview for boxes given in analysed-image coordinates.
 * setImageSourceInfo must supply the image size first, because onDraw draws nothing while either
 * dimension is zero. onDraw then scales each box by view size over image size and mirrors it
 * horizontally for flipped images. add and clear use postInvalidate, so they can be called off the
 * UI thread. The box list is therefore guarded by its own lock while onDraw reads it.
 */
package in.torvenor.sdk.kyc.mlkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer over the camera preview: draws the boxes the detectors found, scaled from the analysed image to the view.
 */
public class GraphicOverlay extends View {

    private final List<RectF> boxes = new ArrayList<>();
    private final Paint paint = new Paint();
    private int imageWidth;
    private int imageHeight;
    private boolean isImageFlipped;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(0xFFFFFFFF);
    }

    /** Size of the analysed images and whether they are mirrored (front camera). */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isImageFlipped = isFlipped;
        postInvalidate();
    }

    public void clear() {
        synchronized (boxes) {
            boxes.clear();
        }
        postInvalidate();
    }

    /** Adds a box given in image coordinates. */
    public void add(RectF box) {
        synchronized (boxes) {
            boxes.add(box);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This guard also keeps the scale factors below from dividing by zero.
        if (imageWidth == 0 || imageHeight == 0) return;
        float sx = (float) getWidth() / imageWidth, sy = (float) getHeight() / imageHeight;
        synchronized (boxes) {
            for (RectF b : boxes) {
                // For an image 480 wide in a view 960 wide, a box from 100 to 200 maps to
                // 200..400. When flipped, it becomes 960-400 = 560 to 960-200 = 760.
                float l = b.left * sx, r = b.right * sx;
                if (isImageFlipped) {
                    l = getWidth() - b.right * sx;
                    r = getWidth() - b.left * sx;
                }
                canvas.drawRect(l, b.top * sy, r, b.bottom * sy, paint);
            }
        }
    }
}
