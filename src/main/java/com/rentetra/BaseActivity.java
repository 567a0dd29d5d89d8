/*
 * Shared base for the app's screens, adding helpers on top of BasePage. They cover message
 * dialogs, wallet choice, hiding the keyboard, disabling the network receiver, balance and
 * recharge calls, and lists read from SQLite (operators, members, patterns, groups). They also
 * read contact numbers, open files in a viewer and print receipts. walletSelection and the
 * recharge callback cast the given Context to clearControl, so the calling activity must implement
 * that interface. The static fields, such as selectedWallet, are shared by every screen in the
 * process.
 */
package com.rentetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.Interfaces.onlinecallback;
import com.rentetra.async.AsynctaskgetonlineDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class BaseActivity extends BasePage {

    public static String DBNAME = "rentetra.db";
    public static String DB_PATH = "/data/data/com.rentetra/databases/";
    public static boolean required = true, required1 = true;
    public static String footer_url = "http://www.footer-site.example/";
    /**
     * The 1-based number of the wallet chosen in walletSelection; it starts at 1, meaning the
     * first wallet.
     */
    public static int selectedWallet = 1;
    public DrawerLayout fullLayout;
    public SessionManage session;
    /**
     * Both start as empty strings rather than null.
     */
    public String mOpcode = "", msg = "";
    public boolean isDTHDisplayrtype = false;

    //-------------------- dialogs --------------------//

    public void ToastValidationDialog(Context context, String message) {
        toastValidationMessage(context, message, R.drawable.error);
    }

    public void toastdialog(Context context, final String msg2, int icon) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_logout_back);
            // requireNonNull throws if the dialog has no window. The catch below turns that into
            // no dialog being shown.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_msg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_no = dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView image = dialog_main_submenu.findViewById(R.id.error_icon);
            image.setBackgroundResource(icon);
            txt_msg.setText(msg2);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Because the dialog cannot be cancelled, the back key does not close it, and the user
            // must tap one of the two buttons, which both just dismiss it.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (Exception e) {
            // Any failure while building the dialog is printed and swallowed, so the caller gets
            // no dialog and no error.
            e.printStackTrace();
        }
    }

    public void walletSelection(final Context context, CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.selectWallet));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is 0-based, so choosing the second item stores 2, and that same number is
                // passed to the caller's selectCall.
                selectedWallet = which + 1;
                dialog.dismiss();
                ((clearControl) context).selectCall(selectedWallet);
            }
        });
        builder.show();
    }

    public void closeKeyboard(Context context) {
        // The cast requires an Activity context. If nothing has focus there is no window token to
        // use, so the keyboard is left as it is.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void disabledReceiver(Context context) {
        // Turns off NetworkStateReceiver at the package level; DONT_KILL_APP keeps the app process
        // running. The setting persists across restarts until the component is enabled again.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, NetworkStateReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Empty by default, so permission results are ignored unless a subclass overrides this or
     * onPermissionsDenied.
     */
    public void onPermissionsGranted(int requestCode, ArrayList<String> permission) {
    }

    public void onPermissionsDenied(int requestCode, ArrayList<String> permission) {
    }

    //-------------------- recharges and balance --------------------//

    public void RechargesWebServiceCall(final Context context, String custNo, double amount, String msgtype, String soapMethod, String opCode) {
        // With no connection nothing is sent; a toast explains why.
        if (!isInternetConnected(context)) {
            toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        new AsynctaskgetBalance(context, new callback() {
            @Override
            public void run(String result) {
                // The outcome is read from the static ResponseString fields, not from result. Code
                // "0" refreshes the home UI, shows a success toast and clears the caller's inputs.
                // Any other code shows the message as an error and calls selectCall(0).
                if (ResponseString.getStcode().equals("0")) {
                    updateHomeUI(context);
                    toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.success);
                    ((clearControl) context).onClearControl();
                } else {
                    toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                    ((clearControl) context).selectCall(0);
                }
            }
        }, custNo, amount, 0, msgtype, opCode, "BALANCE", "DISCOUNT", true).onPreExecute(soapMethod);
    }

    public void paymentOption(Context context, String custNo, double amount, String msgtype, String soapMethod, String opCode) {
        new AsynctaskgetonlineDetails(context, new onlinecallback() {
        }, custNo, amount, msgtype, opCode, "KEY", "MID", "SALT", "TXNID", "HASH", "PINFO", "SP", "SURL", "FURL", "CURL").onPreExecute(soapMethod);
    }

    public void BalanceFetch() {
        // The callback ignores result and only refreshes the home UI from this activity.
        new AsynctaskgetBalance(this, new callback() {
            @Override
            public void run(String result) {
                updateHomeUI(BaseActivity.this);
            }
        }, "", 0, 0, "", "", "BALANCE", "DISCOUNT", false).onPreExecute("GetBalance");
    }

    //-------------------- SQLite lists --------------------//

    private ArrayList<OperatorListGeSe> operators(Cursor cursor) {
        // Turns each cursor row into an OperatorListGeSe and then closes the cursor. A null cursor
        // gives an empty list.
        ArrayList<OperatorListGeSe> data = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OperatorListGeSe bean = new OperatorListGeSe();
                bean.setServiceId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ServiceId)));
                bean.setServiceName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ServiceName)));
                bean.setSMSCode(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_SMSCode)));
                bean.setServicetype(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_Servicetype)));
                bean.setOprID(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_OperatorId)));
                bean.setServicemode(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_Servicemode)));
                bean.setPlansLink(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_PLANS_LINK)));
                bean.setUBFlag(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_UB)));
                bean.setOprcuscarno(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_OpeCuCare)));
                data.add(bean);
            }
            cursor.close();
        }
        return data;
    }

    public ArrayList<OperatorListGeSe> OperatorList(Context context, String serviceType, String prefix, String tag) {
        // Filtering by serviceType is done inside DatabaseHelper.getOperatorList.
        return operators(new DatabaseHelper(context).getOperatorList(DatabaseHelper.sqtable_OperatorList, serviceType));
    }

    public ArrayList<OperatorListGeSe> DTHActivationOperatorList(Context context, String serviceType, String prefix, String tag) {
        // Uses the same table and filter as OperatorList, so both return the same rows for a given
        // serviceType.
        return operators(new DatabaseHelper(context).getOperatorList(DatabaseHelper.sqtable_OperatorList, serviceType));
    }

    public ArrayList<OperatorListGeSe> getUtilityServices(Context context, boolean all) {
        ArrayList<OperatorListGeSe> list = operators(new DatabaseHelper(context).getRecordList(DatabaseHelper.sqtable_OperatorList));
        if (!all) {
            // Walks backwards so removing index i does not shift rows that are still to be
            // checked. When all is false, only rows whose UB flag is exactly 1 remain; for
            // example, flags [1, 0, 1] leave two rows.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getUBFlag() != 1) {
                    list.remove(i);
                }
            }
        }
        return list;
    }

    public ArrayList<OperatorListGeSe> getAllOPeratorList(Context context) {
        return operators(new DatabaseHelper(context).getRecordList(DatabaseHelper.sqtable_OperatorList));
    }

    public ArrayList<AutocompletetextviewGeSe> GetList(Context context, String filter) {
        ArrayList<AutocompletetextviewGeSe> list = new ArrayList<>();
        Cursor c = new DatabaseHelper(context).getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        if (c != null) {
            while (c.moveToNext()) {
                String firm = c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_FIRM_NAME));
                String mob = c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_MOBILE));
                // A null or empty filter keeps every row. Otherwise a row matches if the firm name
                // contains the filter, ignoring case, or the mobile number contains it as typed;
                // for example, "9876" matches mobile "9876543210". When a filter is set, a null
                // firm name throws NullPointerException.
                if (filter == null || filter.isEmpty() || firm.toLowerCase().contains(filter.toLowerCase()) || mob.contains(filter)) {
                    AutocompletetextviewGeSe a = new AutocompletetextviewGeSe();
                    a.setAfirm(firm);
                    a.setAmob(mob);
                    a.setAmcode(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_MCODE)));
                    list.add(a);
                }
            }
            c.close();
        }
        return list;
    }

    /**
     * One reader for two kinds of list: pattern true fills the pattern id and name, and false
     * fills the group id and name, from the columns the caller names.
     */
    private ArrayList<PatternGroupGeSe> patternGroup(Context context, String table, String idCol, String nameCol, boolean pattern) {
        ArrayList<PatternGroupGeSe> list = new ArrayList<>();
        Cursor c = new DatabaseHelper(context).getRecordList(table);
        if (c != null) {
            while (c.moveToNext()) {
                PatternGroupGeSe p = new PatternGroupGeSe();
                if (pattern) {
                    p.setPatternId(c.getString(c.getColumnIndex(idCol)));
                    p.setPatternName(c.getString(c.getColumnIndex(nameCol)));
                } else {
                    p.setGroupId(c.getString(c.getColumnIndex(idCol)));
                    p.setGroupName(c.getString(c.getColumnIndex(nameCol)));
                }
                list.add(p);
            }
            c.close();
        }
        return list;
    }

    public ArrayList<PatternGroupGeSe> GetPatternList(Context context, String table, String idCol, String nameCol) {
        return patternGroup(context, table, idCol, nameCol, true);
    }

    public ArrayList<PatternGroupGeSe> GetGroupList(Context context, String table, String idCol, String nameCol) {
        return patternGroup(context, table, idCol, nameCol, false);
    }

    //-------------------- files, contacts, printing --------------------//

    public String getContactData(Intent data) {
        String number = "";
        Uri contactData = data.getData();
        // Reads the phone number column of the picked contact URI. With no cursor or no row, the
        // number stays empty.
        Cursor c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                number = c.getString(0);
            }
            c.close();
        }
        // Keeps only digits and then the last ten of them; for example, "+91 98765-43210" becomes
        // "919876543210" and then "9876543210". A number of ten digits or fewer is returned whole.
        number = number.replaceAll("[^0-9]", "");
        if (number.length() > 10) {
            number = number.substring(number.length() - 10);
        }
        return number;
    }

    public String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        // NO_WRAP returns the Base64 text on a single line with no newlines. quality has no effect
        // for lossless formats such as PNG.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public void showFile(File file, Context context) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // The MIME type comes from the file name's extension; an unknown extension gives a null
        // type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The authority is the package name plus ".provider" and must match a declared
        // FileProvider, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // Gives the viewer app read access to the content URI; without this flag it cannot open
        // the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void doAadhaarpayPrint(Context context, String trnNo, String trnDate, String custMob, String status, String bankName,
                                  String rrn, String aadhaar, String amount, String accBal, String label) {
        // The rows appear on the receipt in the order they are concatenated here, under the firm
        // name and label. printHtml then prints the finished page.
        String html = "<html><body><h3>" + ResponseString.getFirm() + "</h3><h4>" + label + "</h4><table>"
                + row("Transaction No", trnNo) + row("Date", trnDate) + row("Customer Mobile", custMob)
                + row("Bank", bankName) + row("RRN", rrn) + row("Aadhaar / Card No", aadhaar) + row("Amount", amount)
                + row("Account Balance", accBal) + row("Status", status) + "</table></body></html>";
        printHtml(context, html);
    }
}
