/*
 * Shadow that replaces AndroidGraphics.checkGL20. Tests that start AndroidLauncher list it in
 * @Config together with the backend in instrumentedPackages, because a shadow applies only to
 * instrumented classes.
 */
package com.lorrodor.ironman.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no EGL: libGDX's check for GLES 2.0 answers yes, so the launcher can start. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
