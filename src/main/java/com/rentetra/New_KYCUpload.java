/*
 * Collects identity-document numbers and photos for a member and sends them to a SOAP web service
 * in one request. Each document image view sets the static tempvalue and opens a Camera/Gallery
 * chooser. The picked or captured image comes back through onActivityResult, which uses the
 * request code to pick the source and tempvalue to pick the document. It decodes the bitmap, shows
 * a preview and stores a Base64 string and an extension in that document's fields. The submit
 * button checks the inputs, and SubmitData then packs every number, Base64 string and extension
 * into one payload and posts it. tempvalue and cameraFile must both be set before an image result
 * arrives, because the result handler reads them and nothing else.
 */
package com.rentetra;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AutoCompleteAdapter2;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class New_KYCUpload extends BaseActivity implements PermissionListener {

    String[] mStringArray;
    /**
     * Filled in onCreate and passed only by requestCameraPermission; onRequestPermissionsResult
     * reads the grants in this same order.
     */
    String[] cameraPermission;
    String[] storagePermission;
    /**
     * Used as a permission request code. The camera intent in showImagePicDialog uses the same
     * number, 100, as an activity request code, but the two arrive in different callbacks.
     */
    private static final int CAMERA_REQUEST = 100;
    private static final int STORAGE_REQUEST = 200;
    /**
     * Names the document the next image result belongs to: "pancard", "aadhar", "aadharback",
     * "driving", "election" or "gst". Any other value, including the initial "", makes every
     * branch in onActivityResult skip. Because the field is static, it outlives a recreated
     * instance of this activity within the same process.
     */
    private static String tempvalue="";
    /**
     * A new file is made in the cache directory for each camera pick. The requestCode 100 branch
     * of onActivityResult reads this path, so it must still point to the last capture when the
     * camera returns.
     */
    private static File cameraFile;   // where the camera saves the document photo (EXTRA_OUTPUT)
    /**
     * Assigned only in requestPermission.
     */
    PermissionHelper permissionHelper;
    int FILE_SELECT_IMAGE = 236;
    /**
     * The request code given to PermissionHelper, so its results come back through
     * onPermissionsGranted and onPermissionsDenied rather than the switch in
     * onRequestPermissionsResult.
     */
    private int PERMISSIONS_REQUEST = 5000;
    private EditText editPan, editAadhar, editDriving, editElection, editGST;
    private AutoCompleteTextView memberView;
    private AutoCompleteAdapter2 memberAdapter;
    private RadioButton rdbSelf;
    private ImageView imgAadhar, imgPancard, imgDriving, imgElection, imgGST,imgAadharback;
    private Button submitBtn;
    /**
     * Stays null unless the member picker is shown; in that case it holds what GetList returned.
     */
    private ArrayList<AutocompletetextviewGeSe> memberArray = null;
    private LinearLayout mLayout;
    /**
     * The member code sent with the upload. It starts as the signed-in member's own code, becomes
     * "" when the self option is unchecked and takes the code of whichever suggestion is picked.
     */
    private String selectedMcode = "";
    /**
     * An empty string means no image has been set for that document. The submit check tests only
     * panBase64Str, so the other documents may go out with empty image data.
     */
    private String panBase64Str = "", aadharBase64Str = "", drivingBase64Str = "", electionBase64Str = "", gstBase64Str = "",aadharbackBase64Str="",memberBase64Str="";
    /**
     * Each is "png" or "jpg" and is always set together with the matching Base64 string in
     * onActivityResult.
     */
    private String panExt = "", aadharExt = "", drivingExt = "", electionExt = "", gstExt = "",aadharbackExt="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_kycupload);

        // Installs the crash handler only if one of this type is not already the default, so
        // reopening the screen does not wrap a new handler each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        toolbardesign(getResources().getString(R.string.kyc_upload));
        ImageView ivbck = findViewById(R.id.back);
        ivbck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The same list is built again in permissiondata. hasPermissions is given the whole list,
        // and the prompt below asks for all of them at once.
        String[] PERMISSIONS = {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO

        };

        if (!hasPermissions(this, PERMISSIONS)) {
            // Request code 1 matches neither case in onRequestPermissionsResult, so the user's
            // answer to this prompt gets no reply from this screen.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        cameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE };

        editPan = findViewById(R.id.proof_pancard_no);
        editAadhar = findViewById(R.id.proof_aadhaarcard_no);
        editDriving = findViewById(R.id.proof_driving_no);
        editElection = findViewById(R.id.proof_election_no);
        editGST = findViewById(R.id.proof_gst_no);

        imgAadharback = findViewById(R.id.proof_aadhaarcardback_image);
        imgPancard = findViewById(R.id.proof_pancard_image);
        imgAadhar = findViewById(R.id.proof_aadhaarcard_image);
        imgDriving = findViewById(R.id.proof_driving_image);
        imgElection = findViewById(R.id.proof_election_image);
        imgGST = findViewById(R.id.proof_gst_image);

        rdbSelf = findViewById(R.id.rdbSelf);
        memberView = findViewById(R.id.autoCompleteMember);
        mLayout = findViewById(R.id.memberLayou);
        submitBtn = findViewById(R.id.submitBtn);

        // By default the upload is for the signed-in member.
        selectedMcode = ResponseString.getMemberCode();

        // The member picker appears only when membertype is exactly one below rtlevel. For
        // example, rtlevel 4 with membertype 3 shows it, while membertype 2 or 4 hides it and
        // leaves selectedMcode at the member's own code.
        if (Constants.membertype == (Constants.rtlevel - 1)) {
            mLayout.setVisibility(View.VISIBLE);

            // GetList is called with an empty filter. If it returns null, the picker layout is
            // still visible but no adapter or listeners are attached.
            memberArray = GetList(New_KYCUpload.this, "");
            if (memberArray != null) {
                memberAdapter = new AutoCompleteAdapter2(New_KYCUpload.this, R.layout.autocompletetextview_layout, memberArray);
                // Suggestions start after the third character typed.
                memberView.setThreshold(3);
                memberView.setAdapter(memberAdapter);
                rdbSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking self hides the search field and restores the member's own code.
                        // Unchecking shows the field and blanks the code until a suggestion is
                        // picked.
                        if (isChecked) {
                            memberView.setVisibility(View.GONE);
                            selectedMcode = ResponseString.getMemberCode();
                        } else {
                            memberView.setVisibility(View.VISIBLE);
                            selectedMcode = "";
                        }
                    }
                });

                memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {

                        // Guards getItem against an empty adapter; with no items the tap changes
                        // nothing.
                        if (memberAdapter.getCount() > 0) {
                            try {
                                closeKeyboard(New_KYCUpload.this);
                                AutocompletetextviewGeSe member1 = memberAdapter.getItem(position);
                                // The picked suggestion's Amcode becomes the target of the upload.
                                selectedMcode = member1.getAmcode();

                            } catch (Exception ex) {
                                // On failure only the crash handler is reinstalled, and
                                // selectedMcode keeps its previous value.
                                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(New_KYCUpload.this));
                            }
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }


        } else {
            mLayout.setVisibility(View.GONE);
        }


        // Checks run in this order and stop at the first failure: the pan number, then at least
        // one of the aadhar, election, gst or driving numbers, then the pan image. For example,
        // pan "A1", only driving "D9" filled and a pan image set will pass all three.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String pan = editPan.getText().toString();
                    String aadhar = editAadhar.getText().toString();
                    String election = editElection.getText().toString();
                    String gst = editGST.getText().toString();
                    String driving = editDriving.getText().toString();
                    // length() <= 0 is true only for an empty field; a field holding only spaces
                    // passes.
                    if (pan.length() <= 0) {
                        BasePage.toastValidationMessage(New_KYCUpload.this, "Enter Pan Number", R.drawable.error);
                        editPan.requestFocus();
                    } else if (aadhar.length() <= 0 && election.length() <= 0 && gst.length() <= 0 && driving.length() <= 0) {
                        BasePage.toastValidationMessage(New_KYCUpload.this, "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.", R.drawable.error);
                        editAadhar.requestFocus();
                    } else if (panBase64Str.equals("")) {
                        BasePage.toastValidationMessage(New_KYCUpload.this, "Please Select Pan Card Image", R.drawable.error);
                        imgPancard.requestFocus();
                    } else {
                        // Only the pan image is required here; the other Base64 fields may still
                        // be empty.
                        SubmitData(pan, aadhar, election, gst, driving);

                    }
                } catch (Exception e) {
                    // Any exception while reading or sending is only printed, so the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        });

        // The chooser dialog is asynchronous, so show() returns right away and tempvalue is set
        // before the user can pick anything. The result handler then finds the right document. The
        // other five image views follow the same pattern with their own tempvalue.
        imgPancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissiondata();
                showImagePicDialog();
                tempvalue="pancard";
            }
        });

        // Aadhar front image; results go to aadharBase64Str and aadharExt.
        imgAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissiondata();
                showImagePicDialog();

                tempvalue="aadhar";
            }
        });

        // Aadhar back image; there is no separate number field for it, only aadharbackBase64Str
        // and aadharbackExt.
        imgAadharback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissiondata();
                showImagePicDialog();

                tempvalue="aadharback";
            }
        });

        // Driving licence image; results go to drivingBase64Str and drivingExt.
        imgDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissiondata();
                showImagePicDialog();

                tempvalue="driving";
            }
        });

        // Election card image; results go to electionBase64Str and electionExt.
        imgElection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissiondata();
                showImagePicDialog();

                tempvalue="election";
            }
        });

        // GST image; results go to gstBase64Str and gstExt.
        imgGST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissiondata();
                showImagePicDialog();

                tempvalue="gst";
            }
        });

    }

    /**
     * Option index 0 starts a camera capture and index 1 starts the gallery picker. Closing the
     * dialog without picking leaves tempvalue set but starts nothing.
     */
    private void showImagePicDialog() {
        String options[] = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Image From");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //camera Click
                    cameraFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // FileProvider.getUriForFile throws if no provider with the authority
                    // "<package>.provider" covers the cache directory. The camera app gets a
                    // content URI to write into, not a raw file path.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(New_KYCUpload.this, getPackageName() + ".provider", cameraFile));
                    // Without write permission on the URI, the camera app could not save into
                    // cameraFile.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The literal 100 is matched by the requestCode == 100 branch of
                    // onActivityResult, which reads cameraFile rather than the returned Intent.
                    startActivityForResult(takePictureIntent, 100);
                } else if (which == 1) {
                    //Gallery
                    if (!checkStoragePermission()) {
                        requestStoragePermission();
                    } else {
                        pickFromGallery();
                    }
                }
            }
        });

        builder.create().show();
    }

    /**
     * Returns true only when READ_MEDIA_IMAGES is granted; the boolean is boxed into a Boolean.
     */
    private Boolean checkStoragePermission() {

        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == (PackageManager.PERMISSION_GRANTED);
    }


    private void requestStoragePermission() {
        // Asks for the entries in storagePermission under STORAGE_REQUEST, so the answer lands in
        // that case of onRequestPermissionsResult.
        requestPermissions(storagePermission, STORAGE_REQUEST); //it is done due to pickup image from gallery
    }

    /**
     * True only if both CAMERA and READ_MEDIA_IMAGES are granted; if either is missing, the result
     * is false.
     */
    private Boolean checkCameraPermission() {
        boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == (PackageManager.PERMISSION_GRANTED);
        boolean result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == (PackageManager.PERMISSION_GRANTED);

        return result && result1;
    }

    private void requestCameraPermission() {
        // The answer lands in the CAMERA_REQUEST case of onRequestPermissionsResult.
        requestPermissions(cameraPermission, CAMERA_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only CAMERA_REQUEST and STORAGE_REQUEST are handled. Codes such as 1, used by onCreate
        // and permissiondata, fall through with no action. An empty grantResults, as when the
        // request is interrupted, also does nothing.
        switch (requestCode) {
            case CAMERA_REQUEST: {
                if (grantResults.length > 0) {
                    // Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, following the order
                    // of cameraPermission.
                    boolean camera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storageAccept = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (camera && storageAccept) {
                        // When both are granted, this case opens the gallery picker, not the
                        // camera.
                        pickFromGallery();
                    } else {
                        Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            case STORAGE_REQUEST: {
                if (grantResults.length > 0) {
                    // storagePermission has a single entry, so only index 0 is read.
                    boolean storageAccept = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (storageAccept) {
                        pickFromGallery();
                    } else {
                        Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }
    }

    private void pickFromGallery() {
        // ACTION_PICK on the external images collection. Request code 1 sends the chosen content
        // URI to the requestCode == 1 block of onActivityResult through data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 203 carries a CropImage result, and getActivityResult pulls the cropped
        // image URI out of the returned Intent. The six tempvalue blocks below are the same apart
        // from the target view and fields.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (tempvalue.equals("pancard")) {
                    try {
                        Uri panUri = result.getUri();
                        // The returned name is not used in this branch; the format check below
                        // runs on the URI string itself.
                        getFileName(panUri, this);

                        // The format check is a substring test on the whole URI. For example,
                        // ".../cropped.jpeg" passes, and ".../cropped.webp" shows the format toast
                        // and leaves the document's fields unchanged.
                        if (panUri.toString().contains(".jpg") || panUri.toString().contains(".jpeg") || panUri.toString().contains(".png")) {

                            try {
                                // If decodeStream returns null, the next line throws. The outer
                                // catch then swallows it, and the preview and Base64 field keep
                                // their earlier values.
                                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(panUri));
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                                imgPancard.setImageBitmap(bitmap);
                                // Fixes the preview to 200 px high by 150 px wide.
                                setimagesize(200, 150, imgPancard);
                                // The extension follows the URI text. A URI containing ".png"
                                // gives "png" and PNG encoding, and anything else, including
                                // ".jpeg", gives "jpg" and JPEG encoding at quality 40.
                                if (panUri.toString().contains(".png")) {
                                    panExt = "png";

                                    // For PNG, Android ignores the quality hint because the format
                                    // is lossless, so 40 only affects JPEG output.
                                    panBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                                } else {

                                    panExt = "jpg";

                                    panBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);

                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }

                    } catch (Exception e) {

                    }
                }

                // Same steps as the pan block, writing into imgAadhar, aadharExt and
                // aadharBase64Str.
                if (tempvalue.equals("aadhar")) {
                    try {
                        Uri aadharUri = result.getUri();
                        getFileName(aadharUri, this);
                        if (aadharUri.toString().contains(".jpg") || aadharUri.toString().contains(".jpeg") || aadharUri.toString().contains(".png")) {

                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(aadharUri));
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                                imgAadhar.setImageBitmap(bitmap);
                                setimagesize(200, 150, imgAadhar);
                                if (aadharUri.toString().contains(".png")) {
                                    aadharExt = "png";

                                    aadharBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                                } else {

                                    aadharExt = "jpg";

                                    aadharBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);

                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }

                    } catch (Exception e) {

                    }
                }

                // Same steps, writing the aadhar back image fields.
                if (tempvalue.equals("aadharback")) {
                    try {
                        Uri aadharbackUri = result.getUri();
                        getFileName(aadharbackUri, this);
                        if (aadharbackUri.toString().contains(".jpg") || aadharbackUri.toString().contains(".jpeg") || aadharbackUri.toString().contains(".png")) {

                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(aadharbackUri));
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                                imgAadharback.setImageBitmap(bitmap);
                                setimagesize(200, 150, imgAadharback);
                                if (aadharbackUri.toString().contains(".png")) {
                                    aadharbackExt = "png";

                                    aadharbackBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                                } else {

                                    aadharbackExt = "jpg";

                                    aadharbackBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);

                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }

                    } catch (Exception e) {

                    }
                }

                // Same steps, writing the driving licence fields.
                if (tempvalue.equals("driving")) {
                    try {
                        Uri drivingUri = result.getUri();
                        getFileName(drivingUri, this);
                        if (drivingUri.toString().contains(".jpg") || drivingUri.toString().contains(".jpeg") || drivingUri.toString().contains(".png")) {

                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(drivingUri));
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                                imgDriving.setImageBitmap(bitmap);
                                setimagesize(200, 150, imgDriving);
                                if (drivingUri.toString().contains(".png")) {
                                    drivingExt = "png";

                                    drivingBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                                } else {

                                    drivingExt = "jpg";

                                    drivingBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);

                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }

                    } catch (Exception e) {

                    }
                }

                // Same steps, writing the election card fields.
                if (tempvalue.equals("election")) {
                    try {
                        Uri electionUri = result.getUri();
                        getFileName(electionUri, this);
                        if (electionUri.toString().contains(".jpg") || electionUri.toString().contains(".jpeg") || electionUri.toString().contains(".png")) {

                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(electionUri));
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                                imgElection.setImageBitmap(bitmap);
                                setimagesize(200, 150, imgElection);
                                if (electionUri.toString().contains(".png")) {
                                    electionExt = "png";

                                    electionBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                                } else {

                                    electionExt = "jpg";

                                    electionBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);

                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }

                    } catch (Exception e) {

                    }
                }
                // Same steps, writing the GST fields; unlike most of the blocks above, a failure
                // here prints its stack trace.
                if (tempvalue.equals("gst")) {
                    try {
                        Uri gstUri = result.getUri();
                        getFileName(gstUri, this);
                        if (gstUri.toString().contains(".jpg") || gstUri.toString().contains(".jpeg") || gstUri.toString().contains(".png")) {

                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(gstUri));
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                                imgGST.setImageBitmap(bitmap);
                                setimagesize(200, 150, imgGST);
                                if (gstUri.toString().contains(".png")) {
                                    gstExt = "png";

                                    gstBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                                } else {

                                    gstExt = "jpg";

                                    gstBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);

                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }
        }
        else if(requestCode == 100 && resultCode == RESULT_OK){

            if (tempvalue.equals("pancard")) {
                try {
                    // Decodes the full camera file and shows it straight away. It is then
                    // re-encoded into a second file before the Base64 string is made.
                    Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getPath());
                    imgPancard.setImageBitmap(bitmap);
                    Bitmap photo = bitmap;
                    File filesDir = getCacheDir();
                    File imageFile;
                    File os;
                    // All six camera blocks write into the same hidden ".temp" folder in the
                    // cache; mkdir simply returns false when the folder already exists.
                    os = new File(filesDir.getAbsolutePath() + "/.temp/");
                    os.mkdir();
                    try {

                        // createTempFile adds a unique number between "topup" and ".jpg". The
                        // resulting URI therefore always ends in ".jpg", so the format check
                        // passes and the extension comes out as "jpg".
                        imageFile = File.createTempFile("topup", ".jpg", os);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // With a null file, the FileOutputStream constructor below throws a
                        // NullPointerException, which the outer catch takes. The document's fields
                        // are then left as they were.
                        imageFile = null;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Quality 100 writes a near-lossless copy; the quality-40 reduction happens
                    // later in bitmapToBase64.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    //write the bytes in file
                    FileOutputStream fileOutputStream = null;
                    // Each stream step has its own try. A failed write still reaches flush and
                    // close, and a failed open leaves the stream null, so the next call throws
                    // into the outer catch.
                    try {
                        fileOutputStream = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri panUri = Uri.fromFile(imageFile);
                    getFileName(panUri, this);

                    if (panUri.toString().contains(".jpg") || panUri.toString().contains(".jpeg") || panUri.toString().contains(".png")) {

                        try {
                            // The temp file is decoded again, and this second bitmap, not the
                            // first decode, is what becomes the preview and the Base64 string.
                            Bitmap bitmap1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(panUri));
                            ByteArrayOutputStream bytes1 = new ByteArrayOutputStream();
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bytes1);
                            imgPancard.setImageBitmap(bitmap1);
                            setimagesize(200, 150, imgPancard);
                            if (panUri.toString().contains(".png")) {
                                panExt = "png";
                                panBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                panExt = "jpg";

                                panBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Same steps as the pan capture, writing the aadhar fields; this block shows no
            // preview until the temp file has been decoded.
            if (tempvalue.equals("aadhar")) {
                try {
                    Bitmap photo = BitmapFactory.decodeFile(cameraFile.getPath());
                    File filesDir = getCacheDir();
                    File imageFile;
                    File os;
                    os = new File(filesDir.getAbsolutePath() + "/.temp/");
                    os.mkdir();
                    try {

                        imageFile = File.createTempFile("topup", ".jpg", os);

                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile = null;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    //write the bytes in file
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri aadharUri = Uri.fromFile(imageFile);
                    getFileName(aadharUri, this);

                    if (aadharUri.toString().contains(".jpg") || aadharUri.toString().contains(".jpeg") || aadharUri.toString().contains(".png")) {

                        try {
                            Bitmap bitmap1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(aadharUri));
                            ByteArrayOutputStream bytes1 = new ByteArrayOutputStream();
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bytes1);
                            imgAadhar.setImageBitmap(bitmap1);
                            setimagesize(200, 150, imgAadhar);
                            if (aadharUri.toString().contains(".png")) {
                                aadharExt = "png";
                                aadharBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadharExt = "jpg";

                                aadharBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Same steps, writing the aadhar back fields.
            if (tempvalue.equals("aadharback")) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getPath());
                    imgAadharback.setImageBitmap(bitmap);
                    Bitmap photo = bitmap;
                    File filesDir = getCacheDir();
                    File imageFile;
                    File os;
                    os = new File(filesDir.getAbsolutePath() + "/.temp/");
                    os.mkdir();
                    try {

                        imageFile = File.createTempFile("topup", ".jpg", os);

                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile = null;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    //write the bytes in file
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri panUri = Uri.fromFile(imageFile);
                    getFileName(panUri, this);

                    if (panUri.toString().contains(".jpg") || panUri.toString().contains(".jpeg") || panUri.toString().contains(".png")) {

                        try {
                            Bitmap bitmap1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(panUri));
                            ByteArrayOutputStream bytes1 = new ByteArrayOutputStream();
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 0, bytes1);
                            imgAadharback.setImageBitmap(bitmap1);
                            setimagesize(200, 150, imgAadharback);
                            if (panUri.toString().contains(".png")) {
                                aadharbackExt = "png";
                                aadharbackBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadharbackExt = "jpg";
                                aadharbackBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Same steps, writing the driving licence fields. The first decode and preview here
            // run before the try, so their exceptions are not caught by it.
            if (tempvalue.equals("driving")) {
                Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getPath());
                imgDriving.setImageBitmap(bitmap);
                try {
                    Bitmap photo = bitmap;
                    File filesDir = getCacheDir();
                    File imageFile;
                    File os;
                    os = new File(filesDir.getAbsolutePath() + "/.temp/");
                    os.mkdir();
                    try {

                        imageFile = File.createTempFile("topup", ".jpg", os);

                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile = null;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    //write the bytes in file
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri panUri = Uri.fromFile(imageFile);
                    getFileName(panUri, this);

                    if (panUri.toString().contains(".jpg") || panUri.toString().contains(".jpeg") || panUri.toString().contains(".png")) {

                        try {
                            Bitmap bitmap1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(panUri));
                            ByteArrayOutputStream bytes1 = new ByteArrayOutputStream();
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 0, bytes1);
                            imgDriving.setImageBitmap(bitmap1);
                            setimagesize(200, 150, imgDriving);
                            if (panUri.toString().contains(".png")) {
                                drivingExt = "png";
                                drivingBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                drivingExt = "jpg";
                                drivingBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                }

            }
            // Same steps, writing the election card fields, again with the first decode outside
            // the try.
            if (tempvalue.equals("election")) {
                Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getPath());
                imgElection.setImageBitmap(bitmap);
                try {
                    Bitmap photo = bitmap;
                    File filesDir = getCacheDir();
                    File imageFile;
                    File os;
                    os = new File(filesDir.getAbsolutePath() + "/.temp/");
                    os.mkdir();
                    try {

                        imageFile = File.createTempFile("topup", ".jpg", os);

                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile = null;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    //write the bytes in file
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri panUri = Uri.fromFile(imageFile);
                    getFileName(panUri, this);

                    if (panUri.toString().contains(".jpg") || panUri.toString().contains(".jpeg") || panUri.toString().contains(".png")) {

                        try {
                            Bitmap bitmap1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(panUri));
                            ByteArrayOutputStream bytes1 = new ByteArrayOutputStream();
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 0, bytes1);
                            imgElection.setImageBitmap(bitmap1);
                            setimagesize(200, 150, imgElection);
                            if (panUri.toString().contains(".png")) {
                                electionExt = "png";

                                electionBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                electionExt = "jpg";

                                electionBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same steps, writing the GST fields; failures inside the try are swallowed without a
            // trace.
            if (tempvalue.equals("gst")) {
                Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getPath());
                imgGST.setImageBitmap(bitmap);
                try {
                    Bitmap photo = bitmap;
                    File filesDir = getCacheDir();
                    File imageFile;
                    File os;
                    os = new File(filesDir.getAbsolutePath() + "/.temp/");
                    os.mkdir();
                    try {

                        imageFile = File.createTempFile("topup", ".jpg", os);

                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile = null;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    //write the bytes in file
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri panUri = Uri.fromFile(imageFile);
                    getFileName(panUri, this);

                    if (panUri.toString().contains(".jpg") || panUri.toString().contains(".jpeg") || panUri.toString().contains(".png")) {


                        try {
                            Bitmap bitmap1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(panUri));
                            ByteArrayOutputStream bytes1 = new ByteArrayOutputStream();
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 0, bytes1);
                            imgGST.setImageBitmap(bitmap1);
                            setimagesize(200, 150, imgGST);
                            if (panUri.toString().contains(".png")) {
                                gstExt = "png";

                                gstBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.PNG, 40);

                            } else {

                                gstExt = "jpg";

                                gstBase64Str = bitmapToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 40);


                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }


                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {

                }
            }

            }
        // This is a separate if, not an else if, but request codes 1, 100 and 203 never match
        // together, so at most one path runs for a result.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (tempvalue.equals("pancard")) {
                try {
                    Uri panUri = data.getData();
                    // For gallery picks, the format check uses the name returned by getFileName
                    // rather than the content URI.
                    String pancardstr = getFileName(panUri, this);

                    if (pancardstr.toString().contains(".jpg") || pancardstr.toString().contains(".jpeg") || pancardstr.toString().contains(".png")) {

                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(panUri));
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                            imgPancard.setImageBitmap(bitmap);
                            setimagesize(200, 150, imgPancard);
                            // The extension is still taken from the URI text. For example, a file
                            // named "scan.png" passes the name check, but the URI
                            // ".../images/media/42" holds no ".png", so the image is sent as "jpg"
                            // with JPEG encoding.
                            if (panUri.toString().contains(".png")) {
                                panExt = "png";

                                panBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {

                                panExt = "jpg";

                                panBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);

                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same steps as the gallery pan block, writing the aadhar fields.
            if (tempvalue.equals("aadhar")) {
                try {
                    Uri aadharUri = data.getData();
                    String aadharcardstr = getFileName(aadharUri, this);

                    if (aadharcardstr.toString().contains(".jpg") || aadharcardstr.toString().contains(".jpeg") || aadharcardstr.toString().contains(".png")) {

                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(aadharUri));
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                            imgAadhar.setImageBitmap(bitmap);
                            setimagesize(200, 150, imgAadhar);
                            if (aadharUri.toString().contains(".png")) {
                                aadharExt = "png";

                                aadharBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {

                                aadharExt = "jpg";

                                aadharBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);


                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {

                }
            }
            // Same steps, writing the aadhar back fields.
            if (tempvalue.equals("aadharback")) {
                try {
                    Uri aadharUri = data.getData();
                    String aadharcardstr = getFileName(aadharUri, this);

                    if (aadharcardstr.toString().contains(".jpg") || aadharcardstr.toString().contains(".jpeg") || aadharcardstr.toString().contains(".png")) {

                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(aadharUri));
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                            imgAadharback.setImageBitmap(bitmap);
                            setimagesize(200, 150, imgAadharback);
                            if (aadharUri.toString().contains(".png")) {
                                aadharbackExt = "png";

                            aadharbackBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {

                                aadharbackExt = "jpg";

                            aadharbackBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);


                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {

                }
            }
            // Same steps, writing the driving licence fields.
            if (tempvalue.equals("driving")) {
                try {
                    Uri aadharUri = data.getData();
                    String aadharcardstr = getFileName(aadharUri, this);

                    if (aadharcardstr.toString().contains(".jpg") || aadharcardstr.toString().contains(".jpeg") || aadharcardstr.toString().contains(".png")) {

                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(aadharUri));
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                            imgDriving.setImageBitmap(bitmap);
                            setimagesize(200, 150, imgDriving);
                            if (aadharUri.toString().contains(".png")) {
                                drivingExt = "png";

                                drivingBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {

                                drivingExt = "jpg";

                                drivingBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);


                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {

                }
            }
            // Same steps, writing the election card fields.
            if (tempvalue.equals("election")) {
                try {
                    Uri aadharUri = data.getData();
                    String aadharcardstr = getFileName(aadharUri, this);

                    if (aadharcardstr.toString().contains(".jpg") || aadharcardstr.toString().contains(".jpeg") || aadharcardstr.toString().contains(".png")) {

                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(aadharUri));
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                            imgElection.setImageBitmap(bitmap);
                            setimagesize(200, 150, imgElection);
                            if (aadharUri.toString().contains(".png")) {
                                electionExt = "png";

                                electionBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {

                                electionExt = "jpg";

                                electionBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);


                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {

                }
            }
            // Same steps, writing the GST fields.
            if (tempvalue.equals("gst")) {
                try {
                    Uri aadharUri = data.getData();
                    String aadharcardstr = getFileName(aadharUri, this);

                    if (aadharcardstr.toString().contains(".jpg") || aadharcardstr.toString().contains(".jpeg") || aadharcardstr.toString().contains(".png")) {

                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(aadharUri));
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                            imgGST.setImageBitmap(bitmap);
                            setimagesize(200, 150, imgGST);
                            if (aadharUri.toString().contains(".png")) {
                                gstExt = "png";

                                gstBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);

                            } else {

                                gstExt = "jpg";

                                gstBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);


                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * The parameters run height first, then width, and are raw pixels, not dp. The layout params
     * object is changed in place, and FIT_XY stretches the bitmap to fill that box without keeping
     * its aspect ratio.
     */
    private void setimagesize(int height, int width, ImageView docimage) {
        docimage.getLayoutParams().height = height;
        docimage.getLayoutParams().width = width;

        docimage.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    private void SubmitData(String pan, String aadhar, String election, String gst, String driving) {
        try {

            // With no connection, no request is built and only the check-internet toast is shown.
            if (isInternetConnected(New_KYCUpload.this)) {
                showProgressDialog(this);
                // The argument order sent differs from this method's parameter order. The payload
                // gets pan, aadhar, aadhar back image, driving, election and gst, each number
                // followed by its Base64 string and extension; the aadhar back image has no
                // number. "MKU" and selectedMcode come first.
                String soapRequestdata = sRequestClass.getnewKYCUpload("MKU", selectedMcode, pan, panBase64Str, panExt, aadhar, aadharBase64Str, aadharExt,aadharbackBase64Str,aadharbackExt, driving, drivingBase64Str, drivingExt, election, electionBase64Str, electionExt, gst, gstBase64Str, gstExt);
                // Wraps the payload as the body of a "MemberKYCUpload" SOAP call.
                String soapRequest = soapRequestdata(soapRequestdata, "MemberKYCUpload");

                // The SOAP text is sent as raw bytes in the platform default charset. The tag lets
                // AndroidNetworking cancel this request by name.
                AndroidNetworking.post("https://service.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("MemberKYCUpload")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // The progress dialog is closed before anything else, so an empty
                                // response ends with no message at all.
                                closeProgressDialog();
                                if (!response.isEmpty()) {
                                    closeProgressDialog();
                                    JSONObject jsonObject;
                                    try {
                                        // Keeps the text from the first "{" to the last "}" to
                                        // pull the JSON out of the SOAP envelope. For example,
                                        // "<r>{"MRRESP":{...}}</r>" becomes "{"MRRESP":{...}}".
                                        // With no brace, indexOf returns -1, substring throws, and
                                        // the catch shows the generic error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        jsonObject = new JSONObject(response);
                                        Log.d("KYCUpload","" + jsonObject);
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                        // STCODE 0 means success; any other code shows STMSG as an
                                        // error and leaves the form unchanged.
                                        if (jsonObject1.getInt("STCODE") == 0) {

                                            BasePage.toastValidationMessage(New_KYCUpload.this, jsonObject1.getString("STMSG"), R.drawable.success);

                                            // getDrawable(int, Theme) exists only from API 21, so
                                            // older devices use the deprecated one-argument form.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            {
                                                imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgAadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            }
                                            else {
                                                imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgAadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            }

                                            // Only the previews and text boxes are reset. The
                                            // Base64, extension and selectedMcode fields keep
                                            // their values after a successful upload.
                                            editPan.setText("");
                                            editAadhar.setText("");
                                            editDriving.setText("");
                                            editElection.setText("");
                                            editGST.setText("");
                                        }

                                        else {
                                            BasePage.toastValidationMessage(New_KYCUpload.this, jsonObject1.getString("STMSG"), R.drawable.error);

                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(New_KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }


                                }


                            }

                            @Override
                            public void onError(ANError anError) {
                                closeProgressDialog();

                                // AndroidNetworking gives a non-zero code when the server replied,
                                // with a body to log. Zero means no response was received, so only
                                // the detail is logged. The user gets the same generic toast
                                // either way.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("KYCUpload", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("KYCUpload", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("KYCUpload", "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    Log.d("KYCUpload", "onError errorDetail : " + anError.getErrorDetail());

                                }
                                BasePage.toastValidationMessage(New_KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        });

            } else {
                toastValidationMessage(New_KYCUpload.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            // Anything thrown while building or queuing the request is only printed, and the
            // progress dialog, if already shown, stays open.
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }


    private void requestPermission(String[] permission) {
        // The helper always asks for CAMERA alone; the permission array passed in does not enter
        // the builder. Its results come back to onPermissionsGranted and onPermissionsDenied with
        // PERMISSIONS_REQUEST.
        permissionHelper = PermissionHelper.Builder()
                .with(this)
                .requestCode(PERMISSIONS_REQUEST)
                .setPermissionResultCallback(this)
                .askFor(Permission.CAMERA)
                .rationalMessage("Permissions are required for app to work properly")
                .build();
        permissionHelper.requestPermissions();

    }

    /**
     * Nothing happens on grant; no capture or pick is started from here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permission) {

    }

    /**
     * Nothing happens on denial either; no message is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permission) {

    }


    /**
     * Runs before every chooser dialog. The request is asynchronous, so the dialog opens at once
     * whatever the user answers here.
     */
    public void permissiondata()
    {
        String[] PERMISSIONS = {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO

        };

        if(!hasPermissions(this, PERMISSIONS)){
            // Uses request code 1, which onRequestPermissionsResult does not handle, so granting
            // here opens nothing by itself.
            ActivityCompat.requestPermissions( this, PERMISSIONS, 1 );
        }
    }
    /**
     * Back always goes to HomePage, not to whatever screen opened this one.
     */
    @Override public void onBackPressed() {
        Intent i = new Intent(New_KYCUpload.this, HomePage.class);
        // CLEAR_TOP removes any activities above an existing HomePage in the task, so this screen
        // is not stacked again.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // HomePage receives "backpage" = "profile" in its extras; what it does with that value is
        // up to HomePage.
        i.putExtra("backpage","profile");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // finish runs after the transition is set, so the slide animation applies as this screen
        // closes.
        finish();
    }
}
