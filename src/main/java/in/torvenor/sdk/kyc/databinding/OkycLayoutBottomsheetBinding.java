/*
 * Binds the bottom-sheet layout's views to typed fields: a root frame, a container frame and a web
 * view. Both inflate overloads end in bind. bind looks up each child by id and throws if one is
 * absent, so a binding only exists once every view has been found.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.torvenor.sdk.kyc.R;

public final class OkycLayoutBottomsheetBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout dgFlContainer;

    @NonNull
    public final WebView dgFlWebview;

    @NonNull
    public final FrameLayout dgMainLayout;

    private OkycLayoutBottomsheetBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout dgFlContainer, @NonNull WebView dgFlWebview,
            @NonNull FrameLayout dgMainLayout) {
        this.rootView = rootView;
        this.dgFlContainer = dgFlContainer;
        this.dgFlWebview = dgFlWebview;
        this.dgMainLayout = dgMainLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OkycLayoutBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OkycLayoutBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so that its layout params shape the root. Attaching is left to the
        // explicit addView below, so it happens only when the caller asks for it.
        View root = inflater.inflate(R.layout.okyc_layout_bottomsheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OkycLayoutBottomsheetBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this labelled block to the shared error path. Reaching
        // the return means both children were found.
        missingId: {
            id = R.id.dg_fl_container;
            FrameLayout dgFlContainer = rootView.findViewById(id);
            if (dgFlContainer == null) {
                break missingId;
            }

            id = R.id.dg_fl_webview;
            WebView dgFlWebview = rootView.findViewById(id);
            if (dgFlWebview == null) {
                break missingId;
            }

            // The main layout field is the root view itself, so the layout's root must be a
            // FrameLayout or this cast throws ClassCastException.
            FrameLayout dgMainLayout = (FrameLayout) rootView;

            return new OkycLayoutBottomsheetBinding((FrameLayout) rootView, dgFlContainer,
                    dgFlWebview, dgMainLayout);
        }
        // The id last assigned is the one whose lookup failed. It is turned into its full resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
