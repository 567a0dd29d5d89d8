/*
 * Draws a camera-capture overlay: a translucent mask over the whole view except a frame area, plus
 * a stroked outline of that frame. Each onDraw recomputes the frame from the current view size and
 * the isSelfie flag. It rebuilds the shared mMaskPath and mFramePath, draws the mask and then the
 * frame, and passes the frame rectangle to the optional ShapeListener. With isSelfie true the
 * frame is a centered rounded square; otherwise it is a wide rectangle marked by four corner
 * brackets. Only the color setters request a redraw themselves.
 */
package in.torvenor.sdk.kyc.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import in.torvenor.sdk.kyc.R;

public class TorvenorRoundBorderView extends View {

    /**
     * Length of each corner-bracket arm and, halved, the cap on the bracket corner radius; it is
     * used directly as canvas pixels with no density scaling.
     */
    private static float DEFAULT_FRAME_CORNER_SIZE_DP = 50;
    /**
     * ARGB black with alpha 0x77, so the camera image shows dimmed outside the frame.
     */
    public static final int DEFAULT_MASK_COLOR = 0x77000000;
    private Paint mMaskPaint;
    private Paint mFramePaint;

    private Path mMaskPath;
    private Path mFramePath;

    private boolean isSelfie;
    /**
     * Corner radius in pixels, used only by the selfie frame for both its outline and the mask
     * hole.
     */
    private int radius = 20;

    /**
     * Width-to-height ratio of the selfie frame; at the defaults of 1 and 1 the selfie frame is
     * square.
     */
    private float mFrameRatioWidth = 1;
    private float mFrameRatioHeight = 1;
    /**
     * Fraction of the limiting view dimension that the frame takes in rectangle mode.
     */
    private float mFrameSize = 0.75f;

    /**
     * Requested bracket corner radii; invalidateFrameRect caps each at 25, and at the default 0
     * the corners are square.
     */
    private float mFrameCornersRadiusX = 0;
    private float mFrameCornersRadiusY = 0;

    /**
     * Set only by the two-argument constructor; it receives the frame rectangle on every draw.
     */
    private ShapeListener shapeListener = null;

    /**
     * Code-only constructor: init is not run, so isSelfie starts false and the bracket frame is
     * drawn.
     */
    public TorvenorRoundBorderView(Context context) {
        super(context);
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(DEFAULT_MASK_COLOR);

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePath = new Path();
        mMaskPath = new Path();
    }

    /**
     * Registers the listener but, like the Context-only constructor, skips init, so the mode must
     * be chosen with setDrawRectangle.
     */
    public TorvenorRoundBorderView(Context context, ShapeListener shapeListener) {
        super(context, null);
        this.shapeListener = shapeListener;

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(DEFAULT_MASK_COLOR);

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePath = new Path();
        mMaskPath = new Path();
    }

    /**
     * Inflation constructor; after the paints and paths exist, init reads the circle attribute to
     * pick the mode.
     */
    public TorvenorRoundBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(DEFAULT_MASK_COLOR);

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePath = new Path();
        mMaskPath = new Path();

