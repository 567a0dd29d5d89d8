/*
 * Fetches a payment QR code and UPI payment link from a SOAP web service when the view is created,
 * shows the QR image, and offers three buttons: pay through a UPI app, save the image to storage,
 * or share it to one fixed messaging app. Getqrcode's response callback is the only code that
 * fills the shared fields strupi and base64. The button handlers read those fields, so they only
 * act on server data once that callback has run. Saving and sharing both go through
 * saveToFileAndUri, which writes the decoded image to a fixed file that each call overwrites.
 */
package com.rentetra.Fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.rentetra.BaseActivity;
import com.rentetra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import org.json.JSONObject;

public class AddMoneyFragment extends Fragment {
    ImageView ivqrcode, backarrow;
    File sharefile;
    /**
     * strupi holds the payment URI with "$$" turned back into "&", and base64 holds the encoded QR
     * image; both start empty and change only when a successful response arrives.
     */
    String strupi = "", base64 = "";
    /**
     * Created directly rather than obtained from the host; it is used only for its
     * external-storage check in saveToFileAndUri.
     */
    BaseActivity baseActivity=new BaseActivity();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_iciciupi, container, false);
        ((AppCompatActivity) requireActivity()).getSupportActionBar();

        // Storage permissions are requested because saving writes into the shared DCIM folder
        // rather than app-private storage.
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        if (!BasePage.hasPermissions(getContext(), PERMISSIONS)) {
            // Request code 1 identifies this request in any permission-result callback; the screen
            // carries on loading whether or not access is granted.
            ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, 1);
        }
        Button btndownload= view.findViewById(R.id.btndownload);
        Button btnshare= view.findViewById(R.id.btnshare);
        Button BtnUpi= view.findViewById(R.id.btnupipayment);
        ivqrcode = view.findViewById(R.id.iv_qrcode);

        BtnUpi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent upiPayIntent = new Intent();
                // Does nothing until the server has supplied a non-empty UPI link.
                if (!strupi.equals("")) {
                    upiPayIntent.setAction(Intent.ACTION_VIEW);
                    upiPayIntent.setData(Uri.parse(strupi));
                    // The chooser lists every installed app that can handle the payment URI's
                    // scheme, so the member picks the payment app.
                    Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                    startActivity(chooser);
                }
            }
        });

        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (!strupi.equals("")) {
                        try {
                            convertBase64ToBitmap(base64);
                            // Writes the image to <app_name>QRCODE/QRCode.jpeg under the chosen
                            // storage root, replacing any earlier copy.
                            sharefile=saveToFileAndUri(base64,"QRCode.jpeg",".jpeg");

                            if(sharefile.exists() || sharefile!=null)
                            {
                                BasePage.toastValidationMessage(getContext(),"Download Completed Please Check IN Filemeanger",R.drawable.success);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // base64 starts as "", which passes this check, so a tap before the response
                    // arrives reaches the decode and save steps; any exception they throw is
                    // caught and printed below.
                    if(base64!=null)
                    {
                        convertBase64ToBitmap(base64);
                        sharefile=saveToFileAndUri(base64,"QRCode.jpeg",".jpeg");
                        if(sharefile.exists() || sharefile!=null)
                        {
                            Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
                            picMessageIntent.setType("image/*");
                            // The authority is the package name plus ".provider" and must match
                            // the FileProvider declared for the app, or getUriForFile throws and
                            // the catch block handles it.
                            picMessageIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", sharefile));
                            // Without this flag the receiving app could not open the content URI.
                            picMessageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Restricting the intent to one package makes resolveActivity return
                            // null when that app is not installed, which leads to the "No App
                            // Found" toast.
                            picMessageIntent.setPackage("com.whatsapp");
                            if (picMessageIntent.resolveActivity(Objects.requireNonNull(getContext()).getPackageManager()) != null)
                                startActivity(picMessageIntent);
                            else
                                BasePage.toastValidationMessage(getContext(),"No  App Found", R.drawable.error);
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        });
        // The fetch runs on every view creation, so recreating the view requests the QR code
        // again.
        Getqrcode();
        return view;
    }

    private void Getqrcode() {
        try {
            if (BasePage.isInternetConnected(Objects.requireNonNull(getContext()))) {
                BasePage.showProgressDialog(getContext());
                // The request XML carries the stored mobile number and SMS password, each trimmed
                // of surrounding whitespace.
                String requestData = "<MRREQ><REQTYPE>GQC</REQTYPE><MOBILENO>" +
                        ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                        ResponseString.getSmspwd().trim()
                        + "</SMSPWD></MRREQ>";
                // soapRequestdata wraps the XML for the GetQRCode operation before it is sent as
                // the raw body.
                requestData = BaseActivity.soapRequestdata(requestData, "GetQRCode");

                // The body is posted as SOAP 1.2 bytes; the tag allows the pending request to be
                // found or cancelled by name.
                AndroidNetworking.post("https://api.recharge.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestData.getBytes())
                        .setTag("GetQRCode")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // Once the fragment is detached, getResources and the image view
                                // can no longer be used safely, so only the dialog is closed.
                                if (!isAdded()) {
                                    // the member has left this screen: nothing to show it on
                                    BasePage.closeProgressDialog();
                                    return;
                                }
                                if (!response.isEmpty()) {

                                    try {
                                        // The JSON is cut out of the SOAP envelope from the first
                                        // "{" to the last "}" inclusive; for example,
                                        // "<r>{"MRRESP":{...}}</r>" yields {"MRRESP":{...}}. A
                                        // reply with no braces throws here and shows the generic
                                        // error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject xmlDad = new JSONObject(response);
                                        JSONObject xmlObject = xmlDad.getJSONObject("MRRESP");
                                        int STCODE = xmlObject.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        // STCODE 0 means success; on success STMSG is an object
                                        // holding UPI and QRC, otherwise it is a text message that
                                        // is shown as an error toast.
                                        if (STCODE == 0) {
                                            JSONObject jsonObject = xmlObject.getJSONObject("STMSG");
                                            strupi = jsonObject.getString("UPI");
                                            if (!strupi.equals("")) {
                                                strupi = strupi.replace("$$", "&");
                                            }
                                            base64 = jsonObject.getString("QRC");
                                            if (!base64.equals("")) {
                                                 Bitmap bitmap = convertBase64ToBitmap(base64);
                                                 if (bitmap != null) {
                                                    ivqrcode.setImageBitmap(bitmap);
                                                 } else {
                                                   // decodeByteArray returns null for bytes that are
                                                   // not a recognisable image, so a placeholder is
                                                   // shown instead.
                                                   ivqrcode.setImageResource(R.drawable.imagenotavailable);
                                                 }
                                             }
                                        } else {
                                            BasePage.toastValidationMessage(getContext(), xmlObject.getString("STMSG"), R.drawable.error);
                                        }
                                        BasePage.closeProgressDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(getContext(), getResources().getString(R.string.error_occured), R.drawable.error);
                                        BasePage.closeProgressDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // The dialog is closed before the isAdded check so it never stays
                                // open after the fragment has left.
                                BasePage.closeProgressDialog();
                                if (!isAdded())
                                    return;
                                BasePage.toastValidationMessage(getContext(), getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });

            } else {
                BasePage.toastValidationMessage(getContext(), getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Decodes the Base64 image, picks a storage root, ensures the <app_name>QRCODE folder exists,
     * writes the image in the format chosen by ext, and returns the File for that path. Stream
     * errors propagate to the caller.
     */
    public File saveToFileAndUri(String base64, String FileName, String ext) throws Exception {
        Bitmap bitmap = BasePage.decodeBase64(base64);
        File maindir;

        // Uses the public DCIM folder when external storage is reported available, otherwise the
        // system data directory.
        if(baseActivity.checkExternalStorage())
        {
            maindir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }else
        {
            maindir = Environment.getDataDirectory();
        }

        File basedir=new File(maindir.getAbsoluteFile() + "/"+getResources().getString(R.string.app_name)+"QRCODE");
        if(!basedir.exists())
        {
            if(!basedir.mkdirs()) {
                basedir.mkdirs();
            }
        }
        File imagefile=new File(maindir.getAbsoluteFile() + "/"+getResources().getString(R.string.app_name)+"QRCODE/"+FileName);
        // Removing an existing file lets each save replace the previous QR image instead of
        // keeping a stale one.
        if(imagefile.exists())
        {
            imagefile.delete();
        }

        String mpath = basedir.getAbsolutePath()+"/"+FileName;
        FileOutputStream outstr = new FileOutputStream(mpath);

        // The extension picks the format; any extension other than jpeg, jpg or png writes no
        // image data, leaving an empty file. PNG is lossless, so it ignores the quality value of
        // 90.
        if (ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outstr);
        } else if (ext.equalsIgnoreCase(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outstr);
        }

        outstr.flush();
        outstr.close();

        // imagefile and mpath name the same path, so the returned File points at the image just
        // written.
        return imagefile;
    }

    /**
     * Base64.DEFAULT tolerates line breaks in the input. Malformed Base64 throws
     * IllegalArgumentException, and bytes that do not form an image give a null Bitmap.
     */
    private Bitmap convertBase64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

}
