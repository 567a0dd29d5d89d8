// Stand-in for InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager), not served by any registry: a plain ViewPager (no endless cycling) that scales side pages between the min and max page scale.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private float minPageScale = 1f;
    private float maxPageScale = 1f;
    private OnInfiniteCyclePageTransformListener transformListener;

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (transformListener != null) transformListener.onPreTransform(page, position);
                float scale = maxPageScale - (maxPageScale - minPageScale) * Math.min(1f, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
                if (transformListener != null) transformListener.onPostTransform(page, position);
            }
        });
    }

    public void setMinPageScale(float scale) {
        minPageScale = scale;
    }

    public void setMaxPageScale(float scale) {
        maxPageScale = scale;
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        transformListener = listener;
    }

    /** ViewPager keeps its own scroll timing. */
    public void setScrollDuration(int durationMs) {
    }

    /** ViewPager keeps its own scroll interpolator. */
    public void setInterpolator(Interpolator interpolator) {
    }

    /** Pages are scaled by position only (no medium scale step, no offsets). */
    public void setMediumScaled(boolean mediumScaled) {
    }

    /**
     * Both offsets are ignored here; in InfiniteCycleViewPager they shift the scaled centre and
     * side pages.
     */
    public void setCenterPageScaleOffset(float offset) {
    }

    public void setMinPageScaleOffset(float offset) {
    }
}
