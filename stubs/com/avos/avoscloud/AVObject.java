/*
 * Stand-in for the leaderboard cloud SDK (no registry serves it): an in-memory table per class
 * name, in this process only. An object holds a copy of its row; a change reaches the table only
 * through save (a background save reaches it later, on the main looper).
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVObject {

	static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<String, List<Map<String, Object>>>();

	final String className;
	final Map<String, Object> data = new HashMap<String, Object>();
	/** The stored row this object was found as or saved to; null before its first save. */
	Map<String, Object> row;

	public AVObject(String className) {
		this.className = className;
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public String getString(String key) {
		return (String) data.get(key);
	}

	public int getInt(String key) {
		Object value = data.get(key);
		return value == null ? 0 : ((Number) value).intValue();
	}

	public void save() throws AVException {
		store();
	}

	private void store() {
		synchronized (TABLES) {
			if (row == null) {
				row = new HashMap<String, Object>();
				table(className).add(row);
			}
			row.putAll(data);
		}
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	/**
	 * The row reaches the table later on the main looper, as a save sent to the server lands some
	 * time after the call; the callback runs then.
	 */
	public void saveInBackground(final SaveCallback callback) {
		post(new Runnable() {
			public void run() {
				store();
				if (callback != null) {
					callback.done(null);
				}
			}
		});
	}

	static List<Map<String, Object>> table(String className) {
		List<Map<String, Object>> table = TABLES.get(className);
		if (table == null) {
			table = new ArrayList<Map<String, Object>>();
			TABLES.put(className, table);
		}
		return table;
	}

	static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
