/*
 * Checks that each GameCallBack method reaches the launcher's handler and has its effect: short
 * and long toasts with matching durations, the ranking activity started, and the score written to
 * this device's leaderboard row. The callback is read by reflection from the IronManGame the
 * launcher set up. The main looper is drained after each call, since the work happens in
 * handleMessage. ShadowAndroidGraphics lets libGDX's Android backend start without EGL.
 */
package com.lorrodor.ironman.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.lorrodor.ironman.commons.GameCallBack;
import com.lorrodor.ironman.commons.IronManGame;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

	/** The callback that the launcher handed to the game. */
	static GameCallBack gameCallBack(AndroidLauncher launcher) throws Exception {
		Field callBack = IronManGame.class.getDeclaredField("callBack");
		callBack.setAccessible(true);
		// getApplicationListener returns the game passed to initialize, so its private callBack
		// field holds what onCreate built.
		return (GameCallBack) callBack.get(launcher.getApplicationListener());
	}

	@Test
	public void handlerServesTheGamesCalls() throws Exception {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		GameCallBack callBack = gameCallBack(launcher);

		callBack.showShortToast("short");
		RankActivityTest.idle();
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		callBack.showLongToast("long");
		RankActivityTest.idle();
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		callBack.showRank();
		RankActivityTest.idle();
		assertEquals(RankActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		// This is the same id the handler computes, because DeviceUuidFactory reads back the
		// stored UUID.
		String deviceId = new DeviceUuidFactory(launcher).getDeviceUuid().toString();
		// The row is seeded at 10, and the assert shows that saveScore(90) leaves 90 in it.
		RankActivityTest.player(deviceId, "Me", 10);
		callBack.saveScore(90);
		RankActivityTest.idle();
		assertEquals(90, RankActivityTest.serverRow(deviceId).getInt("score"));
	}
}
