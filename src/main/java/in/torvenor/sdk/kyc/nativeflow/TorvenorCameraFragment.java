/*
 * Runs one capture screen for either a selfie or an ID document: a round Camera2 preview, then
 * cropping, compressing and handing back the image URIs. onCreateView reads the arguments and
 * wires the views. The first global layout pins the preview's size, overlays a border mask and
 * opens the camera, whose callbacks record the captured file and switch to the retake/use buttons.
 * Accepting a capture starts the cropper, and onActivityResult compresses the result and
 * broadcasts which side was captured. It then either rebuilds the fragment for the back side or
 * passes all URIs to the listener, while onResume and onPause start and stop the camera.
 */
package in.torvenor.sdk.kyc.nativeflow;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.camera2.TorvenorCamera2Helper;
import in.torvenor.sdk.kyc.camera2.TorvenorCamera2Listener;
import in.torvenor.sdk.kyc.color_config.TorvenorCustomizeColor;
import in.torvenor.sdk.kyc.compressor.TorvenorCompressor;
import in.torvenor.sdk.kyc.cropper.CropImage;
import in.torvenor.sdk.kyc.cropper.CropImageView;
import in.torvenor.sdk.kyc.sdk_utils.TorvenorUtil;
import in.torvenor.sdk.kyc.shape.TorvenorRoundBorderView;
import in.torvenor.sdk.kyc.shape.TorvenorRoundTextureView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TorvenorCameraFragment extends Fragment
        implements TorvenorCamera2Listener, ViewTreeObserver.OnGlobalLayoutListener, TorvenorRoundTextureView.TorvenorTextureListener {

    private static final String TAG = "Torvenor";
    /**
     * This field is static, so every instance shares it. initView sets it to "1" for selfies and
     * "0" otherwise, before initCamera reads it.
     */
    static private String CAMERA_ID = "0";
    private AppCompatActivity mActivity;
    private TorvenorRoundTextureView torvenor_texture_view;
    private TorvenorRoundBorderView torvenorRoundBorderView;
    private TorvenorCamera2Helper camera2Helper;
    private LinearLayout lnr_retake_layout;
    private FloatingActionButton capture_button;
    private Button btn_retake, btn_use_this;
    private boolean isSelfie;
    private boolean fixRatio, isbackRequired;
    /**
     * The default crop ratio is 1:1, left unfixed, which is what selfies keep. cropImage switches
     * documents to a fixed 4:2.5 ratio.
     */
    private float ratioX = 1f, ratioY = 1f;
    private TextView txt_powered_torvenor, txt_image_side;
    private TextView torvenor_txt_instruction;
    private TorvenorCameraListener listener;
    /**
     * Becomes true once the front side is cropped and a back side is required. It survives the
     * detach/attach in refresh because the same instance is reused, which is how the rebuilt view
     * knows to label the back side.
     */
    private boolean takeBackSide;
    private Uri frontBitmap, backBitmap, selfieBitmap;
    /**
     * True while the crop screen is open, so that onResume does not restart the preview behind it.
     */
    private boolean isCropping;
    /**
     * File of the latest capture. It is set by onPictureAvailable and cropped when the user taps
     * Use this.
     */
    private Uri uri;
    private boolean isRetakeBack;
    private String title=null;
    private String description=null;
    private ArrayList<String> subActionDescriptionList=null;
    private ImageView torvenor_close_screen;

    /**
     * Reads the arguments written by either newInstance factory, so arguments must be set. Absent
     * booleans read as false, and absent strings leave the fields null.
     */
    private void bundleData() {
        isSelfie = getArguments().getBoolean("isSelfie");
        isbackRequired = getArguments().getBoolean("isbackRequired");
        isRetakeBack = getArguments().getBoolean("isRetake");
        if(getArguments().containsKey("title"))
            title = getArguments().getString("title");
        if(getArguments().containsKey("description"))
            description = getArguments().getString("description");
        if(getArguments().containsKey("subActionDescriptionList"))
            subActionDescriptionList = getArguments().getStringArrayList("subActionDescriptionList");

    }

    /**
     * Return a new {TorvenorCameraFragment} without title, description or sub action descriptions.
     */
    public static TorvenorCameraFragment newInstance(boolean isSelfie, boolean isbackRequired, boolean isRetakeBack) {
        TorvenorCameraFragment fragment = new TorvenorCameraFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelfie", isSelfie);
        args.putBoolean("isbackRequired", isbackRequired);
        args.putBoolean("isRetake", isRetakeBack);
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {

        btn_retake = (Button) view.findViewById(R.id.btn_retake);
        btn_use_this = (Button) view.findViewById(R.id.btn_use_this);
        lnr_retake_layout = (LinearLayout) view.findViewById(R.id.lnr_retake_layout);
        capture_button = (FloatingActionButton) view.findViewById(R.id.capture_button);
        txt_powered_torvenor = (TextView) view.findViewById(R.id.txt_powered_torvenor);
        torvenor_txt_instruction = (TextView) view.findViewById(R.id.torvenor_txt_instruction);
        txt_image_side = (TextView) view.findViewById(R.id.txt_image_side);
        torvenor_close_screen = view.findViewById(R.id.torvenor_close_screen);


        // Selfies and documents use different texture views in the same layout. Only the chosen
        // one is made visible and driven by the camera.
        torvenor_texture_view = (TorvenorRoundTextureView) view.findViewById(isSelfie ? R.id.torvenor_texture_view2 : R.id.torvenor_texture_view);

        torvenor_texture_view.setVisibility(View.VISIBLE);

        // The view's size is not known yet here, so the camera is opened from onGlobalLayout after
        // measurement.
        torvenor_texture_view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        CAMERA_ID = isSelfie ? "1" : "0";
        torvenor_texture_view.setTextureListener(this);
        setTextView();
        initializeOnClick();
        updatePrimaryColor();
    }

    private void initializeOnClick() {
        capture_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the camera helper exists, which is only after the first
                // layout pass.
                if (camera2Helper != null) {
                    camera2Helper.captureImage();
                }
            }

        });

        btn_retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the retake buttons and restarts the preview. The next onPictureAvailable
                // replaces uri.
                disableRetakeUI();
                resetCam();
            }
        });
        btn_use_this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crops the most recent capture. These buttons only appear after
                // onCaptureCompleted, which follows the picture callback.
                cropImage(uri);
            }
        });
        torvenor_close_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    private void updatePrimaryColor(){

        btn_use_this.setBackgroundColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity));
        btn_retake.setBackgroundColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity));
        capture_button.setBackgroundTintList(ColorStateList.valueOf(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity)));
    }

    private void resetCam() {
        if (camera2Helper != null)
            camera2Helper.reSetCamera();
    }

    private void enableRetakeUI() {
        capture_button.hide();
        lnr_retake_layout.setVisibility(View.VISIBLE);

    }

    private void disableRetakeUI() {
        capture_button.show();
        lnr_retake_layout.setVisibility(View.GONE);
    }

    /**
     * Where the rotation comes from depends on the API level: Activity.getDisplay exists from
     * Android R, and older versions use the WindowManager's default display.
     */
    private void initCamera() {
        int rotation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rotation = mActivity.getDisplay().getRotation();
        } else {
            rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        }


        // Any earlier helper is released first, because onGlobalLayout runs again after refresh
        // rebuilds the view.
        if (camera2Helper != null) {
            camera2Helper.release();
        }

        // The preview size is taken from the layout params, which onGlobalLayout has just set to
        // the measured pixels. The helper is started straight away.
        camera2Helper = new TorvenorCamera2Helper.Builder()
                .cameraListener(this)
                .specificCameraId(CAMERA_ID)
                .context(mActivity)
                .isMirror(true)
                .previewOn(torvenor_texture_view)
                .previewViewSize(new Point(torvenor_texture_view.getLayoutParams().width, torvenor_texture_view.getLayoutParams().height))
                .rotation(rotation)
                .build();

        camera2Helper.start();
    }

    @Override
    public void onCameraOpened(CameraDevice camera, String cameraId, final Size previewSize, final int displayOrientation,
                               boolean isMirror) {
        // The layout change is posted to the UI thread because views may only be changed there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = torvenor_texture_view.getLayoutParams();
                // Keeps the width and derives the height from the preview's aspect ratio, swapping
                // the sides when the orientation is not a multiple of 180. Example: width 720 with
                // a 1920x1080 preview gives 720*1080/1920 = 405 at orientation 0, and
                // 720*1920/1080 = 1280 at 90. The integer division truncates.
                if (displayOrientation % 180 == 0) {
                    int height = params.width * previewSize.getHeight() / previewSize.getWidth();
                    params.height = height;
                } else {
                    int height = params.width * previewSize.getWidth() / previewSize.getHeight();
                    params.height = height;
                }
                torvenor_texture_view.setLayoutParams(params);
                torvenor_texture_view.turnRound();
            }
        });

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onCameraError(Exception e) {
        Log.e(TAG, "onCameraError: " + e.getMessage());
    }

    @Override
    public void onPreview(byte[] y, byte[] u, byte[] v, Size previewSize, int stride, int rotation, int pixelStride) {

    }

    @Override
    public void onPictureAvailable(byte[] picture, File file) {
        // Only records the file. The UI switches later, in onCaptureCompleted.
        uri = Uri.fromFile(file);
    }

    @Override
    public void onCaptureCompleted() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Swaps the capture button for the Retake and Use this buttons.
                enableRetakeUI();
            }
        });

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be an AppCompatActivity or this cast fails. The cached activity is used
        // later for UI-thread posts, colours, display rotation and fragment transactions.
        mActivity = (AppCompatActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_torvenor_camera, container, false);
        // Arguments are read before initView, which uses isSelfie to pick the texture view and the
        // camera id.
        bundleData();
        initView(v);


        return v;
    }


    @Override
    public void onDestroy() {
        // The helper is released only here. onPause just stops it, so that onResume can start it
        // again.
        if (camera2Helper != null) {
            camera2Helper.release();
        }

        super.onDestroy();
    }

    private void setTextView() {
        // A non-empty description from the arguments replaces this default instruction.
        String txt_instruct =  "Please ensure that the document is fully captured and is without glare";
        if(description != null && !description.isEmpty())
            txt_instruct = description;
        torvenor_txt_instruction.setText(txt_instruct);
        if (isSelfie) {
            txt_image_side.setText("Selfie");
        } else {
            // A retake always shows the back side. Otherwise the label follows takeBackSide, which
            // flips after the front side is cropped.
            if (isRetakeBack)
                txt_image_side.setText("Back Side");
            else
                txt_image_side.setText(takeBackSide ? "Back Side" : "Front Side");
        }
    }

    @Override
    public void onGlobalLayout() {

        // The listener is removed at once so this setup runs once per view. A view rebuilt by
        // refresh registers a new listener in initView.
        torvenor_texture_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.LayoutParams params = torvenor_texture_view.getLayoutParams();
        // Copies the measured size into the layout params, so later reads of params.width in
        // initCamera and onCameraOpened get concrete pixels.
        params.width = torvenor_texture_view.getWidth();
        params.height = torvenor_texture_view.getHeight();
        torvenor_texture_view.setLayoutParams(params);
        torvenor_texture_view.turnRound();
        torvenorRoundBorderView = new TorvenorRoundBorderView(mActivity);
        ((RelativeLayout) torvenor_texture_view.getParent()).addView(torvenorRoundBorderView, torvenor_texture_view.getLayoutParams());
        // The radius is half the shorter side. For example, 600x400 gives 400*100/2/100 = 200.
        torvenorRoundBorderView.setRadius(Math.min(torvenor_texture_view.getWidth(), torvenor_texture_view.getHeight()) * 100 / 2 / 100);

        torvenorRoundBorderView.setMaskColor(0x77000000);
        torvenorRoundBorderView.setDrawRectangle(isSelfie);

        torvenorRoundBorderView.setFrameColor(Color.WHITE);
        torvenorRoundBorderView.turnRound();
        txt_powered_torvenor.setTextColor(Color.WHITE);
        txt_image_side.setTextColor(Color.WHITE);
        initCamera();
    }

    @Override
    public void onPause() {
        // Stops the preview whenever the fragment pauses, including when the crop activity opens
        // over it.
        stopCam();
        super.onPause();
    }

    private void cropImage(Uri imageUri) {

        if (!isSelfie) {
            // Documents are cropped at a fixed 4:2.5 aspect. Selfies keep the 1:1 default with
            // free resizing, since fixRatio stays false.
            ratioX = 4f;
            ratioY = 2.5f;
            fixRatio = true;
        }

        // Set before the cropper starts, so the onResume that follows its return does not restart
        // the camera; the result handler decides that instead.
        isCropping = true;

        // Starting the cropper with this fragment lets the result come back to this fragment's
        // onActivityResult.
        CropImage.activity(imageUri).setAspectRatio(ratioX, ratioY).setFixAspectRatio(fixRatio).setGuidelines(CropImageView.Guidelines.ON).start(mActivity, this);

    }

    private void startCam() {
        if (camera2Helper != null) {
            camera2Helper.start();
            // Also resets the buttons, so a resumed screen shows the capture button again.
            disableRetakeUI();
        }

    }

    private void stopCam() {
        if (camera2Helper != null) {
            camera2Helper.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the cropper is open the preview stays stopped. The cancel branch of
        // onActivityResult restarts it instead.
        if (!isCropping) {
            startCam();
        }

    }

    @Override
    public void onPreviewTouch(MotionEvent event, int previewWidth) {
        if (camera2Helper != null) {
            try {
                // The touch coordinates are truncated to whole pixels and passed with the preview
                // width to set the focus area. CameraAccessException is only printed.
                camera2Helper.setFocusArea((int) event.getX(), (int) event.getY(), previewWidth);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 203: crop screen request code
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();

                // Only the path of the cropped URI is used, so the cropper's result is treated as
                // a file URI.
                File mFile = new File(resultUri.getPath());

                try {
                    // If compression throws, resultUri keeps pointing at the cropped file, which
                    // is not compressed.
                    resultUri = Uri.fromFile(new TorvenorCompressor(mActivity).compressToFile(mFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Each result fills exactly one slot and is announced by broadcast: the selfie,
                // the front side when neither back flag is set, and the back side otherwise.
                if (isSelfie) {
                    selfieBitmap = resultUri;
                    TorvenorUtil.sendBroadcastMessage(mActivity, "SELFIE_CAPTURED");
                } else {
                    if (!takeBackSide && !isRetakeBack) {
                        frontBitmap = resultUri;
                        TorvenorUtil.sendBroadcastMessage(mActivity, "FRONT_SIDE_ID_CAPTURED");
                    } else {
                        backBitmap = resultUri;
                        TorvenorUtil.sendBroadcastMessage(mActivity, "BACK_SIDE_ID_CAPTURED");
                    }
                }

                // Only a document's first pass with a back side required stays on this screen. The
                // side flag flips, cropping is cleared and the view is rebuilt for the back
                // capture. Every other outcome ends the flow.
                if (isbackRequired && !takeBackSide && !isSelfie && !isRetakeBack) {
                    takeBackSide = true;
                    isCropping = false;
                    refresh();
                    disableRetakeUI();
                } else {

                    // Stops the camera and hands over all three URIs. Slots not captured by this
                    // instance stay null.
                    if (listener != null) {
                        stopCam();
                        listener.onImageTaken(frontBitmap, backBitmap, selfieBitmap);
                    }
                }

            } else if (resultCode == 204) {
                Exception error = result.getError();

                // On a crop error the preview is stopped and the cropper's message is reported
                // under code 10010.
                stopCam();

                listener.onError(10010, error.getMessage());

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the crop returns to a live preview. startCam also brings back the
                // capture button so the user can shoot again.
                TorvenorUtil.sendBroadcastMessage(mActivity, "CANCELLED_BY_USER_IMAGE_CROP_SCREEN");
                isCropping = false;
                startCam();
            } else if (resultCode == 205) {
                listener.onError(10010, "User cancelled before completion.");
            }
        }
    }

    /**
     * Detaching and reattaching the same instance rebuilds its view, so onCreateView and
     * onGlobalLayout run again. Fields such as takeBackSide and frontBitmap are kept.
     */
    private void refresh() {
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            transaction.setReorderingAllowed(false);
        }

        transaction.detach(this).attach(this).commit();
    }

    /**
     * Return a new {TorvenorCameraFragment}.
     *
     * @param isSelfie     Whether to capture a selfie
     * @param isbackRequired Whether to capture the back side of the document as well
     * @param isRetakeBack  Whether the back side of the document is being retaken
     * @param title        title
     * @param description  instruction shown on the camera screen
     * @param subActionDescriptionList list of sub action descriptions
     */
    public static TorvenorCameraFragment newInstance(boolean isSelfie, boolean isbackRequired,
                                                  boolean isRetakeBack, String title, String description,
                                                  ArrayList<String> subActionDescriptionList) {
        TorvenorCameraFragment fragment = new TorvenorCameraFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelfie", isSelfie);
        args.putBoolean("isbackRequired", isbackRequired);
        args.putBoolean("isRetake", isRetakeBack);
        args.putString("title", title);
        args.putString("description", description);
        args.putStringArrayList("subActionDescriptionList",subActionDescriptionList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The success path in onActivityResult skips delivery while this listener is null.
     */
    public void setTorvenorCameraListener(TorvenorCameraListener listener) {
        this.listener = listener;
    }

    /**
     * onImageTaken receives the front, back and selfie URIs, each null when it was not captured by
     * this fragment.
     */
    public interface TorvenorCameraListener {
        void onImageTaken(Uri frontUri, Uri backUri, Uri selfieUri);

        void onError(int errorCode, String errorMessage);
    }


}
