// Stand-in for InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager), not served by any registry: called around the scaling of each page.
package com.gigamole.infinitecycleviewpager;

import android.view.View;

public interface OnInfiniteCyclePageTransformListener {

    void onPreTransform(View page, float position);

    void onPostTransform(View page, float position);
}
