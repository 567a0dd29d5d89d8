/*
 * Shows one page of the transaction report, filtered to a single service type chosen by the page
 * position. newInstance puts the position in the arguments, onCreate maps it to a service-type
 * code, and onCreateView finds the views and calls GetRechargeReports. GetRechargeReports hands
 * the shared AsynctaskTrnReports.trnreportArray to BankFilter, whose constructor filters at once
 * on the UI thread and then either fills the RecyclerView or shows the not-found label.
 * Separately, getUtilityServices reads operators of a service type from the local database, and
 * getServicesUtility asks for a download of each operator icon missing from storage, after
 * checking storage permissions.
 */
package com.rentetra.Fragment;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.AdapterUtilityServices;
import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.crashlytics.android.Crashlytics;
import com.rentetra.R;
import com.rentetra.adapter.AdapterTrnReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class RechargeReportFragment extends Fragment {


    /**
     * Bundle key under which newInstance stores the page position read in onCreate.
     */
    private static final String ARG_POSITION = "position";
    TextView calendar_date_display;
    final String TAG = "686";
    private String frdate;
    RecyclerView ubserviceList;
    AdapterUtilityServices adapterUtility;
    BasePage baseP;
    TextView txtServiceNotFound;
    ArrayList<OperatorListGeSe> oprArray;
    File extBaseDir;
    ArrayList<TrnReportStatusGeSe> mData = new ArrayList<>();
    private String service_type;
    private Calendar currentDate = Calendar.getInstance();
    /**
     * Static, so every instance shares it; each newInstance call overwrites it, and unlike the
     * position it is not kept in the fragment arguments.
     */
    static String temp = "0";


    /**
     * An empty public constructor lets the framework recreate the fragment; the arguments then
     * come from the saved Bundle.
     */
    public RechargeReportFragment() {

    }


    // newInstance constructor for creating fragment with arguments
    public static RechargeReportFragment newInstance(int position, String type) {


        RechargeReportFragment fragmentFirst = new RechargeReportFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        // Only the position goes into the arguments; the type goes to the shared static field.
        RechargeReportFragment.temp = type;
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was created with arguments, as newInstance
        // does, so this line needs that setup.
        int position = getArguments().getInt(ARG_POSITION);


        // Maps page positions 0 to 8 onto service-type codes, which are not sequential; for
        // example position 3 gives "14" and position 7 gives "26", while any other position gives
        // "0".
        switch (position) {
            case 0:
                service_type = "1";
                break;
            case 1:
                service_type = "2";
                break;
            case 2:
                service_type = "3";
                break;
            case 3:
                service_type = "14";
                break;
            case 4:
                service_type = "17";
                break;
            case 5:
                service_type = "11";
                break;
            case 6:
                service_type = "18";
                break;
            case 7:
                service_type = "26";
                break;
            case 8:
                service_type = "19";
                break;
            default:
                service_type = "0";

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.utilityservices_fragment, container, false);


        // Must exist before anything on this page calls its helpers.
        baseP = new BasePage();
        ubserviceList = (RecyclerView) rootView.findViewById(R.id.utilityservice_list);
        txtServiceNotFound = (TextView) rootView.findViewById(R.id.service_not_found);


        // Filtering runs during view creation and writes to ubserviceList and txtServiceNotFound,
        // so both must be looked up before this call.
        GetRechargeReports();

        return rootView;
    }


    /**
     * Queries the operator-list table for rows whose ServiceType equals the given number as text,
     * and copies each row's id, name, SMS code, mode and UB flag into a bean; a null or empty
     * cursor gives an empty list.
     */
    public ArrayList<OperatorListGeSe> getUtilityServices(Context context, int servicetype) {
        DatabaseHelper dbh = new DatabaseHelper(context);

        Cursor cursor = dbh.getParticularRecord(DatabaseHelper.sqtable_OperatorList, "ServiceType", "" + servicetype);

        ArrayList<OperatorListGeSe> Data = new ArrayList<OperatorListGeSe>();

        // The count check guards moveToFirst, because the do-while reads the first row before
        // testing anything.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String serviceID = cursor.getString(cursor.getColumnIndex("ServiceID"));
                String serviceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String operator_code = cursor.getString(cursor.getColumnIndex("SMSCode"));
                OperatorListGeSe beanData = new OperatorListGeSe();
                beanData.setServiceId(serviceID);
                beanData.setServiceName(serviceName);
                beanData.setSMSCode(operator_code);
                beanData.setServicemode(cursor.getString(cursor
                        .getColumnIndex("ServiceMode")));
                beanData.setUBFlag(cursor.getInt(cursor
                        .getColumnIndex("UBServices")));
                Data.add(beanData);
            } while (cursor.moveToNext());
        }
        return Data;

    }

    /**
     * If either storage permission is missing, it only requests both with request code 1 and
     * returns; the icon check runs on a later call once permission is granted. An empty or null
     * oprArray does nothing.
     */
    public void getServicesUtility() {

        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if (!BasePage.hasPermissions(requireActivity(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, 1);

        } else {

            if (oprArray != null) {
                if (oprArray.size() > 0) {


                    // Icons go under the public DCIM folder when external storage passes the
                    // check, otherwise under the data directory.
                    if (baseP.checkExternalStorage())
                        extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    else
                        extBaseDir = Environment.getDataDirectory();

                    for (int i = 0; i < oprArray.size(); i++) {

                        // The expected path is base dir / app name / serviceId.jpg; for example
                        // service id "5" is looked for as 5.jpg in that app folder.
                        File imgPath = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + oprArray.get(i).getServiceId() + ".jpg");
                        if (!imgPath.exists()) {

                            try {
                                // Downloads are requested only while online; offline, missing
                                // icons are skipped until a later call.
                                if (BasePage.isInternetConnected(requireActivity())) {

                                    baseP.requestForImageDownload(requireActivity(), oprArray.get(i).getServiceId(), "0", TAG);
                                    adapterUtility.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.toastValidationMessage(requireActivity(), TAG + " - " + getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        }
                    }
                }
            }


        }

    }

    /**
     * All the work happens inside the BankFilter constructor; the filter object is not kept after
     * this method returns.
     */
    public void GetRechargeReports() {

        BankFilter filter = new BankFilter(AsynctaskTrnReports.trnreportArray);
    }


    /**
     * Although it extends Filter, its constructor calls performFiltering directly on the calling
     * thread, and all view updates happen inside performFiltering.
     */
    class BankFilter extends Filter {

        ArrayList<TrnReportStatusGeSe> filteredList;

        ArrayList<TrnReportStatusGeSe> originalList;

        private Object lock;

        public BankFilter(ArrayList<TrnReportStatusGeSe> originalList) {
            this.originalList = originalList;
            // The copy is cleared at the start of performFiltering, so what ends up displayed
            // comes only from the filtering pass; originalList itself is the shared array, held by
            // reference.
            filteredList = new ArrayList<TrnReportStatusGeSe>(originalList);
            // service_type is set in onCreate, which runs before onCreateView, so it holds a code
            // here; an unmapped position filters on "0".
            performFiltering(service_type);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // A null or empty constraint keeps every row.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The match is exact after upper-casing and trimming the constraint; for example
                // "14" matches rows whose service type is "14" but not "140".
                String filterPattern = constraint.toString().toUpperCase().trim();

                for (TrnReportStatusGeSe mWords : originalList) {
                    if (mWords.getServiceType().toUpperCase().equals(filterPattern)) {
                        filteredList.add(mWords);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();

            // When rows match, a new adapter and layout manager are attached each time; when none
            // match, the list is hidden and the not-found label is shown instead.
            if (filteredList.size() > 0) {
                ubserviceList.setVisibility(View.VISIBLE);
                txtServiceNotFound.setVisibility(View.GONE);

                AdapterTrnReport adapterUtility = new AdapterTrnReport(getContext(), filteredList, R.layout.trnreport_custom_row);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                ubserviceList.setLayoutManager(layoutManager);
                ubserviceList.setItemAnimator(new DefaultItemAnimator());


                ubserviceList.setAdapter(adapterUtility);

            } else {
                txtServiceNotFound.setVisibility(View.VISIBLE);
                ubserviceList.setVisibility(View.GONE);
            }


            return results;
        }

        /**
         * Left empty, since the results are already shown inside performFiltering.
         */
        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {

        }
    }
}
