/*
 * Hosts a horizontal infinite-cycle pager fed by HorizontalPagerAdapter. onCreateView inflates the
 * layout, and onViewCreated then finds the pager and sets its adapter, scroll timing and
 * page-scale settings. The transform listener is registered with empty callbacks.
 */
package com.solritra.payscriptmoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.gigamole.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;
import com.solritra.payscriptmoneytransfer.adapter.HorizontalPagerAdapter;

public class PSHorizontalPagerFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_horizontal, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final HorizontalInfiniteCycleViewPager horizontalInfiniteCycleViewPager =
                (HorizontalInfiniteCycleViewPager) view.findViewById(R.id.hicvp);

        // The adapter gets the fragment's current context, which is only non-null while the
        // fragment is attached.
        final HorizontalPagerAdapter adapter = new HorizontalPagerAdapter(getContext());

        horizontalInfiniteCycleViewPager.setAdapter(adapter);

        // A page change animates over 300 ms using the overshoot interpolator set next.
        horizontalInfiniteCycleViewPager.setScrollDuration(300);

        horizontalInfiniteCycleViewPager.setInterpolator(AnimationUtils
                .loadInterpolator(getContext(), android.R.anim.overshoot_interpolator)
        );

        horizontalInfiniteCycleViewPager.setMediumScaled(false);
        // Pages are scaled between 0.5 and 0.8 of full size, with the offsets below spacing the
        // centre and smallest pages.
        horizontalInfiniteCycleViewPager.setMaxPageScale(0.8F);
        horizontalInfiniteCycleViewPager.setMinPageScale(0.5F);
        horizontalInfiniteCycleViewPager.setCenterPageScaleOffset(30.0F);
        horizontalInfiniteCycleViewPager.setMinPageScaleOffset(5.0F);
        // Both callbacks are empty, so the library's own transform is applied with no extra
        // per-page changes.
        horizontalInfiniteCycleViewPager.setOnInfiniteCyclePageTransformListener(
                new OnInfiniteCyclePageTransformListener() {

                    @Override
                    public void onPreTransform(View page, float position) {
                    }

                    @Override
                    public void onPostTransform(View page, float position) {
                    }

                }
        );
    }

}
