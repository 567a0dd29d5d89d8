// Stand-in for DxLoadingButton (com.dx.dxloadingbutton), not served by any registry: a plain Button that shows its loading state in its text and ignores clicks while loading.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {

    private CharSequence label;
    private boolean loading;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        return !loading && super.performClick();
    }

    public void startLoading() {
        if (label == null) label = getText();
        loading = true;
        setText("\u2026");
    }

    public void loadingSuccessful() {
        loading = false;
        setText("\u2713");
    }

    public void loadingFailed() {
        reset();
    }

    public void cancelLoading() {
        reset();
    }

    public void reset() {
        loading = false;
        if (label != null) setText(label);
        label = null;
    }
}
