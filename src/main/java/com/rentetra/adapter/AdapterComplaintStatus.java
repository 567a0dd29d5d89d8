/*
 * RecyclerView adapter that shows complaint records from a list of ComplaintStatusGeSe. Each row
 * uses the fixed complaint_status_custom_row layout. Binding writes the id, type and date as they
 * are, and puts labels in front of the description and reply.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.rentetra.R;

import java.util.ArrayList;

public class AdapterComplaintStatus extends RecyclerView.Adapter<AdapterComplaintStatus.ReportViewHolder> {

    private ArrayList<ComplaintStatusGeSe> mList;
    private Activity _activity;

    public AdapterComplaintStatus(ArrayList<ComplaintStatusGeSe> list, Activity activity) {
        mList = list;
        _activity = activity;
    }

    /**
     * Inner, non-static holder that keeps its row's views so binding can set text without looking
     * them up again.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView cid, ctype, cdate, description, reply, status;

        ReportViewHolder(View view) {
            super(view);
            cid = view.findViewById(R.id.c_id);
            ctype = view.findViewById(R.id.c_type);
            cdate = view.findViewById(R.id.cdate);
            description = view.findViewById(R.id.description);
            status = view.findViewById(R.id.status);
            reply = view.findViewById(R.id.reply);
        }
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.complaint_status_custom_row, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {

        // The position argument indexes straight into the list, which is kept by reference and
        // must match getItemCount.
        ComplaintStatusGeSe report = mList.get(position);
        holder.cid.setText(report.getCid());
        holder.ctype.setText(report.getCtype());
        // The label is joined with no space after the colon, so the description "Late payment"
        // shows as "Description :Late payment".
        holder.description.setText("Description :" + report.getCdescription());
        holder.cdate.setText(report.getCdate());
        holder.reply.setText("Reply :" + report.getReply());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
