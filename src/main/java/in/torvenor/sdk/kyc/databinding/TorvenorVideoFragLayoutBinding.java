/*
 * Binds the torvenor_video_frag_layout layout to typed view references for a screen built around a
 * CameraX PreviewView, a Chronometer, a GraphicOverlay and two ImageButtons. inflate builds the
 * tree and passes the root to bind, which looks up 24 required ids in a fixed order and hands the
 * found views, with the root cast to RelativeLayout, to the private constructor. bind throws
 * NullPointerException naming the first missing id, so a returned binding always has every field
 * filled.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

/**
 * Instances are created only through bind and expose every required view of the layout as a public
 * final field.
 */
public final class TorvenorVideoFragLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reached through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A platform Chronometer widget; bind stores it as found and does not start or configure it.
   */
  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView torvenorInstructionImg;

  @NonNull
  public final ImageView torvenorInstructionImgUp;

  @NonNull
  public final LinearLayout torvenorLnrError;

  @NonNull
  public final LinearLayout torvenorLnrOtp;

  @NonNull
  public final RelativeLayout torvenorRlMsg;

  @NonNull
  public final RelativeLayout torvenorTimerLayout;

  @NonNull
  public final RelativeLayout torvenorToastLayout;

  @NonNull
  public final TextView torvenorTxtSmallInstruction;

  @NonNull
  public final TextView torvenorTxtToast;

  @NonNull
  public final TextView torvenorTxtUserInstruction;

  @NonNull
  public final TextView torvenorTxtUserInstructionMore;

  /**
   * fabRecordVideo and fabstopVideo are separate ImageButtons found under different ids, so each
   * has its own field.
   */
  @NonNull
  public final ImageButton fabRecordVideo;

  @NonNull
  public final LinearLayout fabRecordVideoLayout;

  @NonNull
  public final ImageButton fabstopVideo;

  /**
   * Field name differs from the graphicOverlay field of the camera binding because this layout
   * uses the id graphic_overlay_video.
   */
  @NonNull
  public final GraphicOverlay graphicOverlayVideo;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView txtButtonMsg;

  @NonNull
  public final TextView txtCallOtp;

  @NonNull
  public final TextView txtChronometerTotal;

  @NonNull
  public final TextView txtInstruction;

  @NonNull
  public final TextView txtOtpTorvenor;

  @NonNull
  public final TextView txtPoweredTorvenor;

  /**
   * The CameraX PreviewView found under the id viewFinder.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * Only bind calls this, after checking that each of the 24 views exists; its parameter order
   * must match the argument list in bind.
   */
  private TorvenorVideoFragLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Chronometer chronometer, @NonNull ImageView torvenorInstructionImg,
      @NonNull ImageView torvenorInstructionImgUp, @NonNull LinearLayout torvenorLnrError,
      @NonNull LinearLayout torvenorLnrOtp, @NonNull RelativeLayout torvenorRlMsg,
      @NonNull RelativeLayout torvenorTimerLayout, @NonNull RelativeLayout torvenorToastLayout,
      @NonNull TextView torvenorTxtSmallInstruction, @NonNull TextView torvenorTxtToast,
      @NonNull TextView torvenorTxtUserInstruction, @NonNull TextView torvenorTxtUserInstructionMore,
      @NonNull ImageButton fabRecordVideo, @NonNull LinearLayout fabRecordVideoLayout,
      @NonNull ImageButton fabstopVideo, @NonNull GraphicOverlay graphicOverlayVideo,
      @NonNull LinearLayout headerLayout, @NonNull TextView txtButtonMsg,
      @NonNull TextView txtCallOtp, @NonNull TextView txtChronometerTotal,
      @NonNull TextView txtInstruction, @NonNull TextView txtOtpTorvenor,
      @NonNull TextView txtPoweredTorvenor, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.chronometer = chronometer;
    this.torvenorInstructionImg = torvenorInstructionImg;
    this.torvenorInstructionImgUp = torvenorInstructionImgUp;
    this.torvenorLnrError = torvenorLnrError;
    this.torvenorLnrOtp = torvenorLnrOtp;
    this.torvenorRlMsg = torvenorRlMsg;
    this.torvenorTimerLayout = torvenorTimerLayout;
    this.torvenorToastLayout = torvenorToastLayout;
    this.torvenorTxtSmallInstruction = torvenorTxtSmallInstruction;
    this.torvenorTxtToast = torvenorTxtToast;
    this.torvenorTxtUserInstruction = torvenorTxtUserInstruction;
    this.torvenorTxtUserInstructionMore = torvenorTxtUserInstructionMore;
    this.fabRecordVideo = fabRecordVideo;
    this.fabRecordVideoLayout = fabRecordVideoLayout;
    this.fabstopVideo = fabstopVideo;
    this.graphicOverlayVideo = graphicOverlayVideo;
    this.headerLayout = headerLayout;
    this.txtButtonMsg = txtButtonMsg;
    this.txtCallOtp = txtCallOtp;
    this.txtChronometerTotal = txtChronometerTotal;
    this.txtInstruction = txtInstruction;
    this.txtOtpTorvenor = txtOtpTorvenor;
    this.txtPoweredTorvenor = txtPoweredTorvenor;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root as a RelativeLayout, the type bind casts it to.
    return rootView;
  }

  @NonNull
  public static TorvenorVideoFragLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is neither attached nor
    // given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TorvenorVideoFragLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params and does not attach, so it returns the
    // layout root for bind; with attachToParent true, parent must be non-null because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.torvenor_video_frag_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TorvenorVideoFragLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each null lookup breaks to the throw after this block; the constructor runs only when all 24
    // lookups return a view.
    missingId: {
      // Lookups follow field order, starting with chronometer; a layout missing both chronometer
      // and viewFinder reports only chronometer.
      id = R.id.chronometer;
      Chronometer chronometer = rootView.findViewById(id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.torvenor_instruction_img;
      ImageView torvenorInstructionImg = rootView.findViewById(id);
      if (torvenorInstructionImg == null) {
        break missingId;
      }

      id = R.id.torvenor_instruction_img_up;
      ImageView torvenorInstructionImgUp = rootView.findViewById(id);
      if (torvenorInstructionImgUp == null) {
        break missingId;
      }

      // R.id values are shared across all layouts, so torvenor_lnr_error here has the same int as
      // in the camera-x layout; each binding searches only its own root, so the two never find
      // each other's view.
      id = R.id.torvenor_lnr_error;
      LinearLayout torvenorLnrError = rootView.findViewById(id);
      if (torvenorLnrError == null) {
        break missingId;
      }

      id = R.id.torvenor_lnr_otp;
      LinearLayout torvenorLnrOtp = rootView.findViewById(id);
      if (torvenorLnrOtp == null) {
        break missingId;
      }

      id = R.id.torvenor_rl_msg;
      RelativeLayout torvenorRlMsg = rootView.findViewById(id);
      if (torvenorRlMsg == null) {
        break missingId;
      }

      id = R.id.torvenor_timer_layout;
      RelativeLayout torvenorTimerLayout = rootView.findViewById(id);
      if (torvenorTimerLayout == null) {
        break missingId;
      }

      id = R.id.torvenor_toast_layout;
      RelativeLayout torvenorToastLayout = rootView.findViewById(id);
      if (torvenorToastLayout == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_small_instruction;
      TextView torvenorTxtSmallInstruction = rootView.findViewById(id);
      if (torvenorTxtSmallInstruction == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_toast;
      TextView torvenorTxtToast = rootView.findViewById(id);
      if (torvenorTxtToast == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_user_instruction;
      TextView torvenorTxtUserInstruction = rootView.findViewById(id);
      if (torvenorTxtUserInstruction == null) {
        break missingId;
      }

      id = R.id.torvenor_txt_user_instruction_more;
      TextView torvenorTxtUserInstructionMore = rootView.findViewById(id);
      if (torvenorTxtUserInstructionMore == null) {
        break missingId;
      }

      // Ids are used exactly as declared in the layout, in mixed case, here fabRecordVideo;
      // renaming the XML id requires changing this constant, not the field name.
      id = R.id.fabRecordVideo;
      ImageButton fabRecordVideo = rootView.findViewById(id);
      if (fabRecordVideo == null) {
        break missingId;
      }

      // The id fabRecordVideo_layout is stored in the field fabRecordVideoLayout; the field name
      // is derived from the id, and the lookup always uses the exact id.
      id = R.id.fabRecordVideo_layout;
      LinearLayout fabRecordVideoLayout = rootView.findViewById(id);
      if (fabRecordVideoLayout == null) {
        break missingId;
      }

      id = R.id.fabstopVideo;
      ImageButton fabstopVideo = rootView.findViewById(id);
      if (fabstopVideo == null) {
        break missingId;
      }

      // The view under graphic_overlay_video must be declared as the sdk GraphicOverlay class, or
      // the typed assignment throws ClassCastException.
      id = R.id.graphic_overlay_video;
      GraphicOverlay graphicOverlayVideo = rootView.findViewById(id);
      if (graphicOverlayVideo == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.txt_button_msg;
      TextView txtButtonMsg = rootView.findViewById(id);
      if (txtButtonMsg == null) {
        break missingId;
      }

      id = R.id.txt_call_otp;
      TextView txtCallOtp = rootView.findViewById(id);
      if (txtCallOtp == null) {
        break missingId;
      }

      id = R.id.txt_chronometer_total;
      TextView txtChronometerTotal = rootView.findViewById(id);
      if (txtChronometerTotal == null) {
        break missingId;
      }

      id = R.id.txt_instruction;
      TextView txtInstruction = rootView.findViewById(id);
      if (txtInstruction == null) {
        break missingId;
      }

      id = R.id.txt_otp_torvenor;
      TextView txtOtpTorvenor = rootView.findViewById(id);
      if (txtOtpTorvenor == null) {
        break missingId;
      }

      id = R.id.txt_powered_torvenor;
      TextView txtPoweredTorvenor = rootView.findViewById(id);
      if (txtPoweredTorvenor == null) {
        break missingId;
      }

      // viewFinder is the last of the 24 lookups; success here leads straight to the constructor.
      id = R.id.viewFinder;
      PreviewView viewFinder = rootView.findViewById(id);
      if (viewFinder == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a layout whose root has another type fails at
      // this line even when all 24 children exist.
      return new TorvenorVideoFragLayoutBinding((RelativeLayout) rootView, chronometer,
          torvenorInstructionImg, torvenorInstructionImgUp, torvenorLnrError, torvenorLnrOtp, torvenorRlMsg,
          torvenorTimerLayout, torvenorToastLayout, torvenorTxtSmallInstruction, torvenorTxtToast,
          torvenorTxtUserInstruction, torvenorTxtUserInstructionMore, fabRecordVideo, fabRecordVideoLayout,
          fabstopVideo, graphicOverlayVideo, headerLayout, txtButtonMsg, txtCallOtp,
          txtChronometerTotal, txtInstruction, txtOtpTorvenor, txtPoweredTorvenor, viewFinder);
    }
    // id holds the failing lookup; for example, a missing txt_call_otp after txt_button_msg was
    // found yields a message ending in <package>:id/txt_call_otp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
