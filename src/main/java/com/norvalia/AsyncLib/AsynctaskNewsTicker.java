package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.NotificationCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** News lines (GNL) shown by the news ticker page. */
public class AsynctaskNewsTicker extends SoapListTask {

	/**
	 * Starts empty, so readers before the first run see no news. Each run replaces it.
	 */
	public static ArrayList<String> newsArray = new ArrayList<String>();
	NotificationCallback call;
	String newsTag;

	/** loads quietly (no progress dialog); newsTag: the row field holding the news text */
	public AsynctaskNewsTicker(Context context, NotificationCallback call, String newsTag) {
		super(context);
		showDialog = false;
		this.call = call;
		this.newsTag = newsTag;
	}

	public void onPreExecute(String methodName) {
		newsArray = new ArrayList<String>();
		send(methodName, sRequestClass.getNews());
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		// A row without the newsTag field makes getString throw.
		newsArray.add(row.getString(newsTag));
	}

	@Override
	void onDone(String stcode) {
		call.run(newsArray);
	}
}
