/*
 * Installs on the hicvp pager an adapter with two cards, paired with their targets by index: card
 * 0 opens NPPMTRefund and card 1 opens NPPMTReport.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solritra.bamoneytransfer.utils.Utils;
import com.solritra.payscriptmoneytransfer.PSHorizontalPagerFragment;
import com.solritra.payscriptmoneytransfer.adapter.HorizontalPagerAdapter;

/* the PS pager with the NPP screens */
public class NPPHorizontalPagerFragment extends PSHorizontalPagerFragment {

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The parent setup runs first, so any adapter it assigns to hicvp is replaced by the one
        // set below.
        super.onViewCreated(view, savedInstanceState);
        ((ViewPager) view.findViewById(R.id.hicvp)).setAdapter(new HorizontalPagerAdapter(getContext(), new Utils.LibraryObject[]{
                new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
                new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
        }, NPPMTRefund.class, NPPMTReport.class));
    }
}
