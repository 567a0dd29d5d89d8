/*
 * RelativeLayout that, after each layout pass, estimates the soft keyboard height and reports it
 * to an optional delegate.
 */
package com.rentetra.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentetra.AndroidUtilities;

public class SizeNotifierRelativeLayout extends RelativeLayout {

    private Rect rect = new Rect();
    public SizeNotifierRelativeLayoutDelegate delegate;

    public interface SizeNotifierRelativeLayoutDelegate {
        void onSizeChanged(int keyboardHeight);
    }

    public SizeNotifierRelativeLayout(Context context) {
        super(context);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Nothing is measured unless a delegate is set. The delegate is then called on every
        // layout pass, even when the height is unchanged.
        if (delegate != null) {
            View rootView = getRootView();
            // Example: a root height of 1920 and a status bar of 60 give 1860. A visible frame
            // from 60 to 1120 is 1060 tall, so 800 is reported; a frame reaching 1920 reports 0.
            int usableViewHeight = rootView.getHeight() - AndroidUtilities.statusBarHeight;
            getWindowVisibleDisplayFrame(rect);
            int keyboardHeight = usableViewHeight - (rect.bottom - rect.top);
            delegate.onSizeChanged(keyboardHeight);
        }
    }
}
