/*
 * Lays out its children in a square whose side is the smaller of the two sizes the parent offers,
 * by measuring itself and its children with that one spec on both axes.
 */
package com.solritra.payscriptmoneytransfer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Rectangular FrameLayout which creates square coordinates
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SquareFrameLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    /**
     * Makes the greater dimension of the rectangle equal to the smaller one
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Ties go to the height branch; for example, a 300 by 500 offer gives 300 by 300, and
        // passing one spec twice to the FrameLayout measure gives the children a square space.
        if (widthSize < heightSize) {
            setMeasuredDimension(widthSize, widthSize);
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            setMeasuredDimension(heightSize, heightSize);
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }

    }
}
