/* Stand-in for the pop-up ad SDK: a plain stand-in that fetches and shows no ad, it only logs the request. */
package com.cbcp.zx;

import android.content.Context;
import android.util.Log;

public class Asp {

	private static Asp instance;

	public static synchronized Asp getInstance(Context context) {
		if (instance == null) {
			instance = new Asp();
		}
		return instance;
	}

	public void show(Context context, String appId, boolean a, boolean b, boolean c) {
		Log.i("Asp", "pop-up ad requested for " + appId);
	}
}
