/*
 * Shows a QR code image that Picasso loads from the qrimage string extra and fits to its view,
 * with the imagenotavailable drawable as both placeholder and error image. Back returns to
 * HomePage with backpage "home" and finishes this screen.
 */
package com.rentetra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class UPIQuickDhan_Activity extends BaseActivity {

    ImageView iv_qrcode;
    String strupi="",base64="";
    File sharefile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_quickdhan_activity);
        toolbardesign(getResources().getString(R.string.quickdhan));
        ImageView image_back = (ImageView) findViewById(R.id.back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent in= getIntent();
        String qrimage=in.getStringExtra("qrimage");
        iv_qrcode = findViewById(R.id.iv_qrcode);

        Button btndownload = findViewById(R.id.btndownload);
        Button btnshare = findViewById(R.id.btnshare);

        Picasso.get().load(qrimage).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(iv_qrcode);



    }

    @Override
    public void onBackPressed()
    {

        Intent gotohome = new Intent(UPIQuickDhan_Activity.this, HomePage.class);
        gotohome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gotohome.putExtra("backpage", "home");
        startActivity(gotohome);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();


    }
    /**
     * Decodes standard Base64 text into bytes and then into a Bitmap. BitmapFactory returns null
     * when the bytes are not an image it can read, and Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    private Bitmap convertBase64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }
}
