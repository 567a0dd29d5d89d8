package com.rentetra.async;

import android.content.Context;

import com.norvalia.BeansLib.StateData;
import com.norvalia.HelperLib.DatabaseHelper;
import com.rentetra.R;

import java.util.ArrayList;

public class StateList {

	@SuppressWarnings("unused")
	private Context context;

	public StateList(Context context) {
		super();
		this.context = context;
	}

	/** fills the StateInfo table the state spinners read (state id = position in the list, from 1) when it is empty */
	public void save() {
		DatabaseHelper db = new DatabaseHelper(context);
		android.database.Cursor c = db.getRecordList(DatabaseHelper.sqtable_StateInfo);
		boolean empty = c == null || c.getCount() == 0;
		if (c != null)
			c.close();
		if (!empty)
			return;
		ArrayList<StateData> states = new ArrayList<StateData>();
		String[] names = context.getResources().getStringArray(R.array.state_list);
		for (int i = 0; i < names.length; i++) {
			StateData s = new StateData();
			s.setStateID(i + 1);
			s.setStateName(names[i]);
			states.add(s);
		}
		db.saveState(DatabaseHelper.sqtable_StateInfo, states);
	}
}
