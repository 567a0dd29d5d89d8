/*
 * Binds a list of operators to RecyclerView rows, each showing the service name and an icon. For
 * the icon it takes a drawable resource named "0" if one exists, then a cached jpg named by
 * service id under the app's folder, and otherwise shows the placeholder and asks DownloadImages
 * to fetch the image. Tapping a row passes the service name and id to the SelectedOperator
 * callback.
 */
package com.rentetra;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.InterfaceLib.SelectedOperator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class SPAdapterUtility extends RecyclerView.Adapter<SPAdapterUtility.MyViewHolder> {
    List<OperatorListGeSe> data = null;
    int layoutResourceId;
    DownloadImages downloadImages = new DownloadImages();
    SelectedOperator selectedOperator;
    private String prefix;
    private Activity context;
    private File extBaseDir;

    public SPAdapterUtility(Activity context, int layoutResourceId, List<OperatorListGeSe> data, String prefix, SelectedOperator selectedOperator) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        this.selectedOperator = selectedOperator;
        this.prefix = prefix;
        // The cache base is the public DCIM directory when checkExternalStorage succeeds and the
        // data directory otherwise; it is chosen once, here in the constructor.
        if (downloadImages.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            extBaseDir = Environment.getDataDirectory();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OperatorListGeSe item = data.get(position);
        holder.txtTitle.setText(item.getServiceName());
        // For example, service id 12 gives DCIM/<app name>/12.jpg when external storage is
        // available.
        File file = new File(extBaseDir.getAbsoluteFile() + "/" +
                context.getResources().getString(R.string.app_name) + "/" + item.getServiceId() + ".jpg");
        // getIdentifier returns 0 when no drawable with that name exists, which is what selects
        // the file or download branch.
        int imageResource = context.getResources().getIdentifier("0",
                "drawable", context.getPackageName());
        if (imageResource != 0) {
            Picasso.get()
                    .load(imageResource)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imageItem);
        } else if (file.exists()) {
            Picasso.get()
                    .load(file)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imageItem);
        } else {
            try {
                Picasso.get()
                        .load(R.drawable.imagenotavailable)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imageItem);
                // Runs only when no cached file is found, so every bind of such a row requests the
                // download again until the file appears.
                downloadImages.requestForImageDownload(context, item.getServiceId(), "0", "959");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is always an empty string in this adapter.
                selectedOperator.callMethod(item.getServiceName(), item.getServiceId(), "");
            }
        });

    }

    @Override
    public int getItemCount() {
        // Throws if the adapter was constructed with a null list.
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imageItem;

        MyViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.spinnerOperator);
            imageItem = (ImageView) v.findViewById(R.id.spinnerimageIcon);
        }
    }

}
