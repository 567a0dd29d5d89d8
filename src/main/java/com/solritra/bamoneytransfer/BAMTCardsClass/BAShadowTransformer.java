/*
 * Changes card elevation during a ViewPager swipe. The card being left sinks from full height
 * toward base elevation while the arriving card rises by the same amount. It registers itself as a
 * page-change listener in its constructor, and transformPage does nothing.
 */
package com.solritra.bamoneytransfer.BAMTCardsClass;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class BAShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private BACardAdapter mAdapter;
    private float mLastOffset;

    public BAShadowTransformer(ViewPager viewPager, BACardAdapter adapter) {
        viewPager.addOnPageChangeListener(this);
        mAdapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Direction comes from comparing with the previous offset: a falling offset means the
        // swipe is moving back toward the page at position.
        boolean goingLeft = mLastOffset > positionOffset;
        int current = goingLeft ? position + 1 : position;
        int next = goingLeft ? position : position + 1;
        // Example: going right from page 2 at offset 0.3 gives current 2, next 3, offset 0.3.
        // Going left at 0.3 after 0.5 gives current 3, next 2, offset 0.7.
        float offset = goingLeft ? 1 - positionOffset : positionOffset;
        mLastOffset = positionOffset;
        // An index past the last card has nothing to raise, so the call returns without touching
        // either card.
        if (next > mAdapter.getCount() - 1 || current > mAdapter.getCount() - 1) {
            return;
        }
        float base = mAdapter.getBaseElevation();
        CardView currentCard = mAdapter.getCardViewAt(current);
        if (currentCard != null) {
            // If the factor were 8 with base 4, offset 0 gives 4 + 4×7×1 = 32 for the current
            // card, and offset 1 brings it back down to 4.
            currentCard.setCardElevation(base + base * (BACardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - offset));
        }
        CardView nextCard = mAdapter.getCardViewAt(next);
        if (nextCard != null) {
            nextCard.setCardElevation(base + base * (BACardAdapter.MAX_ELEVATION_FACTOR - 1) * offset);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
