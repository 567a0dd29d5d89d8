/*
 * Binds the share-code layout's views to typed fields on a LinearLayout root: an input field, a
 * proceed button, a RelativeLayout used for progress, a progress bar and a status text. The
 * single-argument inflate delegates to the three-argument one, which inflates the layout and
 * passes the root to bind. bind checks the views in field order and throws a NullPointerException
 * naming the first id it cannot find. Because of that order, only one missing view is reported
 * even if several are absent.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.torvenor.sdk.kyc.R;

public final class ShareCodeLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etNewShareCode;

    @NonNull
    public final Button proceedDownloadButtonNew;

    @NonNull
    public final RelativeLayout progressBarFinish;

    @NonNull
    public final ProgressBar progressBarFinish1;

    @NonNull
    public final TextView txtProgessFinish;

    private ShareCodeLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText etNewShareCode,
            @NonNull Button proceedDownloadButtonNew,
            @NonNull RelativeLayout progressBarFinish,
            @NonNull ProgressBar progressBarFinish1,
            @NonNull TextView txtProgessFinish) {
        this.rootView = rootView;
        this.etNewShareCode = etNewShareCode;
        this.proceedDownloadButtonNew = proceedDownloadButtonNew;
        this.progressBarFinish = progressBarFinish;
        this.progressBarFinish1 = progressBarFinish1;
        this.txtProgessFinish = txtProgessFinish;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here. Adding to it is done separately, and
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.share_code_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareCodeLayoutBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be reported by name.
        int id;
        // Any lookup that returns null jumps past the return to the error path, with id still
        // holding the failed lookup.
        missingId: {
            id = R.id.et_new_share_code_;
            EditText etNewShareCode = rootView.findViewById(id);
            if (etNewShareCode == null) {
                break missingId;
            }

            id = R.id.proceed_download_button_new_;
            Button proceedDownloadButtonNew = rootView.findViewById(id);
            if (proceedDownloadButtonNew == null) {
                break missingId;
            }

            id = R.id.progress_bar_finish_;
            RelativeLayout progressBarFinish = rootView.findViewById(id);
            if (progressBarFinish == null) {
                break missingId;
            }

            // This id differs from the previous one only by an extra trailing underscore. The
            // previous id names the RelativeLayout and this one names the ProgressBar.
            id = R.id.progress_bar_finish__;
            ProgressBar progressBarFinish1 = rootView.findViewById(id);
            if (progressBarFinish1 == null) {
                break missingId;
            }

            id = R.id.txt_progess_finish_;
            TextView txtProgessFinish = rootView.findViewById(id);
            if (txtProgessFinish == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a layout with a different root type fails here
            // with ClassCastException.
            return new ShareCodeLayoutBinding((LinearLayout) rootView, etNewShareCode,
                    proceedDownloadButtonNew, progressBarFinish, progressBarFinish1,
                    txtProgessFinish);
        }
        // Turns the failing numeric id into its resource name so the exception says which view is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
