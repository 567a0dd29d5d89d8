/*
 * Pushes the host's response for an EMV card transaction back to the card reader and finishes the
 * transaction there, off the UI thread. sendCompletionData writes four raw data blocks through the
 * shared EasyLink SDK manager in a fixed order, each only after the previous write returned 0,
 * then calls completeTransaction. onPreExecute shows a wait dialog, and doInBackground runs that
 * sequence with the transaction data and mode given to the constructor. onPostExecute closes the
 * dialog and hands the integer result to the caller's Handler. The hex helpers build the byte
 * arrays for those writes.
 */
package com.ralvario.finosdk.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.helpers.FinoApplication;
import com.tortebex.easylink.model.DataModel;

import java.io.ByteArrayOutputStream;

public class EmvCompleteTransactionTask extends AsyncTask<Object, Integer, Integer> {
    private Context context;
    /**
     * A value of 1 selects the first of the two configuration values sent before completion; any
     * other value selects the second.
     */
    private int mode;
    private Handler resultHandler;
    /**
     * Only its getTagId() is used, to choose what is read back after completion, and that
     * read-back only feeds the debug log.
     */
    private com.ralvario.finosdk.helpers.EmvTagIds configHolder;
    private com.ralvario.finosdk.models.TransactionData transactionData;
    private com.ralvario.finosdk.customviews.progressbar.LoadingDialog progressDialog;
    private com.ralvario.finosdk.models.prefs.PreferenceStore sessionStore;

    public EmvCompleteTransactionTask(Context ctx, com.ralvario.finosdk.models.TransactionData txnData, int mode, com.ralvario.finosdk.helpers.EmvTagIds configHolder, Handler handler) {
        this.context = ctx;
        this.mode = mode;
        this.transactionData = txnData;
        this.configHolder = configHolder;
        this.resultHandler = handler;
    }

    /**
     * Maps one hex character to its 0-15 value in either case, so 'c' or 'C' gives 12. Any other
     * character silently becomes 0, so malformed input yields zero nibbles instead of an error.
     */
    public byte hexDigitValue(char hexDigit) {
        if ('a' <= hexDigit && hexDigit <= 'f')
            return (byte) (hexDigit - 'a' + 0xA);
        if ('A' <= hexDigit && hexDigit <= 'F')
            return (byte) (hexDigit - 'A' + 0xA);

        if ('0' <= hexDigit && hexDigit <= '9')
            return (byte) (hexDigit - '0');

        return 0;
    }

