/*
 * Shows a TextureView clipped to an oval or a rounded rectangle placed inside its bounds, and
 * reports touches so that a listener can act on them. The constructor reads the XML attributes and
 * installs an outline provider, and clipping to that outline makes the shape visible. The provider
 * recomputes the frame each time it is asked for the outline, using drawRectangle, mFrameSize and
 * radius. The setters only store values, so a new shape appears only when the outline is queried
 * again.
 */
package in.torvenor.sdk.kyc.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import in.torvenor.sdk.kyc.R;

public class TorvenorRoundTextureView extends TextureView {
    private Rect rect;
    private boolean drawRectangle;
    /**
     * Corner radius in pixels, used only in rectangle mode.
     */
    private int radius = 20;

    private float mFrameRatioWidth = 1;
    private float mFrameRatioHeight = 1;
    /**
     * Fraction of the view the frame fills in rectangle mode; oval mode overwrites it with 0.9, so
     * rectangle mode uses 0.9 afterwards.
     */
    private float mFrameSize = 0.75f;
    private int focusAreaSize;
    private static final float FOCUS_AREA_SIZE_DP = 20.0f;
    private TorvenorTextureListener torvenorTextureListener = null;

    public TorvenorRoundTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0, 0);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                invalidateFrameRect(view, outline);
            }
        });
        setClipToOutline(true);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Converts 20 dp to pixels, for example 40 on a density of 2.0.
        focusAreaSize = Math.round(FOCUS_AREA_SIZE_DP * context.getResources().getDisplayMetrics().density);
        if (attrs != null) {
            try {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TorvenorRoundTextureView, defStyle, defStyleRes);
                if (typedArray.getBoolean(R.styleable.TorvenorRoundTextureView_isRectangle, false))
                    drawRectangle = true;
                else
                    drawRectangle = false;
                // Any exception while reading attributes leaves the defaults in place.
                setOpaque(typedArray.getBoolean(R.styleable.TorvenorRoundTextureView_setOpaque, false));
            } catch (Exception ignored) {
            }

        }
    }

    private void invalidateFrameRect(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();

        // Before layout the size is zero, so the outline is left unset.
        if (width <= 0 || height <= 0) {
            return;
        }
        float viewRatio = (float) width / (float) height;
        float ratio = drawRectangle ? 1.6f : mFrameRatioWidth / mFrameRatioHeight;
        float frameSize = drawRectangle ? mFrameSize : 0.9f;
        mFrameSize = frameSize;
        int frameWidth;
        int frameHeight;
        // The frame keeps its aspect ratio and is sized from the width or the height, whichever
        // constrains it.
        if (viewRatio <= ratio) {
            frameWidth = Math.round(width * frameSize);
            frameHeight = Math.round(frameWidth / ratio);
        } else {
            frameHeight = Math.round(height * frameSize);
            frameWidth = Math.round(frameHeight * ratio);
        }


        if (drawRectangle) {
            // For example, a 1000x2000 view with ratio 1.6 and size 0.75 gives a 750x469 frame and
            // the rect 41,200 to 959,869, with the top gap repeated below.
            int frameLeft = (width - frameWidth) / 6;
            int frameTop = height / 10;
            int frameRight = width - frameLeft;
            int frameBottom = frameTop + frameHeight + frameTop;
            rect = new Rect(frameLeft, frameTop, frameRight, frameBottom);
            outline.setRoundRect(rect, radius);

        } else {
            // For example, a 1000x2000 oval with ratio 1 and size 0.9 gives the rect 50,250 to
            // 950,1150.
            int frameLeft = (width - frameWidth) / 2;
            int frameTop = height / 8;
            int frameRight = frameLeft + frameWidth;
            int frameBottom = frameTop + frameHeight;
            rect = new Rect(frameLeft, frameTop, frameRight, frameBottom);
            outline.setOval(rect);
        }

    }

    public int getRadius() {
        return radius;
    }

    public boolean isDrawRectangle() {
        return drawRectangle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes the touch and the focus size in pixels to the listener, then continues with the
        // normal touch handling.
        if (torvenorTextureListener != null) {
            torvenorTextureListener.onPreviewTouch(event, focusAreaSize);
        }
        return super.onTouchEvent(event);
    }


    public void setDrawRectangle(boolean drawRectangle) {
        this.drawRectangle = drawRectangle;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setTextureListener(TorvenorTextureListener torvenorTextureListener) {
        this.torvenorTextureListener = torvenorTextureListener;
    }

    public void turnRound() {
        invalidate();
    }

    public interface TorvenorTextureListener {
        void onPreviewTouch(MotionEvent event, int focusAreaSize);
    }

}
