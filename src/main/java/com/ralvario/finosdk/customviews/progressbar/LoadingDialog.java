package com.ralvario.finosdk.customviews.progressbar;

import android.app.ProgressDialog;
import android.content.Context;

/** Non-cancellable "please wait" dialog shown while an SDK task runs. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        // Back and outside taps cannot close it, so the owning task must call dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
