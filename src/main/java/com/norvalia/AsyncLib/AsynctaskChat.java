package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

import org.json.JSONObject;

/** Sends a chat message to the support desk (WAREQ); its reply comes back in STMSG. */
public class AsynctaskChat extends SoapListTask {

	callback call;
	String msg;

	public AsynctaskChat(Context context, callback call, String msg) {
		super(context);
		// Sends without a progress dialog.
		showDialog = false;
		this.call = call;
		this.msg = msg;
	}

	public void onPreExecute(String methodName) {
		send(methodName, sRequestClass.sentWhatsappdRequest(msg));
	}

	@Override
	void onRow(JSONObject row) {
	}

	@Override
	void onDone(String stcode) {
		// The caller gets only STCODE.
		call.run(stcode);
	}
}
