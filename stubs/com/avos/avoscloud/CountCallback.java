/* Stand-in for the leaderboard cloud SDK's CountCallback (no registry serves it). */
package com.avos.avoscloud;

public abstract class CountCallback {
	public abstract void done(int count, AVException e);
}
