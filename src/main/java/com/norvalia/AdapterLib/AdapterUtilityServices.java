/*
 * Binds each OperatorListGeSe to a row showing its service name and an icon. The icon is a JPEG
 * named by service id in an app-name subfolder of the external DCIM folder, or of the data
 * directory when BasePage reports no external storage. When that file is missing, a placeholder is
 * shown and BasePage is asked to download the image so that a later bind can display it. Row views
 * are cached in listHolder through the row tag.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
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
import com.norvalia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterUtilityServices extends
		ArrayAdapter<OperatorListGeSe> {
	ArrayList<OperatorListGeSe> data = null;
	File tempfile;
	Context context;
	int layoutResourceId;
	File extBaseDir;
	BasePage baseP;

	public AdapterUtilityServices(Context context, int layoutResourceId,
                                  ArrayList<OperatorListGeSe> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		baseP = new BasePage();
		// The storage root is chosen once here; later storage changes are not picked up.
		if (baseP.checkExternalStorage()) {
			extBaseDir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM);
		} else {
			extBaseDir = Environment.getDataDirectory();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		listHolder holder = null;

		// Inflating requires context to be an Activity; recycled rows reuse the listHolder from
		// their tag.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new listHolder();
			holder.imgIcon = row.findViewById(R.id.img);
			holder.txtTitle = row.findViewById(R.id.heading);
			row.setTag(holder);
		} else {
			holder = (listHolder) row.getTag();
		}

		OperatorListGeSe tx = data.get(position);

		holder.txtTitle.setText(tx.getServiceName());
		// For example, service id 42 resolves to <root>/<appName>/42.jpg.
		tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + tx.getServiceId() + ".jpg");
		if (tempfile.exists() == true) {
			Picasso.get()
					.load(tempfile)
					.fit()
					.placeholder(R.drawable.imagenotavailable) // optional
					.error(R.drawable.imagenotavailable) // optional
					.into(holder.imgIcon);
		} else {
			// The download request passes "0" as its second name argument and is repeated on every
			// bind while the file is still missing.
			try {
				Picasso.get()
						.load(R.drawable.imagenotavailable)
						.fit()
						.placeholder(R.drawable.imagenotavailable) // optional
						.error(R.drawable.imagenotavailable) // optional
						.into(holder.imgIcon);
				baseP.requestForImageDownload(context, tx.getServiceId(), "0", "959");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return row;
	}


	static class listHolder {

		TextView txtTitle;
		ImageView imgIcon;
	}

}
