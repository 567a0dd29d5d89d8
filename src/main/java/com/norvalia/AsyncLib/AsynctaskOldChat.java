/*
 * Fetches new support chat messages without a progress dialog and builds TrnChatGeSe entries from
 * three caller-named fields. Each message is then written to the OldChat table under the signed-in
 * mobile number before the list goes to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.TrnChatCallback;
import com.norvalia.model.UserType;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** Polls the support desk's new chat messages (GWAM) and keeps them in the OldChat table. */
public class AsynctaskOldChat extends SoapListTask {

	TrnChatCallback call;
	String idTag, msgTag, dateTag;
	ArrayList<TrnChatGeSe> chatArray = new ArrayList<TrnChatGeSe>();

	public AsynctaskOldChat(Context context, TrnChatCallback call, String idTag, String msgTag, String dateTag) {
		super(context);
		showDialog = false;
		this.call = call;
		this.idTag = idTag;
		this.msgTag = msgTag;
		this.dateTag = dateTag;
	}

	public void onPreExecute(String methodName) {
		send(methodName, sRequestClass.getOldChatRequest());
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		TrnChatGeSe chat = new TrnChatGeSe();
		chat.setMsgId(row.getString(idTag));
		chat.setMsg(row.getString(msgTag));
		chat.setMsgDate(row.getString(dateTag));
		chatArray.add(chat);
	}

	@Override
	void onDone(String stcode) {
		// Unlike the list tasks that check for "0", this saves every parsed row without looking at
		// stcode; an empty list writes nothing.
		DatabaseHelper db = new DatabaseHelper(context);
		// Each stored message is tagged UserType.SELF, and only its text and date are written, not
		// its id.
		for (TrnChatGeSe chat : chatArray)
			db.saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(), UserType.SELF.toString(), chat.getMsg(), chat.getMsgDate());
		call.run(chatArray);
	}
}
