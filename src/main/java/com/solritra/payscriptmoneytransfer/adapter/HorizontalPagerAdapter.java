/*
 * Shows one card per LibraryObject and starts an activity when a card is tapped. Items and page
 * classes are paired by index, so the card at position i starts pages[i]. The pages array needs at
 * least as many entries as items; otherwise tapping a later card throws
 * ArrayIndexOutOfBoundsException. The one-argument constructor builds the PS set of Send Money,
 * Transaction Refund and Transaction Report.
 */
package com.solritra.payscriptmoneytransfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.bamoneytransfer.utils.Utils;
import com.solritra.payscriptmoneytransfer.PSMTRefund;
import com.solritra.payscriptmoneytransfer.PSMTReport;
import com.solritra.payscriptmoneytransfer.PSMTSend;
import com.solritra.payscriptmoneytransfer.R;

public class HorizontalPagerAdapter extends PagerAdapter {
    private Context mContext;
    private Utils.LibraryObject[] mItems;
    private Class<?>[] mPages;

    public HorizontalPagerAdapter(Context context) {
        this(context, new Utils.LibraryObject[]{
                new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
                new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
                new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
        }, PSMTSend.class, PSMTRefund.class, PSMTReport.class);
    }

    public HorizontalPagerAdapter(Context context, Utils.LibraryObject[] items, Class<?>... pages) {
        mContext = context;
        mItems = items;
        mPages = pages;
    }

    @Override
    public int getCount() {
        // The page count comes from the items alone, never from the pages array.
        return mItems.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an equality check
        // matches each page to its view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because addView below attaches the view.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_ba, container, false);
        Utils.setupItem(itemView, mItems[position]);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured per card, so each card starts the class at its own index.
                mContext.startActivity(new Intent(mContext, mPages[position]));
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Removes the view that instantiateItem added for this position.
        container.removeView((View) view);
    }
}
