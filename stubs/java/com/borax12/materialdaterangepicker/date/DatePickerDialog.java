// Stand-in for Material Date Range Picker (com.borax12.materialdaterangepicker), not served by any registry: asks the start date, then the end date, with the platform DatePickerDialog.
package com.borax12.materialdaterangepicker.date;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /** The platform pickers show one date each; there is no range to highlight. */
    public void setAutoHighlight(boolean autoHighlight) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        Bundle args = getArguments();
        android.app.DatePickerDialog from = new android.app.DatePickerDialog(activity,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        askEndDate(activity, year, month, day);
                    }
                }, args.getInt("year"), args.getInt("month"), args.getInt("day"));
        from.setTitle("From date");
        return from;
    }

    private void askEndDate(Activity activity, final int year, final int month, final int day) {
        android.app.DatePickerDialog to = new android.app.DatePickerDialog(activity,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int yearEnd, int monthEnd, int dayEnd) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, year, month, day, yearEnd, monthEnd, dayEnd);
                        }
                    }
                }, year, month, day);
        to.setTitle("To date");
        // The end-date picker is a plain dialog, not a fragment, so unlike the library's single
        // dialog it is lost on a configuration change and the listener is never called.
        to.show();
    }
}
