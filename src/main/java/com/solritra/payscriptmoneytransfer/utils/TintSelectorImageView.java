package com.solritra.payscriptmoneytransfer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A simple {@link ImageView} subclass that applies a tint filter with a hardcoded
 * "tint selector" color when pressed. This acts as a quick and dirty implementation of a tinted
 * selector.
 */
public class TintSelectorImageView extends ImageView {

    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");

    public TintSelectorImageView(Context context) {
        super(context);
        // Without clickable, the base class ignores ACTION_DOWN, so MOVE and UP never arrive and
        // the tint would never be cleared.
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Apply the semi-transparent tint while pressed.
                setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            // Covers ACTION_UP and ACTION_CANCEL, so the tint is removed whether the press ends
            // normally or is interrupted.
            default:
                // clear the filter
                clearColorFilter();
                postInvalidate();
                break;
        }

        return super.onTouchEvent(event);
    }
}
