/* Stand-in for the leaderboard cloud SDK's FindCallback (no registry serves it). */
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
	public abstract void done(List<T> avObjects, AVException e);
}