    /**
     * Returns 0 only when all four writes and the final completion call return 0 from the SDK. The
     * first nonzero write result is returned at once and the later steps are skipped.
     */
    public int sendCompletionData(com.ralvario.finosdk.models.TransactionData transactionData, int mode) {
        String dataAsString = "";

        // Chip data from the host is used only if it is non-null, not blank, not the literal text
        // "null" and begins with "91". Otherwise the fixed default block is sent, so this step
        // still happens.
        if (transactionData.getChipData() != null &&
                !transactionData.getChipData().trim().isEmpty() &&
                !transactionData.getChipData().equalsIgnoreCase("null") &&
                transactionData.getChipData().startsWith("91")) {
            // Dots are stripped so the value is contiguous hex before conversion.
            dataAsString = transactionData.getChipData().replace(".", "");
        } else {
            dataAsString = "91050000000000";
        }

        byte[] bytes_ = com.ralvario.finosdk.utils.HexUtils.hexToBytes(dataAsString);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int result = FinoApplication.getEasyLinkSdkManager().setDataRaw(DataModel.DataType.TRANSACTION_DATA, bytes_, baos);
        com.ralvario.finosdk.helpers.DebugLog.log("EMVCompleteTransectionController callCompleteTxn: result91->" + result);

        // Each following step is nested under a 0 check, so the writes reach the reader strictly
        // in this order: chip data, response code, auth code, configuration.
        if (result == 0) {
            String authData = com.ralvario.finosdk.utils.HexUtils.stringToHex(transactionData.getAuthResponseCode()).replace(".", "");

            String hexData = "8A02" + authData;

            bytes_ = com.ralvario.finosdk.utils.HexUtils.hexToBytes(hexData);

            baos = new ByteArrayOutputStream();
            result = FinoApplication.getEasyLinkSdkManager().setDataRaw(DataModel.DataType.TRANSACTION_DATA, bytes_, baos);
            com.ralvario.finosdk.helpers.DebugLog.log("EMVCompleteTransectionController callCompleteTxn: result8A->" + result);

            if (result == 0) {
                String authCode = "";
                if (transactionData.getAuthCode() != null &&
                        !transactionData.getAuthCode().trim().isEmpty() &&
                        !transactionData.getAuthCode().trim().equalsIgnoreCase("null")) {
                    authCode = transactionData
                            .getAuthCode()
                            .replace(".", "");
                    // Example: auth code "123456" (length 6) gives ac "313233343536" and hexData
                    // "8906313233343536". The length written is the character count of the code in
                    // decimal.
                    String ac = bytesToHex(authCode);
                    // Length is written with a leading zero when it has a single digit
                    if (authCode.length() < 10) {
                        hexData = "890" + authCode.length() + ac;
                    } else {
                        hexData = "89" + authCode.length() + ac;
                    }

                    // This step uses the class's own hexToBytes, which pads an odd-length string
                    // with a trailing 0, rather than HexUtils.
                    bytes_ = hexToBytes(hexData);
                } else {
                    // A missing or blank auth code, or the literal text "null", is replaced by a
                    // fixed default block.
                    hexData = "89050000000000";
                    bytes_ = com.ralvario.finosdk.utils.HexUtils.hexToBytes(hexData);
                }

                baos = new ByteArrayOutputStream();
                result = FinoApplication.getEasyLinkSdkManager().setDataRaw(DataModel.DataType.TRANSACTION_DATA, bytes_, baos);
                com.ralvario.finosdk.helpers.DebugLog.log("EMVCompleteTransectionController callCompleteTxn: result89->" + result);


                if (result == 0) {


                    // Mode affects only this write, which goes to CONFIGURATION_DATA rather than
                    // TRANSACTION_DATA.
                    if (mode == 1) {
                        hexData = "03080100";
                    } else {
                        hexData = "03080101";
                    }

                    bytes_ = com.ralvario.finosdk.utils.HexUtils.hexToBytes(hexData);
                    baos = new ByteArrayOutputStream();
                    result = FinoApplication.getEasyLinkSdkManager().setDataRaw(DataModel.DataType.CONFIGURATION_DATA, bytes_, baos);
                    com.ralvario.finosdk.helpers.DebugLog.log("EMVCompleteTransectionController callCompleteTxn: result0308->" + result);


                    if (result == 0) {

                        // From here on the method returns this completion result; the read-back
                        // below does not change it.
                        result = FinoApplication.getEasyLinkSdkManager().completeTransaction();
                        com.ralvario.finosdk.helpers.DebugLog.log("EMVCompleteTransectionController complete trans: ret = " + result);

                        ByteArrayOutputStream trashStream = new ByteArrayOutputStream();
                        // The read-back's own return value is not checked; only a slice of its
                        // output, starting at byte 5, is logged.
                        FinoApplication.getEasyLinkSdkManager().getDataRaw(DataModel.DataType.TRANSACTION_DATA, configHolder.getTagId(), trashStream);
                        com.ralvario.finosdk.helpers.DebugLog.log("EMVCompleteTransectionController TrashLog: " + result +
                                " TrashLog->>" + com.ralvario.finosdk.utils.HexUtils.slice(trashStream.toByteArray(), 5, trashStream.toByteArray().length - 5));

                        com.ralvario.finosdk.helpers.DebugLog.log("EMVCompleteTransectionController TrashLog2: " + com.ralvario.finosdk.utils.HexUtils.slice(trashStream.toByteArray(), 5, trashStream.toByteArray().length - 5));

                        return result;

                    } else {
                        return result;
                    }
                } else {
                    return result;
                }
            } else {
                return result;
            }
        } else {
            return result;
        }

    }

    /**
     * Task parameters are ignored; every input comes from the constructor.
     */
    @Override
    protected Integer doInBackground(Object... params) {
        int result = sendCompletionData(transactionData, mode);
        return result;
    }

    /**
     * Hex-encodes the string's bytes in the platform default charset, two uppercase digits per
     * byte with the high nibble first, so "AB" gives "4142".
     */
    public String bytesToHex(String str) {

        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[str.getBytes().length * 2];
        byte[] bytes = str.getBytes();
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars).trim();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the background work, so the dialog is visible while the SDK
        // calls block.
        sessionStore = com.ralvario.finosdk.models.prefs.PreferenceStore.getInstance(context);
        progressDialog = new com.ralvario.finosdk.customviews.progressbar.LoadingDialog(context, context.getString(R.string.STR_PLEASE_WAIT));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The receiver gets only the integer result in arg1: 0 for full success, otherwise the
        // code from the step that stopped the sequence.
        Message message = new Message();
        message.arg1 = result;
        resultHandler.sendMessage(message);
    }

    /**
     * Packs hex text into bytes, two characters per byte with the high nibble first. An odd length
     * gets a trailing 0, so "ABC" becomes {0xAB, 0xC0}. Null input returns null, and non-hex
     * characters count as 0 through hexDigitValue.
     */
    public byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else {
            // len is computed before padding and rounded up, so it already covers the padded
            // string.
            int len = (str.length() + 1) / 2;
            byte[] buffer = new byte[len];
            if ((str.length() & 0x1) == 1) {
                str = str + "0";
            }
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) (hexDigitValue(str.charAt(2 * i + 1)) | (hexDigitValue(str.charAt(2 * i)) << 4));
            }
            return buffer;
        }
    }

}
