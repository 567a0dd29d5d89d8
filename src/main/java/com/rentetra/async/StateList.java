/*
 * Only stores the Context given at construction and defines no other behaviour.
 */
package com.rentetra.async;

import android.content.Context;

public class StateList {

	@SuppressWarnings("unused")
	private Context context;

	public StateList(Context context) {
		super();
		this.context = context;
	}
}
