/*
 * Binds the torvenor_loader_layout views into typed fields: an error text, a nested loader
 * container, a progress bar and a loading text. The inflate overloads build the tree from the
 * layout resource and defer to bind. bind looks up every child by id and fails fast on the first
 * one it cannot find. getRoot returns the outer RelativeLayout held alongside those references.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.torvenor.sdk.kyc.R;

public final class TorvenorLoaderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView torvenorTxtError;

  @NonNull
  public final RelativeLayout loaderLayout;

  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final TextView txtLoading;

  private TorvenorLoaderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView torvenorTxtError, @NonNull RelativeLayout loaderLayout,
      @NonNull ProgressBar progressLoader, @NonNull TextView txtLoading) {
    this.rootView = rootView;
    this.torvenorTxtError = torvenorTxtError;
    this.loaderLayout = loaderLayout;
    this.progressLoader = progressLoader;
    this.txtLoading = txtLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TorvenorLoaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TorvenorLoaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; adding is done separately and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.torvenor_loader_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TorvenorLoaderLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.torvenor_txt_error;
      TextView torvenorTxtError = rootView.findViewById(id);
      if (torvenorTxtError == null) {
        break missingId;
      }

      // findViewById checks the root's own id before its children, so loader_layout may be the
      // root itself or a descendant. The element must be a RelativeLayout, or the assignment
      // throws ClassCastException.
      id = R.id.loader_layout;
      RelativeLayout loaderLayout = rootView.findViewById(id);
      if (loaderLayout == null) {
        break missingId;
      }

      id = R.id.progress_loader;
      ProgressBar progressLoader = rootView.findViewById(id);
      if (progressLoader == null) {
        break missingId;
      }

      id = R.id.txt_loading;
      TextView txtLoading = rootView.findViewById(id);
      if (txtLoading == null) {
        break missingId;
      }

      return new TorvenorLoaderLayoutBinding((RelativeLayout) rootView, torvenorTxtError, loaderLayout,
          progressLoader, txtLoading);
    }
    // Reached only after a break, with id still holding the missing view's id. getResourceName
    // turns that id into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
