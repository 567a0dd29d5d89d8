/*
 * Connects to the configured Bluetooth device off the UI thread through BluetoothController. When
 * notifyOnResult is set, it shows a dialog during the attempt and reports the connect status to a
 * Handler.
 */
package com.ralvario.finosdk.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.bluetooth.BluetoothController;

public class BluetoothConnectTask extends AsyncTask<Void, Void, Integer> {

    private String logTag = "BTConnectController";
    private Context context;
    private LoadingDialog progressDialog;
    /**
     * Gates both the dialog and the Message; when it is false, the task connects silently and the
     * handler receives nothing.
     */
    private boolean notifyOnResult;
    private Handler handler;

    public BluetoothConnectTask(Context context, Handler handler, boolean notifyOnResult) {
        this.context = context;
        this.notifyOnResult = notifyOnResult;
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return connectDevice(voids);
    }

    /**
     * Returns BluetoothController's connect status for AppConstants.BLUETOOTH_DEVICE; a subclass
     * can override this step.
     */
    protected Integer connectDevice(Void... voids) {
        return BluetoothController.getInstance().connect(context, AppConstants.BLUETOOTH_DEVICE);
    }

    @Override
    protected void onPostExecute(Integer status) {
        deliverResult(status);
    }

    @Override
    protected void onPreExecute() {
        if (notifyOnResult) {
            progressDialog = new LoadingDialog(context, context.getString(R.string.str_connecting_with_bluetooth_device) + context.getString(R.string.STR_PLEASE_WAIT));
            progressDialog.show();
        }
    }

    /**
     * The dialog is dismissed only under the same flag that created it in onPreExecute. The raw
     * status also goes into msg.obj, so a receiver can tell failure codes apart.
     */
    protected void deliverResult(Integer status) {
        super.onPostExecute(status);
        if (notifyOnResult) {
            progressDialog.dismiss();
            Message msg;
            // status 0 means connected; arg1 carries 1 for success, 0 for failure
            if (status == 0) {
                msg = new Message();
                msg.obj = status;
                msg.arg1 = 1;
            } else {
                msg = new Message();
                msg.obj = status;
                msg.arg1 = 0;
            }
            handler.sendMessage(msg);
        }
    }

}
