/*
 * Binds the fragment_torvenor_camera_x layout to typed view references for a screen that combines
 * a CameraX PreviewView with a GraphicOverlay and capture, retake and message views. inflate
 * builds the tree from the layout resource and passes the root to bind. bind checks 23 required
 * ids one after another, then passes all 23 views and the root to the private constructor. A
 * layout missing any of those ids makes bind throw, so callers never receive a partially filled
 * binding; a returned instance exposes each view as a final, non-null field.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

/**
 * Fields are public and final, so callers read views directly; reassigning them is not possible
 * and none can be null after bind returns.
 */
public final class FragmentTorvenorCameraXBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; the caller attaches it to the screen.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCapture;

  @NonNull
  public final Button btnRetake;

  @NonNull
  public final Button btnUseThis;

  @NonNull
  public final FloatingActionButton captureButton;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final ImageView torvenorCloseScreen;

  @NonNull
  public final ImageView torvenorDirectionIcon;

  @NonNull
  public final ImageView torvenorDirectionLeft;

  @NonNull
  public final ImageView torvenorImgPreview;

  @NonNull
  public final LinearLayout torvenorLnrDirectionLayout;

  @NonNull
  public final LinearLayout torvenorLnrError;

  @NonNull
  public final ProgressBar torvenorProgressDirection;

  @NonNull
  public final TextView torvenorTxtCapture;

  @NonNull
  public final TextView torvenorTxtDescription;

  @NonNull
  public final TextView torvenorTxtMessage;

  @NonNull
  public final TextView torvenorTxtMessage1;

  @NonNull
  public final TextView torvenorTxtMessage2;

  /**
   * Typed as the GraphicOverlay class from the sdk mlkit package, so the layout must declare that
   * exact class for graphic_overlay.
   */
  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgTemp;

  @NonNull
  public final LinearLayout lnrRetakeLayout;

  /**
   * The CameraX PreviewView widget; the layout must use that class for preview_view or the typed
   * lookup in bind fails.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView txtPoweredTorvenor;

  /**
   * Parameters arrive in the same order that bind passes them; many share a type (five ImageViews,
   * six TextViews), so reordering either list without the other would still compile but would
   * store views in the wrong fields.
   */
  private FragmentTorvenorCameraXBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCapture,
      @NonNull Button btnRetake, @NonNull Button btnUseThis,
      @NonNull FloatingActionButton captureButton, @NonNull LinearLayout control,
      @NonNull ImageView torvenorCloseScreen, @NonNull ImageView torvenorDirectionIcon,
      @NonNull ImageView torvenorDirectionLeft, @NonNull ImageView torvenorImgPreview,
      @NonNull LinearLayout torvenorLnrDirectionLayout, @NonNull LinearLayout torvenorLnrError,
      @NonNull ProgressBar torvenorProgressDirection, @NonNull TextView torvenorTxtCapture,
      @NonNull TextView torvenorTxtDescription, @NonNull TextView torvenorTxtMessage,
      @NonNull TextView torvenorTxtMessage1, @NonNull TextView torvenorTxtMessage2,
      @NonNull GraphicOverlay graphicOverlay, @NonNull ImageView imageView,
      @NonNull ImageView imgTemp, @NonNull LinearLayout lnrRetakeLayout,
      @NonNull PreviewView previewView, @NonNull TextView txtPoweredTorvenor) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnRetake = btnRetake;
    this.btnUseThis = btnUseThis;
    this.captureButton = captureButton;
    this.control = control;
    this.torvenorCloseScreen = torvenorCloseScreen;
    this.torvenorDirectionIcon = torvenorDirectionIcon;
    this.torvenorDirectionLeft = torvenorDirectionLeft;
    this.torvenorImgPreview = torvenorImgPreview;
    this.torvenorLnrDirectionLayout = torvenorLnrDirectionLayout;
    this.torvenorLnrError = torvenorLnrError;
    this.torvenorProgressDirection = torvenorProgressDirection;
    this.torvenorTxtCapture = torvenorTxtCapture;
    this.torvenorTxtDescription = torvenorTxtDescription;
    this.torvenorTxtMessage = torvenorTxtMessage;
    this.torvenorTxtMessage1 = torvenorTxtMessage1;
    this.torvenorTxtMessage2 = torvenorTxtMessage2;
    this.graphicOverlay = graphicOverlay;
    this.imageView = imageView;
    this.imgTemp = imgTemp;
    this.lnrRetakeLayout = lnrRetakeLayout;
    this.previewView = previewView;
    this.txtPoweredTorvenor = txtPoweredTorvenor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout root that bind cast from its argument.
    return rootView;
  }

  @NonNull
  public static FragmentTorvenorCameraXBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTorvenorCameraXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root; when attachToParent is
    // true, the root is added to the parent only after inflation, so parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_torvenor_camera_x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTorvenorCameraXBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Breaking out of this labelled block is the single failure path; falling through to the
    // return inside it is the only way to succeed.
    missingId: {
      // btn_capture is checked first; a layout without it fails here before any other view is
      // looked up.
      id = R.id.btn_capture;
      // findViewById searches rootView and its descendants and casts the match to the declared
      // type, so an id bound to an incompatible widget class fails with ClassCastException rather
      // than the missing-view message.
      Button btnCapture = rootView.findViewById(id);
      if (btnCapture == null) {
        break missingId;
      }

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

      // If control is absent, the four views already found are discarded and the message names
      // control, even when later ids are also absent.
      id = R.id.control;
      LinearLayout control = rootView.findViewById(id);
      if (control == null) {
        break missingId;
      }

      id = R.id.torvenor_close_screen;
      ImageView torvenorCloseScreen = rootView.findViewById(id);
      if (torvenorCloseScreen == null) {
        break missingId;
      }

      id = R.id.torvenor_direction_icon;
      ImageView torvenorDirectionIcon = rootView.findViewById(id);
      if (torvenorDirectionIcon == null) {
        break missingId;
      }

      id = R.id.torvenor_direction_left;
      ImageView torvenorDirectionLeft = rootView.findViewById(id);
      if (torvenorDirectionLeft == null) {
        break missingId;
      }

      id = R.id.torvenor_img_preview;
      ImageView torvenorImgPreview = rootView.findViewById(id);
      if (torvenorImgPreview == null) {
        break missingId;
      }

      id = R.id.torvenor_lnr_direction_layout;
      LinearLayout torvenorLnrDirectionLayout = rootView.findViewById(id);
      if (torvenorLnrDirectionLayout == null) {
        break missingId;
      }

      id = R.id.torvenor_lnr_error;
      LinearLayout torvenorLnrError = rootView.findViewById(id);
      if (torvenorLnrError == null) {
        break missingId;
      }

      id = R.id.torvenor_progress_direction;
      ProgressBar torvenorProgressDirection = rootView.findViewById(id);
      if (torvenorProgressDirection == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_capture;
      TextView torvenorTxtCapture = rootView.findViewById(id);
      if (torvenorTxtCapture == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_description;
      TextView torvenorTxtDescription = rootView.findViewById(id);
      if (torvenorTxtDescription == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_message;
      TextView torvenorTxtMessage = rootView.findViewById(id);
      if (torvenorTxtMessage == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_message1;
      TextView torvenorTxtMessage1 = rootView.findViewById(id);
      if (torvenorTxtMessage1 == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_message2;
      TextView torvenorTxtMessage2 = rootView.findViewById(id);
      if (torvenorTxtMessage2 == null) {
        break missingId;
      }

      // The cast here requires the XML element for graphic_overlay to be this GraphicOverlay type
      // or a subclass.
      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = rootView.findViewById(id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.img_temp;
      ImageView imgTemp = rootView.findViewById(id);
      if (imgTemp == null) {
        break missingId;
      }

      id = R.id.lnr_retake_layout;
      LinearLayout lnrRetakeLayout = rootView.findViewById(id);
      if (lnrRetakeLayout == null) {
        break missingId;
      }

      // preview_view must be declared as a CameraX PreviewView in the layout for this assignment
      // to succeed.
      id = R.id.preview_view;
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      // txt_powered_torvenor is the last lookup; only when it also succeeds does control reach the
      // constructor call.
      id = R.id.txt_powered_torvenor;
      TextView txtPoweredTorvenor = rootView.findViewById(id);
      if (txtPoweredTorvenor == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; the arguments must follow the
      // constructor's parameter order exactly, since swapping two same-typed views such as
      // torvenorDirectionIcon and torvenorDirectionLeft compiles without error.
      return new FragmentTorvenorCameraXBinding((RelativeLayout) rootView, btnCapture, btnRetake,
          btnUseThis, captureButton, control, torvenorCloseScreen, torvenorDirectionIcon,
          torvenorDirectionLeft, torvenorImgPreview, torvenorLnrDirectionLayout, torvenorLnrError,
          torvenorProgressDirection, torvenorTxtCapture, torvenorTxtDescription, torvenorTxtMessage,
          torvenorTxtMessage1, torvenorTxtMessage2, graphicOverlay, imageView, imgTemp, lnrRetakeLayout,
          previewView, txtPoweredTorvenor);
    }
    // getResourceName turns the failing int id back into its package, type and entry name, so the
    // message reads as a readable id such as <package>:id/preview_view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
