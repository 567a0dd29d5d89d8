/*
 * Fills one mini-statement row per MINIStatemntGese. Narration and date go into their own columns,
 * and the amount goes into either the credit column or the debit column.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentetra.Beans.MINIStatemntGese;
import com.rentetra.R;

import java.util.ArrayList;

public class MinistatementAdapter extends RowAdapter<MINIStatemntGese> {

    public MinistatementAdapter(Context context, int layoutResourceId, ArrayList<MINIStatemntGese> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    void bindRow(View row, MINIStatemntGese obj) {
        ((TextView) row.findViewById(R.id.particulars)).setText(obj.getNarration());
        ((TextView) row.findViewById(R.id.trndate)).setText(obj.getDate());
        // A type of "C" or "CR", in any letter case, counts as credit. Any other value, including
        // null, goes to debit: for example "dr" shows the amount under debit and leaves credit
        // blank.
        boolean credit = "C".equalsIgnoreCase(obj.getTxntyp()) || "CR".equalsIgnoreCase(obj.getTxntyp());
        ((TextView) row.findViewById(R.id.credit)).setText(credit ? obj.getAmount() : "");
        ((TextView) row.findViewById(R.id.debit)).setText(credit ? "" : obj.getAmount());
    }
}
