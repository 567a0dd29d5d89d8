/*
 * Binds the views of the torvenor_share_code_layout layout into twelve typed fields. These include
 * a TextInputLayout, a TextInputEditText, a button, a progress bar, a nested RelativeLayout and
 * several text views. inflate creates the tree from the layout resource and delegates to bind.
 * bind looks each child up by id in a fixed order and constructs the binding once every lookup has
 * succeeded. Callers then use the public fields directly, and getRoot for the outer
 * RelativeLayout.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.torvenor.sdk.kyc.R;

public final class TorvenorShareCodeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView consentText7;

  @NonNull
  public final TextView consentText8;

  @NonNull
  public final TextView consentText9;

  @NonNull
  public final TextView dgSharecodeError;

  @NonNull
  public final TextInputEditText etNewShareCode;

  @NonNull
  public final Button proceedDownloadButtonNew;

  /**
   * Held as a RelativeLayout, so it is a container, distinct from sharecodeProgressBar, which is
   * the ProgressBar.
   */
  @NonNull
  public final RelativeLayout progressBarFinish;

  @NonNull
  public final TextInputLayout shareCodeEtLayoutNew;

  @NonNull
  public final TextView shareCodeTitleNew;

  @NonNull
  public final ProgressBar sharecodeProgressBar;

  @NonNull
  public final TextView txtTorvenorSecretNew;

  @NonNull
  public final TextView txtProgessFinish;

  private TorvenorShareCodeLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView consentText7, @NonNull TextView consentText8, @NonNull TextView consentText9,
      @NonNull TextView dgSharecodeError, @NonNull TextInputEditText etNewShareCode,
      @NonNull Button proceedDownloadButtonNew, @NonNull RelativeLayout progressBarFinish,
      @NonNull TextInputLayout shareCodeEtLayoutNew, @NonNull TextView shareCodeTitleNew,
      @NonNull ProgressBar sharecodeProgressBar, @NonNull TextView txtTorvenorSecretNew,
      @NonNull TextView txtProgessFinish) {
    this.rootView = rootView;
    this.consentText7 = consentText7;
    this.consentText8 = consentText8;
    this.consentText9 = consentText9;
    this.dgSharecodeError = dgSharecodeError;
    this.etNewShareCode = etNewShareCode;
    this.proceedDownloadButtonNew = proceedDownloadButtonNew;
    this.progressBarFinish = progressBarFinish;
    this.shareCodeEtLayoutNew = shareCodeEtLayoutNew;
    this.shareCodeTitleNew = shareCodeTitleNew;
    this.sharecodeProgressBar = sharecodeProgressBar;
    this.txtTorvenorSecretNew = txtTorvenorSecretNew;
    this.txtProgessFinish = txtProgessFinish;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TorvenorShareCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TorvenorShareCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root and only borrows parent
    // for layout params. The explicit addView below then attaches it, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.torvenor_share_code_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TorvenorShareCodeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so after a break it holds the first missing id in this
    // order. For example, if consent_text_8 and txt_progess_finish are both absent, the message
    // names consent_text_8, and the later lookups never run.
    missingId: {
      id = R.id.consent_text_7;
      TextView consentText7 = rootView.findViewById(id);
      if (consentText7 == null) {
        break missingId;
      }

      id = R.id.consent_text_8;
      TextView consentText8 = rootView.findViewById(id);
      if (consentText8 == null) {
        break missingId;
      }

      id = R.id.consent_text_9;
      TextView consentText9 = rootView.findViewById(id);
      if (consentText9 == null) {
        break missingId;
      }

      id = R.id.dg_sharecode_error;
      TextView dgSharecodeError = rootView.findViewById(id);
      if (dgSharecodeError == null) {
        break missingId;
      }

      // Typed as TextInputEditText, so the element with et_new_share_code must be that class or a
      // subclass. A plain EditText there makes bind throw ClassCastException rather than the
      // missing-view error.
      id = R.id.et_new_share_code;
      TextInputEditText etNewShareCode = rootView.findViewById(id);
      if (etNewShareCode == null) {
        break missingId;
      }

      id = R.id.proceed_download_button_new;
      Button proceedDownloadButtonNew = rootView.findViewById(id);
      if (proceedDownloadButtonNew == null) {
        break missingId;
      }

      id = R.id.progress_bar_finish;
      RelativeLayout progressBarFinish = rootView.findViewById(id);
      if (progressBarFinish == null) {
        break missingId;
      }

      id = R.id.share_code_et_layout_new;
      // The TextInputLayout and the edit text are looked up independently by their own ids, so
      // both ids must exist in the tree.
      TextInputLayout shareCodeEtLayoutNew = rootView.findViewById(id);
      if (shareCodeEtLayoutNew == null) {
        break missingId;
      }

      id = R.id.share_code_title_new;
      TextView shareCodeTitleNew = rootView.findViewById(id);
      if (shareCodeTitleNew == null) {
        break missingId;
      }

      id = R.id.sharecode_progress_bar;
      ProgressBar sharecodeProgressBar = rootView.findViewById(id);
      if (sharecodeProgressBar == null) {
        break missingId;
      }

      id = R.id.txt_torvenor_secret_new;
      TextView txtTorvenorSecretNew = rootView.findViewById(id);
      if (txtTorvenorSecretNew == null) {
        break missingId;
      }

      id = R.id.txt_progess_finish;
      TextView txtProgessFinish = rootView.findViewById(id);
      if (txtProgessFinish == null) {
        break missingId;
      }

      // All twelve views were found at this point. The root cast needs the inflated layout's top
      // element to be a RelativeLayout.
      return new TorvenorShareCodeLayoutBinding((RelativeLayout) rootView, consentText7, consentText8,
          consentText9, dgSharecodeError, etNewShareCode, proceedDownloadButtonNew,
          progressBarFinish, shareCodeEtLayoutNew, shareCodeTitleNew, sharecodeProgressBar,
          txtTorvenorSecretNew, txtProgessFinish);
    }
    // Reached only by a break. The numeric id is turned into its package:type/name resource name,
    // so the exception identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
