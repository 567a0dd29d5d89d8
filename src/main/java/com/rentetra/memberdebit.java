/*
 * Screen for debiting an amount from a member's wallet. Picking a member in the autocomplete box
 * stores its code, firm and mobile. A wallet is then chosen: a dialog appears when getDMR() is 2,
 * otherwise wallet 1 is used directly. selectCall then looks up the member's balance and
 * outstanding and shows them in the info panel. Submit validates the form and optional SMS PIN,
 * asks for confirmation, then sends the debit. The screen relies on shared state: selectedWallet,
 * isSelectWallet and txtBal, plus status codes and messages read back from ResponseString.
 */
package com.rentetra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;

public class memberdebit extends BaseActivity implements clearControl {
	AutoCompleteTextView member;
	EditText amount, reason, smspin;
	/**
	 * selectedMcode, selectedFirm and selectedMob come from the chosen autocomplete item; txtBal
	 * is the balance label that selectCall picks for the chosen wallet.
	 */
	String selectedMcode, selectedFirm, selectedMob, stcode, txtBal;
	Button submitButton;

	TextView tvMcode, tvName, tvMob, tvOutstanding, tvBal, txt_bal;
	LinearLayout infoLayout;
	ArrayList<AutocompletetextviewGeSe> name1 = null;

	AutoCompleteAdapter2 adapter;

	/**
	 * Parsed debit amount. Non-numeric text becomes 0, which the amont <= 0 check then rejects.
	 */
	double amont;
	DatabaseHelper db;
	AlertDialog.Builder builder;
	AlertDialog.Builder infoBuilder;
	/**
	 * Becomes true only after a successful outstanding lookup, and false again after a successful
	 * debit. Submit refuses to send while it is false.
	 */
	boolean isSelectWallet = false;
	TextInputLayout smspin_textInputLayout;

