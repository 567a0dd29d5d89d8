/*
 * Binds the views of the torvenor_kyc_otp_screen layout into typed fields, so callers get three
 * text views and a button without doing their own lookups. Both inflate overloads build the view
 * tree from the layout resource and pass it to bind. bind finds each required child by id and
 * hands them to the private constructor. The binding keeps only references, and getRoot returns
 * the RelativeLayout that contains them.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.torvenor.sdk.kyc.R;

public final class TorvenorKycOtpScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView consentText4;

  @NonNull
  public final TextView consentText5;

  @NonNull
  public final TextView consentText6;

  @NonNull
  public final Button proceedDownloadButton;

  private TorvenorKycOtpScreenBinding(@NonNull RelativeLayout rootView, @NonNull TextView consentText4,
      @NonNull TextView consentText5, @NonNull TextView consentText6,
      @NonNull Button proceedDownloadButton) {
    this.rootView = rootView;
    this.consentText4 = consentText4;
    this.consentText5 = consentText5;
    this.consentText6 = consentText6;
    this.proceedDownloadButton = proceedDownloadButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TorvenorKycOtpScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TorvenorKycOtpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply the root's layout
    // params. The view is added only in the step below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.torvenor_kyc_otp_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TorvenorKycOtpScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id before searching, so a break leaves id on the first missing view in
    // check order. For example, if consent_text_5_ and proceed_download_button_ are both absent,
    // the error names consent_text_5_.
    missingId: {
      id = R.id.consent_text_4_;
      TextView consentText4 = rootView.findViewById(id);
      if (consentText4 == null) {
        break missingId;
      }

      id = R.id.consent_text_5_;
      TextView consentText5 = rootView.findViewById(id);
      if (consentText5 == null) {
        break missingId;
      }

      id = R.id.consent_text_6_;
      TextView consentText6 = rootView.findViewById(id);
      if (consentText6 == null) {
        break missingId;
      }

      id = R.id.proceed_download_button_;
      Button proceedDownloadButton = rootView.findViewById(id);
      if (proceedDownloadButton == null) {
        break missingId;
      }

      // All four views were found at this point. The cast needs the layout's root to be a
      // RelativeLayout, or a ClassCastException is thrown in place of the missing-view error.
      return new TorvenorKycOtpScreenBinding((RelativeLayout) rootView, consentText4, consentText5,
          consentText6, proceedDownloadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
