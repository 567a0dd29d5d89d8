/*
 * Shows a chat screen that restores saved messages for the current mobile number, sends typed
 * messages and polls a service for incoming ones. Each path appends to the in-memory chatMessages
 * list shared with ChatListAdapter. A send stores the text in the sqtable_OldChat table, then
 * calls AsynctaskChat, whose callback appends ResponseString's status message. The Handler runs
 * timedTask, which starts AsynctaskOldChat, appends each returned message and reposts itself.
 * Polling is posted in onCreate and onResume and removed in onPause, onStop and onDestroy.
 * Clearing the chat empties both the list and the table.
 */
package com.rentetra;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsynctaskChat;
import com.norvalia.AsyncLib.AsynctaskOldChat;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.TrnChatCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.model.ChatMessage;
import com.norvalia.model.Status;
import com.norvalia.model.UserType;
import com.crashlytics.android.Crashlytics;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.ChatListAdapter;
import com.rentetra.widget.SizeNotifierRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class Chat_main_Activity extends AppCompatActivity implements SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate {


	private ListView chatListView;
	private EditText chatEditText1;
	private ImageView enterChatView1;
	/**
	 * Backing list of the adapter; every addition is followed, sooner or later, by
	 * notifyDataSetChanged so the ListView redraws.
	 */
	private ArrayList<ChatMessage> chatMessages;
	private ChatListAdapter listAdapter;
	DatabaseHelper ChatDb;
	BaseActivity ba;

	ScheduledExecutorService service;
	TimerTask doAsynchronousTask;
	Timer timer;
	/**
	 * Parsed when the activity object is built, so a non-numeric interval string throws
	 * NumberFormatException before onCreate runs.
	 */
	long intervalRequired = Long.parseLong(ResponseString.getchatTimeInterval()); // milliseconds
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * timedTask runs on the UI thread.
	 */
	Handler handler = new Handler();

	/**
	 * Only a key-down Enter is consumed: it sends the text as OTHER and empties the field; other
	 * keys and all key-up events return false so the EditText handles them normally.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					EditText editText = (EditText) view;
					if (view == chatEditText1)
						sendMessage(editText.getText().toString(), UserType.OTHER);
					chatEditText1.setText("");
					return true;
				}
			}
			return false;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (view == enterChatView1) {
				sendMessage(chatEditText1.getText().toString(), UserType.OTHER);
			}
			chatEditText1.setText("");
		}
	};

	/**
	 * Keeps the send icon in step with the field: active while it holds text, plain when empty.
	 */
	private final TextWatcher watcher1 = new TextWatcher() {
		public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
									  int arg3) {

		}

		// afterTextChanged runs after this for the same edit and sets the final icon.
		public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			if (!chatEditText1.getText().toString().equals(""))
				enterChatView1.setImageResource(R.drawable.ic_chat_send);
		}

		public void afterTextChanged(Editable cs) {
			if (cs.length() == 0)
				enterChatView1.setImageResource(R.drawable.ic_chat_send);
			else
				enterChatView1.setImageResource(R.drawable.ic_chat_send_active);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_main);

		// Installs the crash handler once per process; later activities see it already set and
		// skip this.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		getSupportActionBar().setTitle(ResponseString.getChatTitle());

		ChatDb = new DatabaseHelper(this);
		ba = new BaseActivity();

		// Stored in a static field, so the height is shared with every other reader of
		// AndroidUtilities.
		AndroidUtilities.statusBarHeight = getStatusBarHeight();

		chatMessages = new ArrayList<ChatMessage>();
		chatListView = (ListView) findViewById(R.id.chat_list_view);
		chatEditText1 = (EditText) findViewById(R.id.chat_edit_text1);
		enterChatView1 = (ImageView) findViewById(R.id.enter_chat1);

		// Fills chatMessages before the adapter is built, so the first draw already shows history
		// without a notify call.
		oldMessageLoad();

		listAdapter = new ChatListAdapter(chatMessages, this);
		chatListView.setAdapter(listAdapter);

		chatEditText1.setOnKeyListener(keyListener);

		enterChatView1.setOnClickListener(clickListener);

		chatEditText1.addTextChangedListener(watcher1);

		SizeNotifierRelativeLayout contentView = (SizeNotifierRelativeLayout) findViewById(R.id.chat_layout);
		contentView.delegate = this;

		//Start the calling of webservices with repetation of time.
		handler.post(timedTask);
	}

	/**
	 * Whitespace-only text is dropped; otherwise the message is shown with SENT status and the
	 * current time, saved, then sent to the service.
	 */
	private void sendMessage(String message, UserType userType) {

		if (message.trim().length() == 0)
			return;

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setMessageStatus(Status.SENT);
		chatMessage.setMessageText(message);
		chatMessage.setUserType(userType);
		chatMessage.setMessageTime(new Date().getTime());

		chatMessages.add(chatMessage);

		// The row is always stored with UserType OTHER, whatever userType was passed, and
		// oldMessageLoad restores it through UserType.valueOf.
		ChatDb.saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(), UserType.OTHER.toString(), message, BasePage.getDateTime());

		// A failed send is logged and the crash handler is installed again; the message stays in
		// the list and the table.
		try {
			ChatWebServiceCall(message);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}


	}


	/**
	 * Looks up the platform "status_bar_height" dimension and returns 0 when no such resource id
	 * exists.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onSizeChanged(int height) {

	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Removing before posting keeps a single polling chain; onCreate has already posted timedTask,
	 * so the first onResume would otherwise start a second one.
	 */
	protected void onResume() {
		super.onResume();

		handler.removeCallbacks(timedTask);
		handler.post(timedTask);
	}


	/**
	 * Stops polling while hidden and closes any progress dialog left open by a request.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		BasePage.closeProgressDialog();
		if (handler != null) {
			handler.removeCallbacks(timedTask);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (handler != null) {
			handler.removeCallbacks(timedTask);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (handler != null) {
			handler.removeCallbacks(timedTask);
		}
	}

	/**
	 * Returns to HomePage with backpage "home"; CLEAR_TOP reuses an existing HomePage and removes
	 * activities above it.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(this, HomePage.class);
		intent.putExtra("backpage", "home");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	/**
	 * Walks every row of sqtable_OldChat and rebuilds a DELIVERED message for each row saved under
	 * the current mobile number, converting the stored time string to milliseconds.
	 */
	public void oldMessageLoad() {
		String userType;
		String MobileNumber = "";
		String Message = "";
		String MsgTime = "";
		Cursor c = null;
		c = ChatDb.getRecordList(DatabaseHelper.sqtable_OldChat);

		if (c != null && c.getCount() > 0)
			try {
				if (c.moveToFirst()) {
					do {
						MobileNumber = c.getString(c.getColumnIndex("MobileNumber"));
						userType = c.getString(c.getColumnIndex("UserType"));
						Message = c.getString(c.getColumnIndex("Message"));
						MsgTime = c.getString(c.getColumnIndex("MsgTime"));
						// Rows saved under any other number are skipped.
						if (MobileNumber.equals(ResponseString.getMobno())) {
							final ChatMessage chatMessage = new ChatMessage();
							chatMessage.setMessageStatus(Status.DELIVERED);
							chatMessage.setMessageText(Message);
							chatMessage.setUserType(UserType.valueOf(userType));
							chatMessage.setMessageTime(BasePage.convertDateTime(MsgTime).getTime());
							chatMessages.add(chatMessage);
						}
					} while (c.moveToNext());
					c.close();
				}

			} catch (NumberFormatException e) {
				System.out.println("NumberFormatException: " + e.getMessage());
			}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_clearchat, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, handled or not, reports true as consumed.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

			case R.id.action_clearchat:
				// Chat is cleared only on the positive button; "no" just closes the dialog.
				new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage("Do you want to clear chat?")
						.setNegativeButton(android.R.string.no, null)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
								clearChat();
							}
						}).create().show();
				break;

			case R.id.action_help:
				// Help sends the literal text "formats" as a chat request; the reply is appended
				// like any other response.
				ChatWebServiceCall("formats");
				break;

			case R.id.action_signout:
				// Sign-out is requested by a local broadcast named "drawer_menu" carrying the
				// logout label.
				Intent intent = new Intent("drawer_menu");
				intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		return true;
	}

	/**
	 * Clears the view first so the adapter sees an empty list, then deletes the stored rows.
	 */
	protected void clearChat() {
		chatMessages.clear();
		listAdapter.notifyDataSetChanged();
		ChatDb.deleteData(DatabaseHelper.sqtable_OldChat);
	}

	// Fetches incoming messages and reschedules itself after intervalRequired.
	final Runnable timedTask = new Runnable() {
		// Starts one fetch and reposts itself after intervalRequired even when starting the fetch
		// threw, so polling continues until removeCallbacks is called.
		@Override
		public void run() {

			try {
				AsynctaskOldChat asyncChat;
				asyncChat = new AsynctaskOldChat(Chat_main_Activity.this, new TrnChatCallback() {
					@Override
					public void run(final ArrayList<TrnChatGeSe> result) {

						try {
							// Results are applied through runOnUiThread because chatMessages and
							// the adapter are UI state; each is added as SELF with no status set.
							Chat_main_Activity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String MsgDateTime;
									for (int i = 0; i < result.size(); i++) {

										String Message;
										TrnChatGeSe mTrnChatGetSet = result.get(i);
										Message = mTrnChatGetSet.getMsg();
										MsgDateTime = mTrnChatGetSet.getMsgDate();

										final ChatMessage chatMessage = new ChatMessage();
										chatMessage.setMessageText(Message);
										chatMessage.setUserType(UserType.SELF);
										// Each message takes its time from the service's date
										// string through convertDateTime.
										chatMessage.setMessageTime(BasePage.convertDateTime(MsgDateTime).getTime());
										chatMessages.add(chatMessage);

										if (listAdapter != null)
											listAdapter.notifyDataSetChanged();
									}

									Chat_main_Activity.this.runOnUiThread(new Runnable() {
										public void run() {
											listAdapter.notifyDataSetChanged();
										}
									});
								}
							});


						} catch (Exception e) {
							e.printStackTrace();
							Crashlytics.logException(e);
						}
					}
				}, "MSGID", "MSGTEXT", "MSGDATE");
				asyncChat.onPreExecute("GetWhatsAppMessages");

			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
			}
			handler.postDelayed(timedTask, intervalRequired);
		}
	};


	/**
	 * Without a connection only a toast is shown. The callback ignores its result string and
	 * appends ResponseString's status message as a SELF entry stamped with the current time.
	 */
	protected void ChatWebServiceCall(String chatMsg) {
		if (BaseActivity.isInternetConnected(Chat_main_Activity.this)) {
			new AsynctaskChat(this, new callback() {
				@Override
				public void run(String result) {

					final ChatMessage chatMessage1 = new ChatMessage();
					chatMessage1.setMessageText(ResponseString.getStmsg());
					chatMessage1.setUserType(UserType.SELF);
					chatMessage1.setMessageTime(new Date().getTime());
					chatMessages.add(chatMessage1);

					if (listAdapter != null)
						listAdapter.notifyDataSetChanged();

					// The adapter is notified again through runOnUiThread in case the callback ran
					// off the UI thread.
					Chat_main_Activity.this.runOnUiThread(new Runnable() {
						public void run() {
							listAdapter.notifyDataSetChanged();
						}
					});
				}
			}, chatMsg).onPreExecute("WhatsAppRequest");
		} else
			BasePage.toastValidationMessage(Chat_main_Activity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
	}
}
