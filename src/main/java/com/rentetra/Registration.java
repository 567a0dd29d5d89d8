/*
 * Runs a member registration form: on creation it fills a state spinner from a local table, then
 * fetches the pattern list, the group list and, for some member levels, a scheme list, filling the
 * discount, group and scheme spinners as each load finishes. A progress dialog is shown before
 * these loads and closed when the last one in the chain finishes. On submit the click handler
 * checks the fields in a fixed order, maps the spinner positions to ids in the matching lists and
 * sends a "MemberRegistration" request. A success reply refreshes the member list and clears the
 * form.
 */
package com.rentetra;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskSchemeList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.SPPatternGroupAdapter;
import com.rentetra.adapter.SpinnerSchemeAdapter;

import java.util.ArrayList;

public class Registration extends BaseActivity {

	/**
	 * Static, so these spinner references are shared by every instance of the activity and hold
	 * the views of the most recently created one.
	 */
	static Spinner spinnerDiscount, spinnerGroup, spinnerScheme, spinnerState;
	Button rgstrButton;
	ArrayList<PatternGroupGeSe> patternArray, groupArray, schemeArray;
	ArrayList<StateData> stateArray;
	DatabaseHelper db;
	SPPatternGroupAdapter adapter, dadapter;
	SpinnerSchemeAdapter schemeAdapter;
	SPStateAdapter stateAdapter;
	AsynctaskPatternList myPattern;
	AsynctaskGroupList myGroup;
	AsynctaskSchemeList myScheme;
	/**
	 * Only schemeId is given an initial value here; it stays the empty string whenever isScheme is
	 * false, and that value is what the registration request then carries.
	 */
	String discountId, email, groupId, schemeId = "";
	String mobile, fname, lname, firm, address = "", city = "";
	PatternGroupGeSe pggse;
	TextView txtScheme;
	/**
	 * Set only by the getScheme callback; it decides whether submit requires a scheme selection or
	 * a state selection, and whether schemeId is read from the scheme spinner.
	 */
	boolean isScheme = false;
	private EditText editMobile, editFname, editLname, editEmail, editFirm, editPanno, editAadharno, editAddress,
            editCity, editPincode;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		// Installs the crash handler only if it is not already the default, so creating the
		// activity again does not replace one handler with another.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}
		toolbardesign(getResources().getString(R.string.txt_Registration));
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		db = new DatabaseHelper(this);
		editFname = (EditText) findViewById(R.id.fname);
		editLname = (EditText) findViewById(R.id.lname);
		editFirm = (EditText) findViewById(R.id.firm);
		editEmail = (EditText) findViewById(R.id.email);
		editMobile = (EditText) findViewById(R.id.mobile);
		editPanno = (EditText) findViewById(R.id.pancard);
		editAadharno = (EditText) findViewById(R.id.aadharno);
		editAddress = (EditText) findViewById(R.id.address);
		editCity = (EditText) findViewById(R.id.city);
		editPincode = (EditText) findViewById(R.id.pincode);