        init(context, attrs);
    }

    // Draws only the four corner brackets of the frame
    private void invalidateFramePath(int frameLeft, int frameTop, int frameRight,
                                     int frameBottom, float frameCornersRadiusX, float frameCornersRadiusY) {
        // For each corner the path moves to a point one arm length along one edge, draws to where
        // the curve starts, curves to the other edge and runs one arm length along it; separate
        // moveTo calls keep the brackets unconnected. With frameLeft 45, frameTop 192 and radius
        // 0, the top-left bracket runs (45,242), (45,192), (95,192).
        mFramePath.reset();
        mFramePath.moveTo(frameLeft, frameTop + DEFAULT_FRAME_CORNER_SIZE_DP);
        mFramePath.lineTo(frameLeft, frameTop + frameCornersRadiusY);
        mFramePath.rQuadTo(0, -frameCornersRadiusY, frameCornersRadiusX, -frameCornersRadiusY);
        mFramePath.lineTo(frameLeft + DEFAULT_FRAME_CORNER_SIZE_DP, frameTop);

        mFramePath.moveTo(frameRight, frameTop + DEFAULT_FRAME_CORNER_SIZE_DP);
        mFramePath.lineTo(frameRight, frameTop + frameCornersRadiusY);
        mFramePath.rQuadTo(0, -frameCornersRadiusY, -frameCornersRadiusX, -frameCornersRadiusY);
        mFramePath.lineTo(frameRight - DEFAULT_FRAME_CORNER_SIZE_DP, frameTop);

        mFramePath.moveTo(frameRight, frameBottom - DEFAULT_FRAME_CORNER_SIZE_DP);
        mFramePath.lineTo(frameRight, frameBottom - frameCornersRadiusY);
        mFramePath.rQuadTo(0, frameCornersRadiusY, -frameCornersRadiusX, frameCornersRadiusY);
        mFramePath.lineTo(frameRight - DEFAULT_FRAME_CORNER_SIZE_DP, frameBottom);

        mFramePath.moveTo(frameLeft, frameBottom - DEFAULT_FRAME_CORNER_SIZE_DP);
        mFramePath.lineTo(frameLeft, frameBottom - frameCornersRadiusY);
        mFramePath.rQuadTo(0, frameCornersRadiusY, frameCornersRadiusX, frameCornersRadiusY);
        mFramePath.lineTo(frameLeft + DEFAULT_FRAME_CORNER_SIZE_DP, frameBottom);
    }

    private void invalidateFrameRect(Canvas canvas, int lineWidth) {
        int width = getWidth();
        int height = getHeight();

        // Capping at half an arm keeps the curve from running past the end of a bracket.
        float cornersX = mFrameCornersRadiusX > DEFAULT_FRAME_CORNER_SIZE_DP / 2 ? DEFAULT_FRAME_CORNER_SIZE_DP / 2 : mFrameCornersRadiusX;
        float cornersY = mFrameCornersRadiusY > DEFAULT_FRAME_CORNER_SIZE_DP / 2 ? DEFAULT_FRAME_CORNER_SIZE_DP / 2 : mFrameCornersRadiusY;

        // Before layout the size is zero, so nothing is drawn, the listener is not called, and the
        // division by height below cannot see zero.
        if (width <= 0 || height <= 0) {
            return;
        }
        float viewRatio = (float) width / (float) height;
        // Rectangle mode uses a fixed 1.6 width-to-height ratio.
        float ratio = isSelfie ? mFrameRatioWidth / mFrameRatioHeight : 1.6f;
        float frameSize = isSelfie ? 0.9f : mFrameSize;
        mFrameSize = frameSize;
        int frameWidth;
        int frameHeight;
        // A view narrower than the target ratio is width-bound, otherwise height-bound. For
        // 1080x1920 in rectangle mode, viewRatio 0.5625 <= 1.6, so frameWidth = round(1080*0.75) =
        // 810 and frameHeight = round(810/1.6) = 506.
        if (viewRatio <= ratio) {
            frameWidth = Math.round(width * frameSize);
            frameHeight = Math.round(frameWidth / ratio);
        } else {
            frameHeight = Math.round(height * frameSize);
            frameWidth = Math.round(frameHeight * ratio);
        }

        mFramePath.reset();

        if (isSelfie) {
            // Centered horizontally and placed an eighth of the height down; for 1080x1920 the
            // 972-pixel square runs from (54,240) to (1026,1212).
            int frameLeft = (width - frameWidth) / 2;
            int frameTop = height / 8;
            int frameRight = frameLeft + frameWidth;
            int frameBottom = frameTop + frameHeight;
            // Stroke width is in pixels and centered on the path, so half of it lies over the
            // mask.
            mFramePaint.setStrokeWidth(17f);
            RectF rectF = new RectF(frameLeft, frameTop, frameRight, frameBottom);
            mFramePath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
            if (shapeListener != null) {
                shapeListener.onShapeCreated(rectF);
            }
            invalidateMaskPath(frameLeft, frameTop, frameRight, frameBottom, width, height, radius, radius);
            canvas.drawPath(mMaskPath, mMaskPaint);
            canvas.drawPath(mFramePath, mFramePaint);
        } else {
            // The left inset is a sixth of the spare width, mirrored on the right, so the frame is
            // wider than frameWidth, and frameTop is added again to the bottom; for 1080x1920 this
            // gives (45,192) to (1035,890).
            int frameLeft = (width - frameWidth) / 6;
            int frameTop = height / 10;
            int frameRight = width - frameLeft;
            int frameBottom = frameTop + frameHeight + frameTop;
            mFramePaint.setStrokeWidth(8f);
            RectF rectF = new RectF(frameLeft, frameTop, frameRight, frameBottom);
            mFramePath.addRoundRect(rectF, cornersX, cornersY, Path.Direction.CW);
            if (shapeListener != null) {
                shapeListener.onShapeCreated(rectF);
            }
            invalidateMaskPath(frameLeft, frameTop, frameRight, frameBottom, width, height, cornersX, cornersY);
            // invalidateFramePath resets mFramePath first, so the stroke drawn below is the four
            // corner brackets.
            invalidateFramePath(frameLeft, frameTop, frameRight, frameBottom, cornersX, cornersY);
            // The mask goes first so the frame stroke stays on top at full color.
            canvas.drawPath(mMaskPath, mMaskPaint);
            canvas.drawPath(mFramePath, mFramePaint);
        }

    }

    /**
     * The inner contour traces the frame clockwise on screen, with quadratic corners of the given
     * radii; together with the outer contour, the filled area is the view minus the frame.
     */
    private void invalidateMaskPath(int frameLeft, int frameTop, int frameRight, int frameBottom, int width, int height, float frameCornersRadiusX, float frameCornersRadiusY) {
        mMaskPath.reset();
        mMaskPath.moveTo(frameLeft, frameTop + frameCornersRadiusY);
        mMaskPath.rQuadTo(0, -frameCornersRadiusY, frameCornersRadiusX, -frameCornersRadiusY);
        mMaskPath.lineTo(frameRight - frameCornersRadiusX, frameTop);
        mMaskPath.rQuadTo(frameCornersRadiusX, 0, frameCornersRadiusX, frameCornersRadiusY);
        mMaskPath.lineTo(frameRight, frameBottom - frameCornersRadiusY);
        mMaskPath.rQuadTo(0, frameCornersRadiusY, -frameCornersRadiusX, frameCornersRadiusY);
        mMaskPath.lineTo(frameLeft + frameCornersRadiusX, frameBottom);
        mMaskPath.rQuadTo(-frameCornersRadiusX, 0, -frameCornersRadiusX, -frameCornersRadiusY);
        mMaskPath.lineTo(frameLeft, frameTop + frameCornersRadiusY);
        // Outer rectangle is wound opposite to the frame so the frame area is left uncovered
        mMaskPath.moveTo(0, 0);
        mMaskPath.rLineTo(0, height);
        mMaskPath.rLineTo(width, 0);
        mMaskPath.rLineTo(0, -height);
        mMaskPath.rLineTo(-width, 0);
    }

    /**
     * Paint starts opaque black until setFrameColor is called.
     */
    public int getFrameColor() {
        return mFramePaint.getColor();
    }

    public int getMaskColor() {
        return mMaskPaint.getColor();
    }

    /**
     * A true circle attribute selects the rounded-square frame; any exception is swallowed and the
     * flag keeps its current value, false for a new view.
     */
    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            try {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TorvenorRoundBorderView, 0, 0);
                if (typedArray.getBoolean(R.styleable.TorvenorRoundBorderView_circle, false))
                    isSelfie = true;
                else
                    isSelfie = false;
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Returns isSelfie, so true means the rounded-square frame, not the bracketed rectangle.
     */
    public boolean isDrawRectangle() {
        return isSelfie;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is recomputed on every draw, so size changes need no extra bookkeeping.
        invalidateFrameRect(canvas, 10);
    }

    /**
     * Sets isSelfie without invalidating; call turnRound so the change shows.
     */
    public void setDrawRectangle(boolean drawRectangle) {
        this.isSelfie = drawRectangle;
    }

    public void setFrameColor(int frameColor) {
        mFramePaint.setColor(frameColor);
        // Before first layout there is no drawn frame to refresh; the first onDraw uses the new
        // color anyway.
        if (isLaidOut()) {
            invalidate();
        }
    }

    public void setMaskColor(int maskColor) {
        mMaskPaint.setColor(maskColor);
        if (isLaidOut()) {
            invalidate();
        }
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Affects only the selfie frame and does not redraw by itself.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Only requests a redraw, which applies changes made through setDrawRectangle or setRadius.
     */
    public void turnRound() {
        invalidate();
    }


    /**
     * Called from onDraw on every draw with a new RectF in view pixels, so implementations should
     * be cheap.
     */
    public interface ShapeListener {
        void onShapeCreated(RectF rect);
    }


}
