/*
 * Loads the member discount ledger for a date range into a RecyclerView. onCreate uses today as
 * both ends of the range and calls getreport at once. Picking a range from the floating button's
 * date picker triggers onDateSet, which rebuilds the date strings and calls getreport again.
 * getreport validates the range, then either offers a wallet choice through walletSelection when
 * ResponseString.getDMR() is 2, or calls webServiceCalling with wallet 1. webServiceCalling runs
 * AsynctaskLedger and fills the list from its callback. The date parts are static fields, so every
 * instance of this screen shares them.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AdapterLedger;
import com.rentetra.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class MemberDiscLedgerReportInput extends BaseActivity implements clearControl, DatePickerDialog.OnDateSetListener {
	RecyclerView memledgerreport,ledgerreport;
	Boolean alertdialog = false;
	ArrayList<AutocompletetextviewGeSe> name1 = null;
	AutoCompleteAdapter2 adapter;
	AutoCompleteTextView ledgerMmemberView;
	/**
	 * The member code filter passed to AsynctaskLedger. It stays empty unless an item is picked in
	 * the filter dialog's autocomplete.
	 */
	String selectedMcode = "",selectedFirm, selectedMob;
	static TextView dateEdit,dateToEdit;
	/**
	 * The month fields hold 1-based months (January is 1), unlike Calendar. That is why onCreate
	 * and onDateSet add 1 before storing them.
	 */
	private static int fromyear;
	private static int frommonth;
	private static int fromday;
	private static int toyear;
	private static int tomonth;
	private static int today;

	Calendar c ;
	private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
	FloatingActionButton fab_filter;

	/**
	 * Range strings sent to the service, built as day/month/year with no zero padding, so
	 * single-digit days and months stay one digit.
	 */
	String date, date1;
	String currentdate;
	Button btn_ledgersubmit;
	Dialog dialog_report;


	static int i = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.myledger);
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MemberDiscLedgerReportInput.this));
		toolbardesign(getResources().getString(R.string.lbl_memberdiscledger));
		final ImageView img_back = (ImageView) findViewById(R.id.back);
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MemberDiscLedgerReportInput.this.onBackPressed();
			}
		});

		// Starts with wallet 1, the same value getreport uses when no wallet choice is offered.
		selectedWallet = 1;
		name1 = new ArrayList<>();
		c = Calendar.getInstance();
		fromyear = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based. Adding 1 makes it match the 1-based month fields.
		frommonth = c.get(Calendar.MONTH)+1;
		fromday = c.get(Calendar.DAY_OF_MONTH);

		// The first load covers a single day: both ends of the range equal today.
		toyear = fromyear;
		tomonth = frommonth;
		today = fromday;
		date = fromday + "/" + frommonth + "/" + fromyear;
		date1 = today + "/" + tomonth + "/" + toyear;

		ledgerreport = (RecyclerView) findViewById(R.id.ledgerreport);

		fab_filter = (FloatingActionButton) findViewById(R.id.fab_filter);
		fab_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// c is assigned only in onCreate, so the picker opens on the day the screen was
				// created, not on the last chosen range. Calendar's 0-based month is passed as is.
				DatePickerDialog dpd = DatePickerDialog.newInstance(MemberDiscLedgerReportInput.this,c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.setAutoHighlight(true);
				// The transition overlap settings are applied only on API 21 and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					dpd.setAllowEnterTransitionOverlap(true);
					dpd.setAllowReturnTransitionOverlap(true);
				}
				dpd.show(getFragmentManager(), "Datepickerdialog");
			}
		});


		getreport();  // load the report for the current dates

	}

	/**
	 * Runs the request only when a connection is available, and shows the no-internet toast
	 * otherwise. AsynctaskLedger receives date, date1, selectedMcode and the column keys it maps
	 * into LedgerGeSe rows.
	 */
	private void webServiceCalling(final MemberDiscLedgerReportInput ctx, final int Wallet_ID) throws Exception
	{
		if (isInternetConnected(MemberDiscLedgerReportInput.this))
		{

				final AsynctaskLedger obj = new AsynctaskLedger(MemberDiscLedgerReportInput.this,date,date1, new LedgerCallback() {
					@Override
					public void run(ArrayList<LedgerGeSe> result) {
						// Success is read from the shared ResponseString code rather than from
						// result. Code "0" shows the list, and any other code shows the stored
						// message.
						if (ResponseString.getStcode().equals("0")) {
							AdapterLedger RegAdapter = new AdapterLedger(result,MemberDiscLedgerReportInput.this);
							// Each successful load installs a new layout manager and adapter,
							// replacing the previous ones.
							RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MemberDiscLedgerReportInput.this);
							ledgerreport.setLayoutManager(mLayoutManager);
							ledgerreport.setItemAnimator(new DefaultItemAnimator());
							ledgerreport.setAdapter(RegAdapter);
							ledgerreport.setVisibility(View.VISIBLE);
						} else {
							BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this,ResponseString.getStmsg(), R.drawable.error);
							return;
						}

					}

				}, selectedMcode, 0, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
				// Starts the fetch for the GetMemberDiscLedger service method through the task's
				// onPreExecute.
				obj.onPreExecute("GetMemberDiscLedger");

	} else {
			BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);

		}
	}

	@Override
	public void onBackPressed() {
		// Goes to the home screen with backpage set to "report". This activity is not finished
		// here.
		Intent i = new Intent(MemberDiscLedgerReportInput.this, HomePage.class);
		i.putExtra("backpage", "report");
		startActivity(i);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}

	@Override
	public void selectCall(int walletID) {

		try {
			webServiceCalling(MemberDiscLedgerReportInput.this, selectedWallet);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	@Override
	public void onDateSet(DatePickerDialog view, int yearFinal, int monthOfYearFinal, int dayOfMonthFinal,int yearFinal1, int monthOfYearFinal1, int dayOfMonthFinal1) {

		fromyear = yearFinal;
		frommonth = monthOfYearFinal;
		frommonth = frommonth + 1;
		fromday = dayOfMonthFinal;

		toyear = yearFinal1;
		tomonth = monthOfYearFinal1;
		tomonth=tomonth+1;
		today = dayOfMonthFinal1;

		date = fromday + "/" + frommonth + "/" + fromyear;
		date1 = today + "/" + tomonth + "/" + toyear;


		getreport(); // load the report for the selected dates

	}

	/**
	 * Builds the slide-in filter dialog with a date field and a submit button. The member
	 * autocomplete is set to GONE, so selectedMcode keeps its current value.
	 */
	void reportfilter_dialog()
	{
		dialog_report = new Dialog(MemberDiscLedgerReportInput.this, R.style.DialogSlideAnim);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// java.util.Objects exists only from API 19, so older versions take the plain call in
			// the else branch.
			Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		} else {
			dialog_report.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_report.setContentView(R.layout.memberledger);
		dialog_report.setCancelable(true);

		dateEdit = (TextView) dialog_report.findViewById(R.id.setLedgerFromdate);
		btn_ledgersubmit = (Button) dialog_report.findViewById(R.id.btn);

		ledgerMmemberView = (AutoCompleteTextView) dialog_report.findViewById(R.id.autoCompleteTextView1);
		ledgerMmemberView.setVisibility(View.GONE);

		// Forces typed text to upper case.
		ledgerMmemberView.setFilters(new InputFilter[] {new InputFilter.AllCaps() });
		// The adapter is attached only when the list is not null. Suggestions appear after three
		// typed characters.
		name1 = GetList(this, "");
		if (name1!= null) {
			adapter = new AutoCompleteAdapter2(this,R.layout.autocompletetextview_layout,name1);

			ledgerMmemberView.setThreshold(3);
			ledgerMmemberView.setAdapter(adapter);

		}
		ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Checks that the adapter has items before reading the one at position i. The
				// firm, mobile number and member code are then copied from that item.
				if (adapter.getCount() > 0 ) {
					closeKeyboard(MemberDiscLedgerReportInput.this);
					AutocompletetextviewGeSe selectedItem = adapter
							.getItem(i);
					selectedFirm = selectedItem
							.getAfirm();
					selectedMob = selectedItem.getAmob();
					selectedMcode = selectedItem.getAmcode();
				}
			}

			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		dateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				DatePickerDialog dpd = DatePickerDialog.newInstance(MemberDiscLedgerReportInput.this,c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.setAutoHighlight(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					dpd.setAllowEnterTransitionOverlap(true);
					dpd.setAllowReturnTransitionOverlap(true);
				}
				dpd.show(getFragmentManager(), "Datepickerdialog");




			}
		});


		btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Validates both ends of the range using the 1-based month fields, so the values
				// from onCreate or onDateSet pass through unchanged.
				boolean result = validateDate(MemberDiscLedgerReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
				if (result) {
					try {

						// A DMR value of 2 offers a choice between the two wallets. Otherwise
						// wallet 1 is requested directly.
						if (ResponseString.getDMR() == 2) {
							final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
							walletSelection(MemberDiscLedgerReportInput.this, items);



							} else {
							selectedWallet = 1;
							webServiceCalling(MemberDiscLedgerReportInput.this, selectedWallet);
						}
					} catch (Exception exp) {
						// The exception is dropped here, and only the default crash handler is set
						// again.
						Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MemberDiscLedgerReportInput.this));
					}
				}

			}
		});
		dialog_report.show();
	}

	/**
	 * Runs the same validation and wallet logic as the dialog's submit button, using the range
	 * currently stored in the static fields.
	 */
	private void getreport() {


		boolean result = validateDate(MemberDiscLedgerReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
		if (result) {
			try {

				if (ResponseString.getDMR() == 2) {
					final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
					walletSelection(MemberDiscLedgerReportInput.this, items);
				} else {
					selectedWallet = 1;
					webServiceCalling(MemberDiscLedgerReportInput.this, selectedWallet);

				}
			} catch (Exception exp) {
				Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
						MemberDiscLedgerReportInput.this));
			}
		}

	}

	@Override
	public void onClearControl() {

	}
}
