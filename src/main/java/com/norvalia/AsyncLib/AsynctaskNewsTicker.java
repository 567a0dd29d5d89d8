package com.norvalia.AsyncLib;

import java.util.ArrayList;

/** News lines (GNL) shown by the news ticker page. */
public class AsynctaskNewsTicker {

	public static ArrayList<String> newsArray = new ArrayList<String>();
}
