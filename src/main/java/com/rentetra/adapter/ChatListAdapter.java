/*
 * Shows chat messages in a list with two row layouts, one for messages whose user type is SELF and
 * one for OTHER. getItemViewType returns the enum ordinal, so the list only hands getView a
 * recycled row of the same type, and that is why the cast of the view's tag to the matching holder
 * holds. Each row shows the message text and its time.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.model.ChatMessage;
import com.norvalia.model.UserType;
import com.rentetra.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatListAdapter extends BaseAdapter {

    /**
     * Pattern gives day-month-year with a 24-hour time and seconds. SimpleDateFormat keeps mutable
     * state, so this shared static instance is correct only while all formatting stays on one
     * thread, as when rows are built on the UI thread.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    private ArrayList<ChatMessage> chatMessages;
    private Context context;

    public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
        this.chatMessages = chatMessages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return 0 or 1 to fit this count, which holds for every user type
        // whose ordinal is below 2.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return chatMessages.get(position).getUserType().ordinal();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;

        ChatMessage chatMessage = chatMessages.get(position);
        UserType userType = chatMessage.getUserType();
        if (userType == UserType.SELF) {
            if (view == null) {
                // Inflating with a null parent means the layout's root layout params are not
                // applied; the list sets its own.
                view = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);
                viewHolder1 = new ViewHolder1();
                viewHolder1.messageTextView = (TextView) view.findViewById(R.id.message_text);
                viewHolder1.timeTextView = (TextView) view.findViewById(R.id.time_text);
                view.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) view.getTag();
            }

            // A recycled view only reaches here with a ViewHolder1 tag because its view type
            // matched SELF.
            viewHolder1.messageTextView.setText(chatMessage.getMessageText());
            viewHolder1.timeTextView.setText(SIMPLE_DATE_FORMAT.format(chatMessage.getMessageTime()));

        } else if (chatMessage.getUserType() == UserType.OTHER) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.chat_user2_item, null, false);
                viewHolder2 = new ViewHolder2();
                viewHolder2.messageTextView = (TextView) view.findViewById(R.id.message_text);
                viewHolder2.timeTextView = (TextView) view.findViewById(R.id.time_text);
                view.setTag(viewHolder2);

            } else {
                viewHolder2 = (ViewHolder2) view.getTag();
            }

            viewHolder2.messageTextView.setText(chatMessage.getMessageText());
            viewHolder2.timeTextView.setText(SIMPLE_DATE_FORMAT.format(chatMessage.getMessageTime()));

        } else {
            return null;
        }
        return view;
    }

    private class ViewHolder1 {
        public TextView messageTextView;
        public TextView timeTextView;
    }

    private class ViewHolder2 {
        public TextView messageTextView;
        public TextView timeTextView;
    }
}
