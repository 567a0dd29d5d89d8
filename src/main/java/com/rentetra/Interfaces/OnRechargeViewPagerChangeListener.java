/*
 * Listener contract that passes the index of a newly selected pager page.
 */
package com.rentetra.Interfaces;

public interface OnRechargeViewPagerChangeListener {
    public void onPageSelected(int position);
}
