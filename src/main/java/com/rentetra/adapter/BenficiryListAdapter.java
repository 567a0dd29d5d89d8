/*
 * Shows saved bank accounts in a RecyclerView; each row shows bank name, account number, holder
 * name and IFSC code, and has a KYC button that passes the row's bank id and account type to the
 * hosting PSSettlementActivity. A private dialog flow lets the user pick PAN or Aadhaar and choose
 * images by camera or crop activity, then posts the base64 image fields in a SOAP XML request and
 * reads a JSON status out of the reply. Permission and activity results reach this adapter only
 * through its public onRequestPermissionsResult and onActivityResult, so the host must pass them
 * on. Image results are drawn into views that exist only after the dialog is built.
 */
package com.rentetra.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.rentetra.PSSettlementActivity;
import com.rentetra.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class BenficiryListAdapter extends RecyclerView.Adapter<BenficiryListAdapter.MyViewHolder> {

    /**
     * Positions index straight into this list, and its size is the item count.
     */
    private List<EKOBankGeSe> serviceArray;
    private int resourceLay;
    private Context context;
    /**
     * Null until the first row is bound, because onBindViewHolder fills it;
     * requestStoragePermission depends on that.
     */
    String[] storagePermission;
    /**
     * Also used as the activity request code for camera capture, which onActivityResult compares
     * as the literal 100.
     */
    private static final int CAMERA_REQUEST = 100;
    private static final int STORAGE_REQUEST = 200;
    /**
     * Static, so every adapter instance shares it; it is set to "passbook" when the passbook image
     * is tapped.
     */
    private static String tempvalue = "";
    /**
     * Set only by GetKyc_dialog, so they stay null until that dialog has been built once;
     * onActivityResult draws into imgpassbook.
     */
    ImageView imgepancard, imgadharfront, imgadharback, imgpassbook;
    /**
     * An empty string means no image has been chosen yet; the upload click tests the passbook and
     * PAN strings for exactly this before sending.
     */
    private String panBase64Str = "", aadharBase64Str = "", passbookBase64Str = "", aadharbackBase64Str = "";
    private String panExt = "", aadharExt = "", passbookExt = "", aadharbackExt = "";
    /**
     * Sent as DOCTYPE; it is "PAN" by default and "AADHAAR" while the Aadhaar radio button is
     * checked.
     */
    String sDType = "PAN";
    private int PERMISSIONS_REQUEST = 5000;

    String[] cameraPermission;
    BasePage basePage = new BasePage();
    public BenficiryListAdapter(Context context, List<EKOBankGeSe> serviceArray, int resourceLay) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;
    }

    @NonNull
    @Override
    public BenficiryListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with its parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(resourceLay, viewGroup, false);
        return new BenficiryListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BenficiryListAdapter.MyViewHolder myViewHolder, int i) {
        // On Android 13 and later this check runs at every bind, so the request can come up again
        // for each bound row until everything is granted. Request code 1 matches neither case in
        // onRequestPermissionsResult, so that result is not acted on there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
            if (!hasPermissions(context, PERMISSIONS)) {
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 1);
            }
        }
        // Both arrays are rebuilt on every bind; their order (camera first, write storage second)
        // is the order the CAMERA_REQUEST branch reads grantResults in.
        cameraPermission = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storagePermission = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Uses the holder's adapter position at bind time; the entry found here is captured by the
        // click listener below.
        EKOBankGeSe p = serviceArray.get(myViewHolder.getAdapterPosition());
        // For the "select" placeholder only the name is written, and the account number, holder
        // name and IFSC text views are left unchanged.
        if (p.getBankName().equalsIgnoreCase("select")) {
            myViewHolder.txtBankName.setText(p.getBankName());
        } else {
            myViewHolder.txtBankName.setText(p.getBankName());
            myViewHolder.txtAccountNo.setText(p.getBankcode());
            myViewHolder.txtAccountName.setText(p.getAccountname());
            myViewHolder.txtIFSCCode.setText(p.getIfsccode());
        }
        // The click casts the context to PSSettlementActivity, so another host activity throws
        // ClassCastException when the button is tapped.
        myViewHolder.btnkyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PSSettlementActivity) context).GetKyc_dialog(context, p.getLBankId(), p.getActype());

            }
        });
    }

    /**
     * Finds the row's views once per inflated row; the KYC button is the layout's btnSubmit view.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtBankName, txtBranchName, txtAccountNo, txtAccountName, txtIFSCCode, txtAccountType;
        Button btnkyc;

        MyViewHolder(View view) {
            super(view);
            txtBankName = view.findViewById(R.id.txtBankName);
            txtBranchName = view.findViewById(R.id.txtBranchName);
            txtAccountNo = view.findViewById(R.id.txtAccNo);
            txtAccountName = view.findViewById(R.id.txtAccountHolderName);
            txtIFSCCode = view.findViewById(R.id.txtIFSCCode);
            txtAccountType = view.findViewById(R.id.txtAccType);
            btnkyc = view.findViewById(R.id.btnSubmit);
        }
    }

    /**
     * Builds a bottom-sheet-styled dialog for uploading KYC images for one bank id. The image
     * views found here become the fields that onActivityResult later draws into.
     */
    private void GetKyc_dialog(Long bankid) {
        final Dialog datadialog = new Dialog(context, R.style.AppBottomSheetDialogTheme);
        datadialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datadialog.setContentView(R.layout.ps_kyc_upload);
        imgpassbook = datadialog.findViewById(R.id.proof_passbook_image);
        imgepancard = datadialog.findViewById(R.id.proof_pancard_image);
        imgadharback = datadialog.findViewById(R.id.proof_aadhaarcardback_image);
        imgadharfront = datadialog.findViewById(R.id.proof_aadhaarcard_image);
        Button btnupload = datadialog.findViewById(R.id.buttonSubmit);
        LinearLayout pancard_layout = datadialog.findViewById(R.id.pancard_layout);
        LinearLayout layout_adharcard = datadialog.findViewById(R.id.layout_adharcard);
        RadioButton radio_pan = datadialog.findViewById(R.id.radio_pan);
        RadioButton radio_adhar = datadialog.findViewById(R.id.radio_adhar);

        // If PAN starts checked, the Aadhaar image section is hidden and the type is set to PAN.
        if (radio_pan.isChecked()) {
            sDType = "PAN";
            layout_adharcard.setVisibility(View.GONE);
        }
        // Only the Aadhaar radio is watched; whenever it is unchecked the type falls back to PAN
        // and the Aadhaar section is hidden again.
        radio_adhar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (radio_adhar.isChecked()) {
                    sDType = "AADHAAR";
                    layout_adharcard.setVisibility(View.VISIBLE);
                } else {
                    sDType = "PAN";
                    layout_adharcard.setVisibility(View.GONE);
                }
            }
        });
        // tempvalue is set right after the picker opens; the picker only acts on a later tap, so
        // the value is already in place by then.
        imgpassbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicDialog();
                tempvalue = "passbook";
            }
        });
        btnupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run passbook first, then PAN, and stop at the first missing one; Aadhaar
                // images are not checked even when AADHAAR is selected.
                if (passbookBase64Str.equals("")) {
                    BasePage.toastValidationMessage(context, context.getResources().getString(R.string.plsenterpassbookimg), R.drawable.error);
                    return;
                }
                if (panBase64Str.equals("")) {
                    BasePage.toastValidationMessage(context, context.getResources().getString(R.string.plsenterpanimg), R.drawable.error);
                    return;
                }

                try {

                    // When offline, only a toast is shown and no request is made.
                    if (BasePage.isInternetConnected(context)) {
                        BasePage.showProgressDialog(context);

                        // The XML is built by plain concatenation, tag by tag; the mobile number
                        // and SMS password come from ResponseString statics, and String.valueOf
                        // turns a null bankid into the text "null".
                        String strupdatekyc = "<MRREQ><REQTYPE>PSUD</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><DOCTYPE>" + sDType.trim() + "</DOCTYPE><BID>" + String.valueOf(bankid) + "</BID><PBOOK>" + panBase64Str + "</PBOOK><PBOOKE>" + passbookExt + "</PBOOKE><PCARD>" + panBase64Str + "</PCARD><PCARDE>" + panExt + "</PCARDE><ACARDF>" + aadharBase64Str + "</ACARDF><ACARDFE>" + aadharExt + "</ACARDFE><ACARDB>" + aadharbackBase64Str + "</ACARDB><ACARDBE>" + aadharbackExt + "</ACARDBE></MRREQ>";
                        // The XML and the operation name are handed to BasePage.soapRequestdata,
                        // and its result becomes the POST body.
                        String soapData = new BasePage().soapRequestdata(strupdatekyc, "PS_POFSUploadDocument");
                        String wsUrl = "https://api.example/mRechargeWSA/OtherService.asmx";
                        // The body bytes come from getBytes() with no argument, so they use the
                        // platform default charset.
                        AndroidNetworking.post(wsUrl)
                                .setContentType("application/soap+xml")
                                .addByteBody(soapData.getBytes())
                                .setTag("PS_POFSUploadDocument")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String Response) {
                                        // For an empty body nothing in this branch runs, so the
                                        // progress dialog is not closed here.
                                        if (!Response.isEmpty()) {
                                            BasePage.closeProgressDialog();
                                            try {
                                                // Cuts the JSON out of the SOAP reply, from the
                                                // first '{' to the last '}'; for example
                                                // <r>{"MRRESP":{"STCODE":0}}</r> gives
                                                // {"MRRESP":{"STCODE":0}}. A reply with no brace
                                                // makes indexOf return -1, substring throws, and the
                                                // catch below shows the generic error.
                                                String result = Response.substring(Response.indexOf("{"), Response.lastIndexOf("}") + 1);
                                                JSONObject jsonObj = new JSONObject(result);
                                                Log.d("KycUpload", "" + jsonObj);
                                                JSONObject jsonobject = jsonObj.getJSONObject("MRRESP");
                                                // STCODE 0 shows STMSG as a success toast; any other
                                                // code shows the same text as an error.
                                                if (jsonobject.getInt("STCODE") == 0) {
                                                    BasePage.toastValidationMessage(context, jsonobject.getString("STMSG"), R.drawable.success);

                                                } else {
                                                    BasePage.toastValidationMessage(context, jsonobject.getString("STMSG"), R.drawable.error);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        }
                                    }


                                    @Override
                                    public void onError(ANError error) {
                                        BasePage.closeProgressDialog();
                                        // The code and body are logged only when the error code is
                                        // non-zero; in both cases the user sees the generic error
                                        // toast.
                                        if (error.getErrorCode() != 0) {
                                            Log.d("KycUpload", "onError errorCode : " + error.getErrorCode());
                                            Log.d("KycUpload", "onError errorBody : " + error.getErrorBody());
                                            Log.d("KycUpload", "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d("KycUpload", "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                });

                    } else {
                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        datadialog.show();
    }

    /**
     * Option 0 is Camera and option 1 is Gallery. The camera intent is given no output URI, so
     * only the small bitmap in the result's "data" extra comes back to onActivityResult.
     */
    private void showImagePicDialog() {
        String options[] = {"Camera", "Gallery"};

        // alert Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Title
        builder.setTitle("Pick Image From");
        // set items to dialog
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // handle item clicks
                if (i == 0) {
                    // Camera is clicked
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                    // pick from camera
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    ((Activity) context).startActivityForResult(intent, CAMERA_REQUEST);
                } else if (i == 1) {
                    // Gallery is clicked, check permission first
                    if (!checkStoragePermission()) {
                        // When the grant comes back as STORAGE_REQUEST, onRequestPermissionsResult
                        // opens the picker.
                        requestStoragePermission();
                    } else {
                        pickFromGallery();
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Tests only READ_MEDIA_IMAGES.
     */
    private Boolean checkStoragePermission() {
        boolean result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                == (PackageManager.PERMISSION_GRANTED);
        return result;
    }

    /**
     * Asks for the permissions in storagePermission, which is filled in onBindViewHolder, using
     * STORAGE_REQUEST as the request code.
     */
    private void requestStoragePermission() {
        ((Activity) context).requestPermissions(storagePermission, STORAGE_REQUEST);
    }

    /**
     * Starts the crop library's image picker with default options; its result returns to the
     * activity with request code 203, which onActivityResult handles.
     */
    private void pickFromGallery() {
        CropImage.activity()
                .start((Activity) context);
    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }


    /**
     * Returns true below Lollipop or when context or permissions is null; otherwise it returns
     * false at the first permission not granted, so camera granted but media images denied gives
     * false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Does something only for the two request codes defined here; any other code, including 1 from
     * onBindViewHolder, does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST: {
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Reads the second result as write storage, following the order of
                    // cameraPermission; both must be granted before the crop picker opens.
                    boolean writeStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted && writeStorageAccepted) {
                        pickFromGallery();
                    } else {
                        Toast.makeText(context, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            case STORAGE_REQUEST: {
                if (grantResults.length > 0) {
                    // Only the first result is checked, matching the single entry in
                    // storagePermission.
                    boolean writeStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (writeStorageAccepted) {
                        pickFromGallery();
                    } else {
                        Toast.makeText(context, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }
    }

    /**
     * Both paths draw into imgpassbook, so the dialog must have been built first.
     */
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        // got image from camera
        if (requestcode == 100) {
            // Camera capture with no output URI returns a thumbnail Bitmap under the "data" extra.
            Bitmap bitmapnew = (Bitmap) data.getExtras().get("data");
            // set to imageview
            imgpassbook.setImageBitmap(bitmapnew);
        }
        if (requestcode == 203) {

            // The crop result is read before the result code is checked; its URI is used only on
            // RESULT_OK, and Picasso then loads it into the view.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultcode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                Picasso.get()
                        .load(resultUri)
                        .into(imgpassbook);
            }
        }
    }
}
