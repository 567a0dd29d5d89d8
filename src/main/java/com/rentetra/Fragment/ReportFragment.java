/*
 * Builds the reports menu as a list of labelled icons. Before choosing rows, it updates the static
 * Constants.membertype and Constants.rtlevel from the member type and RT level strings in
 * ResponseString. When membertype is at least rtlevel it adds one fixed set of fifteen rows;
 * otherwise it adds a different fixed set of ten rows. The chosen list is then shown through
 * AdapterReportList. Because the two Constants fields are static, the values written here outlive
 * this fragment.
 */
package com.rentetra.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.rentetra.Beans.listview_data;
import com.rentetra.R;
import com.rentetra.adapter.AdapterReportList;

import java.util.ArrayList;

public class ReportFragment extends Fragment {

    /**
     * Rows for the menu, rebuilt on every onCreateView.
     */
    ArrayList<listview_data > reportArray;
    RecyclerView reportList;

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public ReportFragment()
    {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=inflater.inflate(R.layout.fragment_report,container,false);
        ((AppCompatActivity)requireActivity()).getSupportActionBar();

        reportList=(RecyclerView)rootView.findViewById(R.id.report_recycler_view);


        reportArray=new ArrayList<>();

        // Labels for every possible row; both branches below pick from these. memledger and
        // membledger read the same resource string.
        String myledger=requireActivity().getResources().getString(R.string.lbl_myledger);
        String memledger=requireActivity().getResources().getString(R.string.lbl_memberdiscledger);
        String memberledger = requireActivity().getResources().getString(R.string.lbl_memberledger);
        String trancerecv=requireActivity().getResources().getString(R.string.topuprcv);
        String topuplist=requireActivity().getResources().getString(R.string.topuplist);
        String memberlist=requireActivity().getResources().getString(R.string.lbl_memberlst);
        String trnreport=requireActivity().getResources().getString(R.string.trnreport);
        String ministatement=requireActivity().getResources().getString(R.string.ministatement);
        String moutstanding=requireActivity().getResources().getString(R.string.moutstanding);
        String discmatrix=requireActivity().getResources().getString(R.string.discount_matrix);
        String offlineser=requireActivity().getResources().getString(R.string.offlineservices);
        String prodorstatus=requireActivity().getResources().getString(R.string.prod_ord_status);
        String membledger=requireActivity().getResources().getString(R.string.lbl_memberdiscledger);
        String trnstst=requireActivity().getResources().getString(R.string.trnstatus);
        String aeps_report=getResources().getString((R.string.aeps_report));
        String matm_report=getResources().getString(R.string.matm_report);
        String creditcard_report=getResources().getString(R.string.creditcard_report);
        String creditcard_refun=getResources().getString(R.string.creditcard_refund);
        String aaharpayrpt=getResources().getString(R.string.aaharpayrpt);
        String quickrpt=getResources().getString(R.string.quickdhanrpt);

        String utilty_report=getResources().getString(R.string.utility_report);



        //GetMember Type Method
        try{
            // The Constants fields are overwritten only when both strings are non-empty; otherwise
            // they keep whatever values they held before. For example, member type "3" and RT
            // level "2" set 3 and 2, which leads to the first branch below.
            if(!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase(""))
            {
                // If the member type parses but the RT level does not, membertype is already
                // updated while rtlevel keeps its previous value; the exception is then logged and
                // reported to Crashlytics.
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();  Crashlytics.logException(e);
        }



        // Equal values take the first branch. In both branches the row variable names do not
        // describe the rows; each row's label is the string passed to setName, and rows appear in
        // the order they are added.
        if(Constants.membertype>=Constants.rtlevel){


            // First-branch order: transaction status, transaction report, mini statement, top-up
            // received, my ledger, member discount ledger, offline services, product order status,
            // and discount matrix. These are followed by the AEPS, credit card, credit card
            // refund, Aadhaar pay, mATM and quick reports.
            listview_data tand = new listview_data(0,"");
            tand.setName(trnstst);
            tand.setPhoto(R.drawable.trnststus);
            reportArray.add(tand);

            listview_data privacy = new listview_data(0,"");
            privacy.setName(trnreport);
            privacy.setPhoto(R.drawable.trnreport);
            reportArray.add(privacy);

            listview_data help = new listview_data(0,"");
            help.setName(ministatement);
            help.setPhoto(R.drawable.memberlist);
            reportArray.add(help);

            listview_data about = new listview_data(0,"");
            about.setName(trancerecv);
            about.setPhoto(R.drawable.topupreceive_list);
            reportArray.add(about);


            listview_data share = new listview_data(0,"");
            share.setName(myledger);
            share.setPhoto(R.drawable.myledger);
            reportArray.add(share);


            listview_data offlinds = new listview_data(0,"");
            offlinds.setName(memledger);
            offlinds.setPhoto(R.drawable.ledger);
            reportArray.add(offlinds);



            listview_data utility = new listview_data(0,"");
            utility.setName(offlineser);
            utility.setPhoto(R.drawable.trnreport);
            reportArray.add(utility);

            // Despite the variable name, this row carries the product-order-status label and icon.
            listview_data aeps = new listview_data(0,"");
            aeps.setName(prodorstatus);
            aeps.setPhoto(R.drawable.productorder);
            reportArray.add(aeps);

            listview_data discSett = new listview_data(0,"");
            discSett.setName(discmatrix);
            discSett.setPhoto(R.drawable.discountmatrix);
            reportArray.add(discSett);



            listview_data aeps_rpt= new listview_data(0,"");
            aeps_rpt.setName(aeps_report);
            aeps_rpt.setPhoto(R.drawable.aepsreport);
            reportArray.add(aeps_rpt);

            listview_data creditcard= new listview_data(0,"");
            creditcard.setName(creditcard_report);
            creditcard.setPhoto(R.drawable.credit_report);
            reportArray.add(creditcard);


            listview_data refuncrdtcrd= new listview_data(0,"");
            refuncrdtcrd.setName(creditcard_refun);
            refuncrdtcrd.setPhoto(R.drawable.credit_report);
            reportArray.add(refuncrdtcrd);

            // The Aadhaar pay, mATM and quick report rows all reuse the AEPS report icon.
            listview_data aadharpay_rpt = new listview_data(0,"");
            aadharpay_rpt.setName(aaharpayrpt);
            aadharpay_rpt.setPhoto(R.drawable.aepsreport);
            reportArray.add(aadharpay_rpt);

            listview_data matm_rpt = new listview_data(0,"");
            matm_rpt.setName(matm_report);
            matm_rpt.setPhoto(R.drawable.aepsreport);
            reportArray.add(matm_rpt);

            listview_data quickdhan_rpt = new listview_data(0,"");
            quickdhan_rpt.setName(quickrpt);
            quickdhan_rpt.setPhoto(R.drawable.aepsreport);
            reportArray.add(quickdhan_rpt);

        }
        else
        {
            // Second-branch order: transaction status, transaction report, my ledger, top-up
            // received, member ledger, member list, member outstanding, top-up list, member
            // discount ledger, and discount matrix.
            listview_data tand = new listview_data(0,"");
            tand.setName(trnstst);
            tand.setPhoto(R.drawable.trnststus);
            reportArray.add(tand);

            listview_data privacy = new listview_data(0,"");
            privacy.setName(trnreport);
            privacy.setPhoto(R.drawable.trnreport);
            reportArray.add(privacy);

            listview_data share = new listview_data(0,"");
            share.setName(myledger);
            share.setPhoto(R.drawable.myledger);
            reportArray.add(share);

            // Unlike the other rows, this one also passes the label as the second constructor
            // argument.
            listview_data about = new listview_data(0,trancerecv);
            about.setName(trancerecv);
            about.setPhoto(R.drawable.topupreceive_list);
            reportArray.add(about);

            listview_data help = new listview_data(0,"");
            help.setName(memberledger);
            help.setPhoto(R.drawable.ledger);
            reportArray.add(help);

            listview_data aeps = new listview_data(0,"");
            aeps.setName(memberlist);
            aeps.setPhoto(R.drawable.memberlist);
            reportArray.add(aeps);

            listview_data tes = new listview_data(0,"");
            tes.setName(moutstanding);
            tes.setPhoto(R.drawable.memberoutstanding);
            reportArray.add(tes);

            listview_data discSett = new listview_data(0,"");
            discSett.setName(topuplist);
            discSett.setPhoto(R.drawable.topuplist);
            reportArray.add(discSett);

            listview_data offlinds = new listview_data(0,"");
            offlinds.setName(memledger);
            offlinds.setPhoto(R.drawable.ledger);
            reportArray.add(offlinds);


            listview_data discSet = new listview_data(0,"");
            discSet.setName(discmatrix);
            discSet.setPhoto(R.drawable.discountmatrix);
            reportArray.add(discSet);

        }




        // The adapter is built only after the branch has finished adding rows, so the whole list
        // shows on first layout.
        AdapterReportList myAdapter=new AdapterReportList(getContext(),reportArray);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        reportList.setLayoutManager(linearLayoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(myAdapter);

        return rootView;


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
