/* Stand-in for the leaderboard cloud SDK's SaveCallback (no registry serves it). */
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
