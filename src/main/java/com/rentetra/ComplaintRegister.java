/*
 * Collects a complaint type, free-text details and, when ResponseString requires it, an SMS PIN,
 * then submits them through AsyncTaskCommon. The spinner labels come from the complaintType string
 * array, and compType maps each label to its array index, which is what gets sent. Clicking the
 * button validates fields in order and stops at the first failure. A reply with status code "0"
 * opens toastdialog, whose OK button resets the form; other codes show the server message as an
 * error.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ComplaintRegister extends BaseActivity {
	EditText tx1, pin;
	Spinner sp1;
	TextInputLayout smspin_textInputLayout;
	/**
	 * Label to index as a string: the entry at index 2 maps to "2". A repeated label keeps only
	 * its last index, while compTypeArray keeps both entries.
	 */
	private HashMap<String, String> compType = new HashMap<>();
	String complaintData;
	String mcompType;
	ArrayList<String> compTypeArray = new ArrayList<String>();
	SpinnerAdapter aa;
	String smspin = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaintregister);
		toolbardesign(getResources().getString(R.string.txt_complaint));
		ImageView toolbar_back = (ImageView)findViewById(R.id.back);
		toolbar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}
		compType.clear();
		sp1 = (Spinner) findViewById(R.id.compspinner);
		tx1 = (EditText) findViewById(R.id.compdtls);
		pin = (EditText) findViewById(R.id.ePin);

		smspin_textInputLayout = (TextInputLayout) findViewById(R.id.complaintregstr_smspin);

		// Visibility follows the flag at creation; the submit click reads the flag again, so the
		// PIN check follows its current value.
		boolean reqSmspin = ResponseString.getRequiredSmsPin();
		if (reqSmspin) {
			smspin_textInputLayout.setVisibility(View.VISIBLE);
			pin.setVisibility(View.VISIBLE);
		} else {
			smspin_textInputLayout.setVisibility(View.GONE);
			pin.setVisibility(View.GONE);
		}

		String[] ComplaintType = getResources().getStringArray(R.array.complaintType);
		for (int i = 0; i < ComplaintType.length; i++) {
			compType.put(ComplaintType[i], String.valueOf(i));
			compTypeArray.add(ComplaintType[i]);
		}

		aa = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, compTypeArray);
		sp1.setAdapter(aa);
		sp1.setClickable(true);
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Clears an error left on the selected row; the cast expects the adapter's row view to
			// be a TextView.
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				((TextView) sp1.getSelectedView()).setError(null);
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Checks run in order: placeholder "Select" (any case), empty details, then the
				// PIN. Details made only of spaces pass, since the length is not trimmed.
				String strspinner = sp1.getSelectedItem().toString();


				if (strspinner.equalsIgnoreCase("Select")) {
					ToastValidationDialog(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnttype));
					return;
				}
				if (tx1.getText().toString().length() == 0) {
					ToastValidationDialog(ComplaintRegister.this, getResources().getString(R.string.plsslctcmplnt));
					return;
				}

				if (ResponseString.getRequiredSmsPin()) {
					String ePin = pin.getText().toString();
					if (!checkSMSPin(ComplaintRegister.this, ePin)) {
						pin.setError(BasePage.ErrorSMSPin);
						pin.requestFocus();
						return;
					}
				}

				complaintData = tx1.getText().toString();
				strspinner = sp1.getSelectedItem().toString();
				// The index string for the chosen label, not the label, is sent with the details.
				mcompType = compType.get(strspinner);
				try {
					if (isInternetConnected(ComplaintRegister.this)) {
						new AsyncTaskCommon(ComplaintRegister.this,
								new callback() {
									@Override
									public void run(String result) {
										// Status code "0" opens the success dialog; any other code
										// shows the server message with the error icon.
										if (ResponseString.getStcode().equals("0")) {
											toastdialog(ComplaintRegister.this,
													ResponseString.getStmsg(),
													R.drawable.success);
										} else {
											BasePage.toastValidationMessage(
													ComplaintRegister.this,
													ResponseString.getStmsg(),
													R.drawable.error);
										}
									}
								}
								, mcompType, complaintData).onPreExecute("ComplaintRegister");
					} else {
						BasePage.toastValidationMessage(ComplaintRegister.this, getResources().getString(R.string.checkinternet), R.drawable.error);
					}
				} catch (Exception e) {
					// Failures while starting the request are only logged; the user sees no
					// message.
					Crashlytics.logException(e);
				}
			}
		});
	}

	@Override
	public void toastdialog(Context context, String validation_message, int icon) {
		try {
			final Dialog dialog_main_submenu = new Dialog(context);
			dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_main_submenu.setContentView(R.layout.toast_error_dialog);
			Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView txt_errormsg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
			Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
			Button btn_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);
			ImageView img_error = dialog_main_submenu.findViewById(R.id.error_icon);
			img_error.setBackgroundResource(icon);
			txt_errormsg.setText(validation_message);

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_main_submenu.dismiss();
					// Setting the same adapter again returns the spinner to its first entry.
					sp1.setAdapter(aa);
					tx1.setText("");
					if (ResponseString.getRequiredSmsPin()) {
						pin.setText("");
					}
					tx1.requestFocus();
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_main_submenu.dismiss();
				}
			});
			dialog_main_submenu.setCancelable(false);
			dialog_main_submenu.show();
		} catch (ClassCastException exception) {
			exception.printStackTrace();
			toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
		}
	}

	@Override
	public void onBackPressed() {
		// Opens HomePage with backpage "support" without calling finish or super, so this screen
		// stays on the back stack.
		Intent intent = new Intent(this, HomePage.class);
		intent.putExtra("backpage", "support");
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog left open by a request when the screen loses focus.
		closeProgressDialog();
	}
}
