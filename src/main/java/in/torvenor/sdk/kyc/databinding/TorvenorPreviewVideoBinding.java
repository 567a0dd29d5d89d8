/*
 * Binds the views of the torvenor_preview_video layout into thirteen typed fields. They are a
 * VideoView with play and preview images, a seek bar with current and total time texts, retake and
 * submit texts, two linear layouts, another text and two plain views. inflate builds the tree from
 * the layout resource and passes it to bind. bind resolves each child by id in a fixed order and
 * constructs the binding only when all of them are present. The binding holds references only, and
 * getRoot returns the enclosing RelativeLayout.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import in.torvenor.sdk.kyc.R;

public final class TorvenorPreviewVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout torvenorLnrPrevOtp;

  @NonNull
  public final ImageView imagePlay;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final SeekBar playerSeekbar;

  @NonNull
  public final TextView retakeVideo;

  @NonNull
  public final TextView submitVideo;

  @NonNull
  public final TextView txtCurrentTime;

  @NonNull
  public final TextView txtPrevOtpTorvenor;

  @NonNull
  public final TextView txtTotalTime;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final View view1;

  @NonNull
  public final View viewbottom;

  /**
   * Private, so instances come only from bind, where every argument was found in the tree under
   * rootView.
   */
  private TorvenorPreviewVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout torvenorLnrPrevOtp, @NonNull ImageView imagePlay,
      @NonNull ImageView imagePreview, @NonNull LinearLayout layoutProgress,
      @NonNull SeekBar playerSeekbar, @NonNull TextView retakeVideo, @NonNull TextView submitVideo,
      @NonNull TextView txtCurrentTime, @NonNull TextView txtPrevOtpTorvenor,
      @NonNull TextView txtTotalTime, @NonNull VideoView videoView, @NonNull View view1,
      @NonNull View viewbottom) {
    this.rootView = rootView;
    this.torvenorLnrPrevOtp = torvenorLnrPrevOtp;
    this.imagePlay = imagePlay;
    this.imagePreview = imagePreview;
    this.layoutProgress = layoutProgress;
    this.playerSeekbar = playerSeekbar;
    this.retakeVideo = retakeVideo;
    this.submitVideo = submitVideo;
    this.txtCurrentTime = txtCurrentTime;
    this.txtPrevOtpTorvenor = txtPrevOtpTorvenor;
    this.txtTotalTime = txtTotalTime;
    this.videoView = videoView;
    this.view1 = view1;
    this.viewbottom = viewbottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TorvenorPreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TorvenorPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root rather than the parent. The
    // parent only lends layout params here, and attachToParent true needs a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.torvenor_preview_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TorvenorPreviewVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. id is set before
    // each search, so after a break it names the first missing view in this order. For example,
    // with imagePreview and viewbottom both absent, the message names imagePreview.
    missingId: {
      id = R.id.torvenor_lnr_prev_otp;
      LinearLayout torvenorLnrPrevOtp = rootView.findViewById(id);
      if (torvenorLnrPrevOtp == null) {
        break missingId;
      }

      id = R.id.imagePlay;
      ImageView imagePlay = rootView.findViewById(id);
      if (imagePlay == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      ImageView imagePreview = rootView.findViewById(id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      LinearLayout layoutProgress = rootView.findViewById(id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      SeekBar playerSeekbar = rootView.findViewById(id);
      if (playerSeekbar == null) {
        break missingId;
      }

      id = R.id.retake_video;
      TextView retakeVideo = rootView.findViewById(id);
      if (retakeVideo == null) {
        break missingId;
      }

      id = R.id.submit_video;
      TextView submitVideo = rootView.findViewById(id);
      if (submitVideo == null) {
        break missingId;
      }

      id = R.id.txt_current_time;
      TextView txtCurrentTime = rootView.findViewById(id);
      if (txtCurrentTime == null) {
        break missingId;
      }

      id = R.id.txt_prev_otp_torvenor;
      TextView txtPrevOtpTorvenor = rootView.findViewById(id);
      if (txtPrevOtpTorvenor == null) {
        break missingId;
      }

      id = R.id.txt_total_time;
      TextView txtTotalTime = rootView.findViewById(id);
      if (txtTotalTime == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // view1 and viewbottom are typed as View, so any widget with these ids satisfies the lookup;
      // only their absence makes bind fail.
      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.viewbottom;
      View viewbottom = rootView.findViewById(id);
      if (viewbottom == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root must itself be a RelativeLayout
      // for this cast.
      return new TorvenorPreviewVideoBinding((RelativeLayout) rootView, torvenorLnrPrevOtp, imagePlay,
          imagePreview, layoutProgress, playerSeekbar, retakeVideo, submitVideo, txtCurrentTime,
          txtPrevOtpTorvenor, txtTotalTime, videoView, view1, viewbottom);
    }
    // getResourceName gives the package:type/name form of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
