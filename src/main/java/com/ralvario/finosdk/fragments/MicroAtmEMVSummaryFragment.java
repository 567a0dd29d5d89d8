/*
 * Shows the summary of a finished micro ATM transaction and then returns its client response to
 * the host activity. onCreateView inflates the layout, looks up every view and reads the subtitle
 * from the host MainTransactionActivity. bindResult must run after that, because it fills the
 * views, keeps the TransactionData for later use and starts the optional auto-finish timer.
 * onClick, reached from the finish button or the timer, sets the result to RESULT_OK with
 * ClientResponse and finishes the host.
 */
package com.ralvario.finosdk.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.activity.MainTransactionActivity;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.TransactionData;

public class MicroAtmEMVSummaryFragment extends Fragment implements View.OnClickListener {


    TextView txnNoView,totalAmountView, cardNumberView,  balanceView, dateView;
    Button finishButton;
    TextView subtitleView,statusView, totalAmountLabel;
    ImageView statusLogo;
    LinearLayout statusLayout;
    TransactionData response;
    Context context;


    /**
     * bypassTime is in seconds and 0 disables the timer; for example, 5 gives a delay of 5000 ms.
     */
    private void scheduleFinish(){
        long delayMillis = 0;
        int bypassTime = ((MainTransactionActivity)getActivity()).bypassTime;

        if(bypassTime!=0){
            delayMillis = bypassTime*1000;

            // The Handler is bound to the calling thread's looper, and the delayed call runs the
            // same exit path as the finish button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onClick(null);
                }
            }, delayMillis);
        }
    }

    /**
     * The views must already exist, and the host must be a MainTransactionActivity for the timer
     * setup.
     */
    public void bindResult(TransactionData response){
        cardNumberView.setText(response.getCardNumber());
        txnNoView.setText(response.getTxnNo());
        balanceView.setText(response.getAvailableBalance());

        String date = response.getTransactionDate();
        // The input pattern has no separator between the date and time parts, and the output is
        // day-month-year with hours and minutes.
        String changedDate = Utils.changeDateFormat(date,"yyyy-MM-ddHH:mm:ss","dd-MM-yyyy HH:mm");
        dateView.setText(changedDate);

        this.response = response;

        // Only an exact "success" shows the status area and fills the amount row; other statuses
        // still schedule the auto-finish.
        if(response.getStatus().equals("success")){
            statusLayout.setVisibility(View.VISIBLE);
            statusLogo.setImageDrawable(getResources().getDrawable(R.drawable.success));
            // For product code "172", the amount row is relabelled and shows a masked account
            // number instead of an amount.
            if(SessionInfo.getInstance().getProductCode().equalsIgnoreCase("172")){
                totalAmountLabel.setText("Account No.");


                // Masking is applied only when the number is longer than four characters; an empty
                // number or one of four or fewer characters shows "Not Available".
                if(!TextUtils.isEmpty(response.getAccountNumber()) && response.getAccountNumber().length() > 4){
                    String accountNumber = Utils.getMaskAccountNumber(response.getAccountNumber());
                    totalAmountView.setText(accountNumber);
                }else {
                    totalAmountView.setText("Not Available");
                }


                totalAmountLabel.setVisibility(View.VISIBLE);
                totalAmountView.setVisibility(View.VISIBLE);
            }else{
                totalAmountLabel.setText("Amount");
                totalAmountView.setText(response.getAmount());
            }
        }

        scheduleFinish();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View v = inflater.inflate(R.layout.fragment_micro_atm_emvsummary, container, false);

        subtitleView = v.findViewById(R.id.tv_subtitle);
        // The cast requires the host to be a MainTransactionActivity; any other host throws
        // ClassCastException.
        subtitleView.setText(((MainTransactionActivity)getActivity()).subtitle);

        cardNumberView = v.findViewById(R.id.tv_card_number);
        totalAmountView = v.findViewById(R.id.tv_total_amt);
        txnNoView = v.findViewById(R.id.tvTxnNo);
        balanceView = v.findViewById(R.id.tvAvailableBalance);
        finishButton = v.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        statusLayout = v.findViewById(R.id.lin_status);
        statusView = v.findViewById(R.id.tv_status);
        statusLogo = v.findViewById(R.id.img_status_logo);
        totalAmountLabel = v.findViewById(R.id.tv_label_total_amt);
        dateView = v.findViewById(R.id.tv_transaction_date);
        context = getActivity();

        return v;
    }

    @Override
    public void onClick(View v) {

        Intent data = new Intent();
        // response is set only in bindResult, so onClick relies on bindResult having run.
        data.putExtra("ClientResponse", response.getClientResponse());
        // getActivity returns null once the fragment is detached, for example when the delayed
        // call fires after the host is gone.
        if(getActivity()!=null){
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }



    }

}
