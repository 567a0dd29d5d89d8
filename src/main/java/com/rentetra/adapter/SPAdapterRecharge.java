/*
 * Spinner adapter for operators that shows each operator's service name and an icon, in both the
 * closed spinner and its dropdown. The icon is tried first as a bundled drawable named TAG plus
 * operator id. If there is none, it is tried as a jpg file of that name under the app's folder in
 * the chosen base directory. Otherwise a placeholder is shown and BasePage is asked to download
 * the image.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.rentetra.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SPAdapterRecharge extends ArrayAdapter<OperatorListGeSe> {

    ArrayList<OperatorListGeSe> data;
    int layoutResourceId;
    String TAG;
    private File extBaseDir;
    private BasePage baseP = new BasePage();

    public SPAdapterRecharge(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String Tag) {
        super(context, layoutResourceId, data);
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        this.TAG = Tag;
        // The base directory is fixed once per adapter: public DCIM when BasePage reports external
        // storage is available, otherwise the data directory. Every row then looks for
        // extBaseDir/<app name>/<oprid>.jpg.
        if (baseP.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            extBaseDir = Environment.getDataDirectory();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so nothing carries over
        // between rows.
        View row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView txtTitle = (TextView) row.findViewById(R.id.spinnerOperator);
        ImageView imgIcon = (ImageView) row.findViewById(R.id.spinnerimageIcon);

        OperatorListGeSe ori = data.get(position);
        txtTitle.setText(ori.getServiceName());

        // Example: TAG "op" and operator id 5 give "op5", which serves as the drawable name, the
        // jpg file name and the name passed with the download request.
        String oprid = TAG + ori.getOprID();
        // getIdentifier returns 0 when no drawable of that name is bundled, and that 0 is what
        // sends control on to the file checks.
        int res = getContext().getResources().getIdentifier(oprid, "drawable", getContext().getPackageName());
        File tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + oprid + ".jpg");
        if (res != 0) {
            imgIcon.setImageResource(res);
        } else if (tempfile.exists()) {
            // Picasso loads the stored file asynchronously, showing the placeholder until it loads
            // and also if loading fails.
            Picasso.get().load(tempfile).placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable).into(imgIcon);
        } else {
            // The placeholder is set before the download request, so the row shows an image
            // whatever the request does.
            imgIcon.setImageResource(R.drawable.imagenotavailable);
            baseP.requestForImageDownload(getContext(), ori.getServiceId(), oprid, "960");
        }
        return row;
    }
}