		rgstrButton = (Button) findViewById(R.id.btnRegister);
		spinnerDiscount = (Spinner) findViewById(R.id.sDiscount);
		spinnerGroup = (Spinner) findViewById(R.id.sGroup);
		spinnerScheme = (Spinner) findViewById(R.id.sScheme);
		txtScheme = (TextView) findViewById(R.id.txtScheme);
		spinnerState = (Spinner) findViewById(R.id.sState);
		try {
			// Both values must be non-empty before either is parsed; for example "2" and "3" set
			// membertype 2 and rtlevel 3. A non-numeric value logs the exception and leaves the
			// earlier Constants values in place.
			if (!ResponseString.getMemberType().equalsIgnoreCase("")
					&& !ResponseString.getRTLevel().equalsIgnoreCase("")) {
				Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
				Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		patternArray = new ArrayList<>();
		groupArray = new ArrayList<>();
		schemeArray = new ArrayList<>();
		stateArray = new ArrayList<>();
		// The state spinner is filled from the local state table, so it does not depend on a
		// network connection.
		stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);
		refreshStateSpinner();
		// The dialog is closed by whichever step ends the load chain: the group callback, the
		// scheme callback, or the no-internet branch below.
		showProgressDialog(this);
		if (patternArray.isEmpty() || patternArray.size() <= 0 || groupArray.isEmpty() || groupArray.size() <= 0) {
			if (isInternetConnected(Registration.this)) {
				try {
					// The pattern callback ignores its list and only starts the group task, so the
					// two loads run one after the other.
					myPattern = new AsynctaskPatternList(this, new PGinterface() {
						@Override
						public void run(ArrayList<PatternGroupGeSe> list) {
							myGroup.onPreExecute("GetGroupList");
						}
					}, "PATTERNID", "PATTERNNAME");

					// After the group task finishes, both lists are read back from the local
					// pattern and group tables rather than taken from the callback argument, and
					// both spinners get new adapters.
					myGroup = new AsynctaskGroupList(this, new PGinterface() {
						@Override
						public void run(ArrayList<PatternGroupGeSe> list) {
							patternArray = GetPatternList(Registration.this,
									DatabaseHelper.sqtable_PatternListInfo, "PatternID", "PatternName");
							groupArray = GetGroupList(Registration.this,
									DatabaseHelper.sqtable_GroupListInfo, "GroupID", "GroupName");
							refreshPatternSpinner();
							refreshGroupSpinner();
							// The scheme list is only fetched for the member level just below
							// rtlevel; for example rtlevel 3 and membertype 2 load schemes, while
							// membertype 1 closes the dialog and leaves the scheme spinner as laid
							// out.
							if (Constants.membertype == Constants.rtlevel - 1) {
								getScheme();
							} else {
								closeProgressDialog();
							}
						}
					}, "GROUPID", "GROUPNAME");

					// This call starts the chain; myGroup must already be assigned above, because
					// the pattern callback uses it.
					myPattern.onPreExecute("GetPatternList", 0);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			} else {
				toastValidationMessage(Registration.this,
						getResources().getString(R.string.checkinternet), R.drawable.error);
				closeProgressDialog();
			}
		} else {
			refreshPatternSpinner();
			refreshGroupSpinner();

			if (Constants.membertype == Constants.rtlevel - 1) {
				getScheme();
			} else {
				closeProgressDialog();
			}
		}
		rgstrButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button is disabled for the whole submit and re-enabled on every validation
				// failure and when the server reply arrives, so a second tap cannot send a
				// duplicate request.
				rgstrButton.setEnabled(false);
				if (editFirm.getText().toString().length() == 0) {
					rgstrButton.setEnabled(true);
					editFirm.setError(getResources().getString(R.string.plsenterfirm));
					editFirm.requestFocus();
					return;
				}
				if (editFname.getText().toString().length() == 0) {
					rgstrButton.setEnabled(true);
					editFname.setError(getResources().getString(R.string.plsenterfname));
					editFname.requestFocus();
					return;
				}
				if (editLname.getText().toString().length() == 0) {
					rgstrButton.setEnabled(true);
					editLname.setError(getResources().getString(R.string.plsenterlname));
					editLname.requestFocus();
					return;
				}
				if (editMobile.getText().toString().length() == 0) {
					rgstrButton.setEnabled(true);
					editMobile.setError(getResources().getString(R.string.plsentermobileno));
					editMobile.requestFocus();
					return;
				}
				// The mobile number must be exactly 10 characters; for example a 9-character entry
				// passes the empty check above but fails here.
				if (editMobile.getText().toString().length() != 10) {
					rgstrButton.setEnabled(true);
					editMobile.setError(getResources().getString(R.string.mobilelength));
					editMobile.requestFocus();
					return;
				}
				if (editAddress.getText().toString().length() == 0) {
					rgstrButton.setEnabled(true);
					editAddress.setError(getResources().getString(R.string.plsenteradres));
					editAddress.requestFocus();
					return;
				}
				if (editCity.getText().toString().length() == 0) {
					rgstrButton.setEnabled(true);
					editCity.setError(getResources().getString(R.string.plsentercity));
					editCity.requestFocus();
					return;
				}
				// A spinner reports a negative position (no selection) when its adapter has no
				// items, so this catches a list that failed to load.
				if(spinnerDiscount.getSelectedItemPosition() < 0) {
					rgstrButton.setEnabled(true);
					TextView errorText = (TextView) spinnerDiscount.getSelectedView();
					if (errorText != null)
						errorText.setError(getResources().getString(R.string.plsenterdiscount));
					spinnerDiscount.requestFocus();
					return;
				}
				if(spinnerGroup.getSelectedItemPosition() < 0) {
					rgstrButton.setEnabled(true);
					TextView errorText = (TextView) spinnerGroup.getSelectedView();
					if (errorText != null)
						errorText.setError(getResources().getString(R.string.plsentergroup));
					spinnerGroup.requestFocus();
					return;
				}
				// A scheme is required only when the scheme list loaded successfully; otherwise a
				// state must be selected, and that failure also shows a toast.
				if (isScheme){
					if(spinnerScheme.getSelectedItemPosition() < 0) {
						rgstrButton.setEnabled(true);
						TextView errorText = (TextView) spinnerScheme.getSelectedView();
						if (errorText != null)
							errorText.setError(getResources().getString(R.string.plsenterschem));
						spinnerScheme.requestFocus();
						return;
					}
				}else{
					if(spinnerState.getSelectedItemPosition() < 0) {
						spinnerState.requestFocus();
						toastValidationMessage(Registration.this, "Please Select State", R.drawable.error);
						TextView errorText = (TextView) spinnerState.getSelectedView();
						if (errorText != null)
							errorText.setError(getResources().getString(R.string.plsenterstate));
						spinnerState.requestFocus();
						rgstrButton.setEnabled(true);
						return;
					}
				}
				email = editEmail.getText().toString();
				// Email is optional; it is format-checked only when something was typed.
				if (email.length() > 0) {
					Boolean reesult = isValidEmail(email);
					Log.d("reesult", reesult.toString());
					if (!reesult) {
						rgstrButton.setEnabled(true);
						editEmail.setError(getResources().getString(R.string.plsenteremailformat));
						editEmail.requestFocus();
						return;
					}
				}
				fname = editFname.getText().toString();
				lname = editLname.getText().toString();
				firm = editFirm.getText().toString();
				address = editAddress.getText().toString();
				city = editCity.getText().toString();
				mobile = editMobile.getText().toString();
				// Spinner positions index straight into the same lists the adapters were built
				// from, so each list and its adapter must stay in step.
				PatternGroupGeSe pgse = patternArray.get(spinnerDiscount.getSelectedItemPosition());
				discountId = pgse.getPatternId();
				pgse = groupArray.get(spinnerGroup.getSelectedItemPosition());
				groupId = pgse.getGroupId();
				// The state id is read even when isScheme is true, and it is sent as a string in
				// the request.
				StateData sd = stateArray.get(spinnerState.getSelectedItemPosition());
				int stateID = sd.getStateID();
				if (isScheme){
					pggse = schemeArray.get(spinnerScheme.getSelectedItemPosition());
					schemeId = pggse.getSchemeId();
				}
				try {
					if (isInternetConnected(Registration.this)) {
						// The request arguments are positional, so their order must match what
						// AsyncTaskCommon expects; the empty string before address is passed as a
						// fixed value.
						new AsyncTaskCommon(Registration.this, new callback() {
							@Override
							public void run(String result) {

								rgstrButton.setEnabled(true);
								// A status code of "0" is treated as success; any other code shows
								// the server message as an error toast and leaves the form filled.
								if (ResponseString.getStcode().equals("0")) {
									refreshMemberList();
									AlertDialog.Builder ad = new AlertDialog.Builder(Registration.this);
									ad.setTitle(R.string.app_name);
									ad.setMessage(ResponseString.getStmsg());
									ad.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog,
																	int which) {

													// Clearing runs only when the user taps OK, so the
													// entered data stays visible while the success
													// message is shown.
													editEmail.setText("");
													editFirm.setText("");
													editFname.setText("");
													editLname.setText("");
													editMobile.setText("");
													editPanno.setText("");
													editAddress.setText("");
													editCity.setText("");
													editPincode.setText("");
													editAadharno.setText("");
													spinnerGroup.setSelection(0);
													spinnerDiscount.setSelection(0);
													spinnerState.setSelection(0);
													editFirm.requestFocus();
													if (isScheme)
													spinnerScheme.setAdapter(schemeAdapter);
													dialog.dismiss();
												}
											});
									ad.show();
								} else {
									toastValidationMessage(Registration.this,
											ResponseString.getStmsg(), R.drawable.error);
								}
							}
						}, fname, firm, lname, mobile, email, groupId, discountId,
								schemeId, editPanno.getText().toString(), editAadharno.getText().toString(), city,stateID+"", editPincode.getText().toString(),"",address)
								.onPreExecute("MemberRegistration");
					} else
					{
						toastValidationMessage(Registration.this,
								getResources().getString(R.string.checkinternet), R.drawable.error);
						rgstrButton.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		});
	}

	/** the new member joins the member list the member pickers read */
	void refreshMemberList() {
		try {
			if (isInternetConnected(Registration.this)) {
				// The callback does nothing with the returned list; the status of this request is
				// not checked here.
				new AsynctaskMemberList(Registration.this, new MemberListCallback() {
					@Override
					public void run(ArrayList<MemebrListGeSe> marray) {
					}
				}, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE",
						"MEMBERID", "MEMBERCODE", "DMRBAL")
						.onPreExecute("GetMemberList");
			} else {
				toastValidationMessage(Registration.this,
						getResources().getString(R.string.checkinternet), R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * Fetches membership schemes and shows or hides the scheme row based on the reply's status
	 * code. It also sets isScheme, which submit uses to choose between the scheme check and the
	 * state check.
	 */
	void getScheme() {
		if (isInternetConnected(Registration.this)) {
			try {
				myScheme = new AsynctaskSchemeList(this, new PGinterface() {
					@Override
					public void run(ArrayList<PatternGroupGeSe> patternArray) {
						// The callback's parameter shadows the patternArray field; on success that
						// list becomes the scheme list, so the field itself is left unchanged.
						if (ResponseString.getStcode().equalsIgnoreCase("0")) {
							schemeArray = patternArray;
							schemeAdapter = new SpinnerSchemeAdapter(Registration.this, R.layout.listview_raw, schemeArray);
							spinnerScheme.setAdapter(schemeAdapter);
							spinnerScheme.setVisibility(View.VISIBLE);
							txtScheme.setVisibility(View.VISIBLE);
							isScheme = true;
						} else {
							spinnerScheme.setVisibility(View.GONE);
							txtScheme.setVisibility(View.GONE);
							isScheme = false;
						}
						// Runs on both the success and failure branches, ending the progress
						// dialog started in onCreate.
						closeProgressDialog();
					}
				}, "SCMID", "SCMNAME");
				myScheme.onPreExecute("GetMembershipSchemeList");
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		} else {
			toastValidationMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
		}
	}

	@Override
	public void onBackPressed() {
		// Opens HomePage with the extra backpage=home and a slide animation instead of calling the
		// default back behaviour, so this method itself does not finish the activity.
		Intent in1 = new Intent(Registration.this, HomePage.class);
		in1.putExtra("backpage", "home");
		startActivity(in1);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open progress dialog so it does not outlive the visible screen.
		closeProgressDialog();
	}

	/**
	 * Builds a new adapter over groupArray each time it is called; passing false, where the
	 * pattern spinner passes true, is the only difference from refreshPatternSpinner.
	 */
	public void refreshGroupSpinner() {
		try {
			if (groupArray != null) {
				dadapter = new SPPatternGroupAdapter(Registration.this, R.layout.listview_raw, groupArray,
						false);
				// notifyDataSetChanged is called on a brand-new adapter before it is attached to
				// the spinner.
				dadapter.notifyDataSetChanged();
				spinnerGroup.setAdapter(dadapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * Builds a new adapter over patternArray for the discount spinner, skipping the step when the
	 * list is null.
	 */
	public void refreshPatternSpinner() {
		try {
			if (patternArray != null) {
				adapter = new SPPatternGroupAdapter(Registration.this, R.layout.listview_raw, patternArray,
						true);
				adapter.notifyDataSetChanged();
				spinnerDiscount.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * Builds a new adapter over stateArray for the state spinner; a null list leaves the spinner
	 * unchanged.
	 */
	public void refreshStateSpinner() {
		try {
			if (stateArray != null) {
				stateAdapter = new SPStateAdapter(Registration.this, R.layout.listview_raw, stateArray);
				stateAdapter.notifyDataSetChanged();
				spinnerState.setAdapter(stateAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
}