	@Override protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberdebit);
		// Installs the crash handler only if one of this type is not already the default, so
		// reopening the screen does not replace it.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		toolbardesign(getResources().getString(R.string.lbl_memberdebit));

		ImageView main_back = findViewById(R.id.back);
		main_back.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onBackPressed();
			}
		});

		infoLayout = findViewById(R.id.topup_layout2);
		infoLayout.setVisibility(View.INVISIBLE);

		submitButton = findViewById(R.id.button);

		member = findViewById(R.id.autoCompleteTextView1);
		smspin = findViewById(R.id.smspin);

		amount = findViewById(R.id.topup_amnt);
		reason = findViewById(R.id.reason);

		smspin_textInputLayout = findViewById(R.id.memberdebit_smspin);

		name1 = new ArrayList<>();

		db = new DatabaseHelper(this);

		tvName = findViewById(R.id.topup_name);
		tvMob = findViewById(R.id.topup_mob);
		tvBal = findViewById(R.id.topup_bal);
		tvOutstanding = findViewById(R.id.topup_outstanding);
		tvMcode = findViewById(R.id.topup_mcode);
		txt_bal = findViewById(R.id.txt_bal);

		member.requestFocus();
		selectedMcode = "";

		builder = new AlertDialog.Builder(this);
		infoBuilder = new AlertDialog.Builder(this);

		// The SMS PIN field and its wrapper are shown or hidden together, following the same flag
		// that submit uses to require a PIN.
		if (ResponseString.getRequiredSmsPin()) {
			smspin_textInputLayout.setVisibility(View.VISIBLE);
			smspin.setVisibility(View.VISIBLE);
		} else {
			smspin_textInputLayout.setVisibility(View.GONE);
			smspin.setVisibility(View.GONE);
		}


		// The member list is loaded once at creation. If it comes back null, no adapter is
		// attached and no suggestions appear.
		name1 = GetList(this, "");
		if (name1 != null) {
			adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1);
			// Suggestions start appearing only after three characters are typed.
			member.setThreshold(3);
			member.setAdapter(adapter);

		}

		member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (adapter.getCount() > 0) {
					closeKeyboard(memberdebit.this);


					AutocompletetextviewGeSe item = adapter.getItem(position);
					selectedFirm = item.getAfirm();
					selectedMob = item.getAmob();
					selectedMcode = item.getAmcode();

					try {
						// When getDMR() returns 2, the user chooses between two wallets. Any other
						// value fixes wallet 1 and fetches its details immediately.
						if (ResponseString.getDMR() == 2) {
							final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
							walletSelection(memberdebit.this, items);
						} else {
							selectedWallet = 1;
							selectCall(selectedWallet);
						}
					} catch (Exception e) {
						Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
					}

				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {


				// Parsing happens before validation so the amont <= 0 check sees the current text.
				if (amount.getText().toString().length() != 0) {
					try {
						amont = Double.parseDouble(amount.getText().toString());
					} catch (NumberFormatException e) {
						amont = 0;
					}
				}


				// Checks run in order. The first failing field gets an error and focus, e.g. an
				// empty reason stops submission even when the amount is valid.
				if (member.getText().toString().length() == 0) {
					member.setError(getResources().getString(R.string.plsenterfirm));
					member.requestFocus();
					return;
				} else if (amount.getText().toString().length() == 0) {
					amount.setError(getResources().getString(R.string.plsenteramnt));
					amount.requestFocus();
					return;
				} else if (reason.getText().toString().length() == 0) {
					reason.setError(getResources().getString(R.string.plsenterreason));
					reason.requestFocus();
					return;
				} else if (amont <= 0) {
					amount.setError(getResources().getString(R.string.plsentercrectamnt));
					amount.requestFocus();
					return;
				} else if (selectedMcode.isEmpty() || selectedMcode == null) {
					member.setError(getResources().getString(R.string.lbl_firmvalid));
					member.requestFocus();

				} else {
					// With a PIN required, a wrong PIN sets ErrorSMSPin on the field and stops
					// before any dialog is shown.
					if (ResponseString.getRequiredSmsPin()) {
						String pin = smspin.getText().toString();
						if (!checkSMSPin(memberdebit.this, pin)) {
							smspin.setError(ErrorSMSPin);
							smspin.requestFocus();
							return;
						}
					}
				}

				final String Remark = reason.getText().toString();

				if (isSelectWallet) {
					// The message lists code, firm text and amount, then the wallet's label and
					// the balance shown, e.g. "Amount : 50.0".
					String builderwallet = "Are you sure you want transfer money? \n" + "MCode : " + selectedMcode + "\n" + "Firm : " + member.getText() + "\n" + "Amount : " + amont + "\n" + txtBal + " : " + tvBal.getText();
					builder.setTitle(R.string.app_name);
					builder.setIcon(R.drawable.confirmation);
					builder.setMessage(builderwallet);

					builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								if (isInternetConnected(memberdebit.this)) {

									// Sends the member code, amount, wallet and remark, started
									// through onPreExecute("MemberDebit"). An stcode of "0" counts
									// as success; any other value shows the server message as an
									// error toast.
									new AsynctaskgetBalance(memberdebit.this, new callback() {
										@Override public void run(String stcode) {

											if (ResponseString.getStcode().equals("0")) {
												infoBuilder.setTitle(R.string.app_name);
												infoBuilder.setMessage(ResponseString.getStmsg());

												infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// Resets the form, the wallet and isSelectWallet so
														// the next debit needs a fresh member and wallet
														// selection.
														ResponseString.setStmsg("");
														member.setText("");
														amount.setText("");
														reason.setText("");

														if (ResponseString.getRequiredSmsPin()) {
															smspin.setText("");
														}

														infoLayout.setVisibility(View.GONE);
														selectedWallet = 1;
														member.requestFocus();
														isSelectWallet = false;
													}
												});

												// Refreshes home-screen figures before the
												// non-cancelable result dialog is shown.
												updateHomeUI(memberdebit.this);
												infoBuilder.setCancelable(false);
												infoBuilder.show();
												selectedWallet = 1;
											} else {
												toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
											}

										}
									}, selectedMcode, amont, selectedWallet, Remark, "", "BALANCE", "DISCOUNT", true).onPreExecute("MemberDebit");
								} else {
									toastValidationMessage(memberdebit.this, getResources().getString(R.string.checkinternet), R.drawable.error);
								}

							} catch (Exception e) {
								Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
							}
						}
					});

					builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							member.requestFocus();
							dialog.dismiss();
						}
					});

					builder.show();
				} else {
					toastValidationMessage(memberdebit.this, getResources().getString(R.string.selectWallet), R.drawable.error);
				}
			}
		});

	}

	private void webServiceCalling(Context context, int wallet) throws Exception {
		if (isInternetConnected(memberdebit.this)) {

			// The outstanding lookup is sent for the selected member and wallet. On stcode "0",
			// the first list element supplies both the balance and the outstanding shown.
			new AsynctaskMemberOutstanding(memberdebit.this, new MOutstandingCallback() {
				@Override public void run(ArrayList<MOutstandingGeSe> mOutstandingGeSes) {
					if (ResponseString.getStcode().equals("0")) {
						isSelectWallet = true;
						txt_bal.setText(txtBal);
						tvName.setText(selectedFirm);
						tvMob.setText(selectedMob);
						tvBal.setText(mOutstandingGeSes.get(0).getBalance());
						tvMcode.setText(selectedMcode);
						tvOutstanding.setText(mOutstandingGeSes.get(0).getOutstanding());

						infoLayout.setVisibility(View.VISIBLE);
					} else {
						toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
					}
				}
			}, selectedMcode, wallet, "MEMBERID",

					"MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");


		} else {
			toastValidationMessage(memberdebit.this, getResources().getString(R.string.checkinternet), R.drawable.error);
		}

	}


	/**
	 * Instead of finishing normally, back starts HomePage with extra backpage set to "home" and
	 * plays the reverse slide animation.
	 */
	@Override public void onBackPressed() {
		Intent i = new Intent(memberdebit.this, HomePage.class);
		i.putExtra("backpage", "home");
		startActivity(i);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override protected void onPause() {
		super.onPause();
		// Closes any progress dialog so it does not stay attached while the screen is paused.
		closeProgressDialog();
	}

	/**
	 * The label and the lookup both use the field selectedWallet, not the wallet parameter. For
	 * example, with selectedWallet 2 the label becomes dmr_bal and wallet 2 is queried. Exceptions
	 * are only printed.
	 */
	@Override public void selectCall(int wallet) {
		try {
			if (selectedWallet == 2)
				txtBal = getResources().getString(R.string.dmr_bal);
			else
				txtBal = getResources().getString(R.string.balance);

			webServiceCalling(memberdebit.this, selectedWallet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Required by clearControl; this screen does nothing here.
	 */
	@Override public void onClearControl() {
	}
}
