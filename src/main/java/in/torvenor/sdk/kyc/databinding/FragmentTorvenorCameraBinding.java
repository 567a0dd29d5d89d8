/*
 * Binds the fragment_torvenor_camera layout to typed view references. inflate builds the view tree
 * and passes its root to bind, which looks up nine required child views by id and hands them, with
 * the root, to the private constructor. bind throws at the first missing id, so every field of a
 * returned instance holds a non-null view and no instance exists for an incomplete layout.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.torvenor.sdk.kyc.R;

/**
 * Holds the layout root plus one final field per required child; instances cannot change after
 * construction.
 */
public final class FragmentTorvenorCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRetake;

  @NonNull
  public final Button btnUseThis;

  @NonNull
  public final FloatingActionButton captureButton;

  @NonNull
  public final ImageView torvenorCloseScreen;

  @NonNull
  public final TextView torvenorTxtInstruction;

  @NonNull
  public final RelativeLayout instruction;

  @NonNull
  public final LinearLayout lnrRetakeLayout;

  @NonNull
  public final TextView txtImageSide;

  @NonNull
  public final TextView txtPoweredTorvenor;

  /**
   * Private so that only bind, after checking each lookup, can create an instance.
   */
  private FragmentTorvenorCameraBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRetake,
      @NonNull Button btnUseThis, @NonNull FloatingActionButton captureButton,
      @NonNull ImageView torvenorCloseScreen, @NonNull TextView torvenorTxtInstruction,
      @NonNull RelativeLayout instruction, @NonNull LinearLayout lnrRetakeLayout,
      @NonNull TextView txtImageSide, @NonNull TextView txtPoweredTorvenor) {
    this.rootView = rootView;
    this.btnRetake = btnRetake;
    this.btnUseThis = btnUseThis;
    this.captureButton = captureButton;
    this.torvenorCloseScreen = torvenorCloseScreen;
    this.torvenorTxtInstruction = torvenorTxtInstruction;
    this.instruction = instruction;
    this.lnrRetakeLayout = lnrRetakeLayout;
    this.txtImageSide = txtImageSide;
    this.txtPoweredTorvenor = txtPoweredTorvenor;
  }

  /**
   * Narrows the View return type of ViewBinding to RelativeLayout, which matches the cast made in
   * bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTorvenorCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTorvenorCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, because the inflater would otherwise
    // return the parent rather than the layout root that bind needs; attachToParent true therefore
    // requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_torvenor_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTorvenorCameraBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup breaks out of this block at the first missing view and skips the constructor;
    // views are checked in field order, so when several are absent only the first is reported.
    missingId: {
      id = R.id.btn_retake;
      Button btnRetake = rootView.findViewById(id);
      if (btnRetake == null) {
        break missingId;
      }

      id = R.id.btn_use_this;
      Button btnUseThis = rootView.findViewById(id);
      if (btnUseThis == null) {
        break missingId;
      }

      id = R.id.capture_button;
      FloatingActionButton captureButton = rootView.findViewById(id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.torvenor_close_screen;
      ImageView torvenorCloseScreen = rootView.findViewById(id);
      if (torvenorCloseScreen == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_instruction;
      TextView torvenorTxtInstruction = rootView.findViewById(id);
      if (torvenorTxtInstruction == null) {
        break missingId;
      }

      id = R.id.instruction;
      RelativeLayout instruction = rootView.findViewById(id);
      if (instruction == null) {
        break missingId;
      }

      id = R.id.lnr_retake_layout;
      LinearLayout lnrRetakeLayout = rootView.findViewById(id);
      if (lnrRetakeLayout == null) {
        break missingId;
      }

      id = R.id.txt_image_side;
      TextView txtImageSide = rootView.findViewById(id);
      if (txtImageSide == null) {
        break missingId;
      }

      id = R.id.txt_powered_torvenor;
      TextView txtPoweredTorvenor = rootView.findViewById(id);
      if (txtPoweredTorvenor == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the layout root to be a
      // RelativeLayout.
      return new FragmentTorvenorCameraBinding((RelativeLayout) rootView, btnRetake, btnUseThis,
          captureButton, torvenorCloseScreen, torvenorTxtInstruction, instruction, lnrRetakeLayout,
          txtImageSide, txtPoweredTorvenor);
    }
    // If btn_retake is found but btn_use_this is not, id still holds R.id.btn_use_this, and the
    // message ends with a name of the form <package>:id/btn_use_this.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
