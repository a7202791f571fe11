/* Stand-in for the leaderboard cloud SDK's error (no registry serves it); the in-memory table raises none. */
package com.avos.avoscloud;

/**
 * Has no error code or message, unlike the SDK's AVException, which carries both.
 */
public class AVException extends Exception {
	private static final long serialVersionUID = 1L;
}
