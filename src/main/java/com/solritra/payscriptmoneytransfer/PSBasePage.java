/*
 * Builds the two modal message dialogs used by the money-transfer screens, one with an error icon
 * and one with a success icon. Both inflate the same toast_error_dialog layout on whatever Context
 * is passed in, not on this activity. Both are non-cancelable, so the OK button is the only way to
 * close them.
 */
package com.solritra.payscriptmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;

import java.util.Objects;

public class PSBasePage extends AppCompatActivity {

    /**
     * Shows msg with the error icon; a ClassCastException from the view lookups is caught and
     * replaced by a generic error toast.
     */
    public void showErrorDialog(Context context, String msg) {
        try {
            final Dialog dialog = new Dialog(context);

            /** Setting dialogview */
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.norvalia.R.layout.toast_error_dialog);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame; requireNonNull throws if the dialog has no window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView text = (TextView) dialog.findViewById(com.norvalia.R.id.txt_errormsg);
            Button dialogButton = (Button) dialog.findViewById(com.norvalia.R.id.btn_ok);
            Button dialogButton2 = (Button) dialog.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog.findViewById(com.norvalia.R.id.error_icon);
            error_icon.setBackgroundResource(R.drawable.error);
            text.setText(msg);

            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // Back presses and outside touches are ignored, leaving OK as the only dismissal.
            dialog.setCancelable(false);
            dialog.show();
        } catch (final ClassCastException e) {
            e.printStackTrace();

            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }


    /**
     * Same layout and behaviour as showErrorDialog except for the success icon; it has no catch,
     * so a ClassCastException here reaches the caller.
     */
    public void showSuccessDialog(Context context, String msg) {
            final Dialog dialog = new Dialog(context);

            /** Setting dialogview */
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.norvalia.R.layout.toast_error_dialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView text = (TextView) dialog.findViewById(com.norvalia.R.id.txt_errormsg);
            Button dialogButton = (Button) dialog.findViewById(com.norvalia.R.id.btn_ok);
            Button dialogButton2 = (Button) dialog.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog.findViewById(com.norvalia.R.id.error_icon);
            error_icon.setBackgroundResource(R.drawable.success);
            text.setText(msg);

            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
    }


}
