/*
 * Stand-in for the leaderboard cloud SDK's query (no registry serves it): filters, orders and
 * pages the in-memory table of AVObject, and hands back copies of the rows.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

	private final String className;
	private final Map<String, Object> equalTo = new HashMap<String, Object>();
	private final Map<String, Object> greaterThan = new HashMap<String, Object>();
	private String descending;
	private int skip;
	/**
	 * A negative limit returns every matching row in this stub, unlike the SDK, which returns at
	 * most 100 rows when no limit is set.
	 */
	private int limit = -1;

	public AVQuery(String className) {
		this.className = className;
	}

	public void whereEqualTo(String key, Object value) {
		equalTo.put(key, value);
	}

	public void whereGreaterThan(String key, Object value) {
		greaterThan.put(key, value);
	}

	public void orderByDescending(String key) {
		descending = key;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public List<T> find() throws AVException {
		return rows();
	}

	@SuppressWarnings("unchecked")
	private List<T> rows() {
		List<Map<String, Object>> rows = matching();
		int end = limit < 0 ? rows.size() : Math.min(rows.size(), skip + limit);
		List<T> found = new ArrayList<T>();
		for (int i = skip; i < end; i++) {
			AVObject object = new AVObject(className);
			object.data.putAll(rows.get(i));
			object.row = rows.get(i);
			found.add((T) object);
		}
		return found;
	}

	/** Runs the query at once; the callback runs later on the main looper. */
	public void findInBackground(final FindCallback<T> callback) {
		final List<T> found = rows();
		AVObject.post(new Runnable() {
			public void run() {
				callback.done(found, null);
			}
		});
	}

	/** Counts every matching row, whatever skip and limit say. */
	public void countInBackground(final CountCallback callback) {
		final int count = matching().size();
		AVObject.post(new Runnable() {
			public void run() {
				callback.done(count, null);
			}
		});
	}

	private List<Map<String, Object>> matching() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (AVObject.TABLES) {
			for (Map<String, Object> row : AVObject.table(className)) {
				if (matches(row)) {
					rows.add(row);
				}
			}
		}
		if (descending != null) {
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return AVQuery.compare(b.get(descending), a.get(descending));
				}
			});
		}
		return rows;
	}

	private boolean matches(Map<String, Object> row) {
		for (Map.Entry<String, Object> e : equalTo.entrySet()) {
			if (!e.getValue().equals(row.get(e.getKey()))) {
				return false;
			}
		}
		for (Map.Entry<String, Object> e : greaterThan.entrySet()) {
			if (compare(row.get(e.getKey()), e.getValue()) <= 0) {
				return false;
			}
		}
		return true;
	}

	/** Orders numbers by value and other values naturally; a missing value comes first. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return ((Comparable) a).compareTo(b);
	}
}
