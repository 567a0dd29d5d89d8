/*
 * Shows utility menu titles with icons and opens OperatorGrid for the title that is tapped. The
 * icon is chosen by comparing the title with the first eight list entries in order, each index
 * mapping to a fixed drawable name. If no drawable is found, a cached jpg named after the title is
 * used, and failing that a placeholder. The cache base folder is fixed once in the constructor,
 * while imageid, tempfile and edited_oprid are fields overwritten on each bind.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.rentetra.OperatorGrid;
import com.rentetra.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

// Adapter showing the utility menu titles with their images
public class AdapterUtilityMenu extends RecyclerView.Adapter<AdapterUtilityMenu.MyViewHolder>{

	/**
	 * Must be an Activity, since the click handler casts it to set the transition animation.
	 */
	Context context;

	/**
	 * Menu titles; the icon mapping reads entries 0 to 7 directly, so the list needs at least
	 * eight entries unless every title matches an earlier index.
	 */
	ArrayList<String> data = null;

	int layoutResourceId;

	class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView imageItem;
		TextView txtTitle;
		LinearLayout linearLayout;

		MyViewHolder(View view) {
			super(view);

			linearLayout=(LinearLayout)view.findViewById(R.id.rootLayout);
			txtTitle = (TextView) view.findViewById(R.id.item_text);
			imageItem = (ImageView) view.findViewById(R.id.item_image);
		}
	}

	/**
	 * Chosen once in the constructor: DCIM when external storage passes BasePage's check,
	 * otherwise the data directory.
	 */
	private File extBaseDir;
	String edited_oprid;

	int imageid;
	File tempfile;

	public AdapterUtilityMenu(Context context, int resource, ArrayList<String> objects) {

		this.layoutResourceId =resource;
		this.context=context;
		this.data =objects;

		// baseP must be set before the storage check just below uses it.
		baseP = new BasePage();

		if (baseP.checkExternalStorage()) {
			extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		} else {
			extBaseDir = Environment.getDataDirectory();
		}

	}
	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		View view =	LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
		return new AdapterUtilityMenu.MyViewHolder(view);
	}

	String title;
	private BasePage baseP;

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

		// This final local shadows the title field and is the value captured by the click listener
		// below.
		final String title = data.get(position);

		holder.txtTitle.setText(title);

			// Cached icon path <base>/<appName>/<title>.jpg, used only when no drawable matches.
			tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + title + ".jpg");

			{
				edited_oprid = title;
				// Matching uses the first equal entry, so if entries 0 and 3 hold the same title,
				// the row at index 3 also gets "electricity".
				if(edited_oprid.equals(data.get(0)))
				{
					imageid = context.getResources().getIdentifier("electricity", "drawable", context.getPackageName());
				}
				else if(edited_oprid.equals(data.get(1)))
				{
					imageid = context.getResources().getIdentifier("gas", "drawable", context.getPackageName());
				}
				else if(edited_oprid.equals(data.get(2)))
				{
					imageid = context.getResources().getIdentifier("emi", "drawable", context.getPackageName());
				}
				else if(edited_oprid.equals(data.get(3)))
				{
					imageid = context.getResources().getIdentifier("ic_wireless_internet", "drawable", context.getPackageName());
				}
				else if(edited_oprid.equals(data.get(4)))
				{
					imageid = context.getResources().getIdentifier("insurance", "drawable", context.getPackageName());
				}
				else if(edited_oprid.equals(data.get(5)))
				{
					imageid = context.getResources().getIdentifier("water", "drawable", context.getPackageName());
				}
				else if(edited_oprid.equals(data.get(6)))
				{
					imageid = context.getResources().getIdentifier("landline", "drawable", context.getPackageName());
				}
				else if(edited_oprid.equals(data.get(7)))
				{
					imageid = context.getResources().getIdentifier("ic_prepaid", "drawable", context.getPackageName());
				}

				// Each image is scaled into an 80 by 80 box, keeping its aspect ratio, whichever
				// source is used.
				if (imageid != 0) {
					Picasso.get().load(imageid)
							.resize(80, 80).centerInside()
							.placeholder(R.drawable.imagenotavailable)
							.error(R.drawable.imagenotavailable)
							.into(holder.imageItem);
				} else {
					if (tempfile.exists()) {
						Picasso.get().load(tempfile)
								.resize(80, 80).centerInside()
								.placeholder(R.drawable.imagenotavailable)
								.error(R.drawable.imagenotavailable)
								.into(holder.imageItem);

					} else {
						try {
									Picasso.get().load(R.drawable.imagenotavailable)
											.resize(80, 80)
											.centerInside()
											.placeholder(R.drawable.imagenotavailable)
											.error(R.drawable.imagenotavailable)
											.into(holder.imageItem);
								}
						 catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		// Tapping a row starts OperatorGrid with the title in the "TAG" extra, then plays the
		// slide-in transition on the calling Activity.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent=new Intent(context, OperatorGrid.class);
				intent.putExtra("TAG", title);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

			}
		});
	}
	@Override
	public int getItemCount() {
		return data.size();
	}


}
