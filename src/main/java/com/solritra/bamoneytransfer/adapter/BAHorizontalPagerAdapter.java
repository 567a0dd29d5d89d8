/*
 * Supplies a three-page pager of menu cards, each inflated from item_ba and filled by
 * Utils.setupItem with an icon and title from LIBRARIES. Tapping a card starts the activity for
 * its position: send, refund or report. instantiateItem returns the page view itself as the key
 * object, and isViewFromObject and destroyItem both rely on that.
 */
package com.solritra.bamoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.bamoneytransfer.BAMTRefund;
import com.solritra.bamoneytransfer.BAMTReport;
import com.solritra.bamoneytransfer.BAMTSend;
import com.solritra.bamoneytransfer.R;
import com.solritra.bamoneytransfer.utils.Utils;

public class BAHorizontalPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The order of these entries fixes the page index checked in the click handler, so reordering
     * them requires changing the position checks to match.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };

    public BAHorizontalPagerAdapter(Context context)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return LIBRARIES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        View itemView = mLayoutInflater.inflate(R.layout.item_ba, container, false);
        Utils.setupItem(itemView, LIBRARIES[position]);
        // The context is cast to Activity on click, so this adapter must be built with an Activity
        // context or the cast throws ClassCastException.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(position==0)
                {
                    Intent mtsend=new Intent(mContext, BAMTSend.class);
                    ((Activity) mContext).startActivity(mtsend);

                }
                else if(position==1)
                {
                    Intent mtsend=new Intent(mContext, BAMTRefund.class);
                    ((Activity) mContext).startActivity(mtsend);

                }
                else if(position==2)
                {
                    Intent mtsend=new Intent(mContext, BAMTReport.class);
                    ((Activity) mContext).startActivity(mtsend);

                }
             }
        });

        // PagerAdapter leaves adding the page to the container to the adapter, so the view is
        // attached here before being returned.
        container.addView(itemView);
        return itemView;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    /**
     * POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged instead
     * of keeping existing ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
