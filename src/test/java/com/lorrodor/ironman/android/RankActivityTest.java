/*
 * Drives RankActivity against the static tables behind AVObject. setUp empties the tables, makes
 * AsyncTasks run inline and fixes this device's UUID, so every test starts with an empty
 * leaderboard and a known device id. Helpers seed rows, read a device's row back, start the
 * activity and drain the main looper. The tests cover naming on first run, the player's own row
 * and rank, keeping the local best and the server row in step, encoded local storage, paged
 * pull-to-refresh, choosing an avatar, sharing, and the dialog shown without a network.
 */
package com.lorrodor.ironman.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The ranking screen on the in-memory leaderboard stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	private Context context;
	private String deviceId;

	@Before
	public void setUp() throws Exception {
		// TABLES is a private static map; clearing it removes the rows saved by earlier tests.
		Field tables = AVObject.class.getDeclaredField("TABLES");
		tables.setAccessible(true);
		((Map<?, ?>) tables.get(null)).clear();
		// Running each AsyncTask at once on the caller leaves only main-looper posts, which idle()
		// then drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		context = RuntimeEnvironment.getApplication();
		// Reading the id here creates and stores it, so the activity sees the same UUID later.
		deviceId = new DeviceUuidFactory(context).getDeviceUuid().toString();
	}

	/** Other players score 10, 20, 30 and so on. */
	static void players(int count) throws AVException {
		// For count 3 this saves device1/player1 at 10, device2/player2 at 20 and device3/player3
		// at 30, all with avatar rank_head1.
		for (int i = 1; i <= count; i++) {
			player("device" + i, "player" + i, i * 10);
		}
	}

	static void player(String id, String name, int score) throws AVException {
		AVObject row = new AVObject("GameScore");
		row.put("deviceId", id);
		row.put("deviceName", Build.MODEL);
		row.put("pic", "rank_head1");
		row.put("playerName", name);
		row.put("score", score);
		row.save();
	}

	static AVObject serverRow(String id) throws AVException {
		AVQuery<AVObject> query = new AVQuery<AVObject>("GameScore");
		query.whereEqualTo("deviceId", id);
		// get(0) throws when the device has no row, so tests call this only after such a row was
		// saved.
		return query.find().get(0);
	}

	static RankActivity start() {
		RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		// Runs every task already due on the main looper, including handler messages and dialog
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int icon(ImageView view) {
		// Returns the resource id the view's drawable was made from, so it can be compared with
		// R.drawable ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void newDeviceNamesItselfAndJoinsTheRanking() throws Exception {
		// Scores 10, 20 and 30 with a local best of 25: only 30 is higher, so after naming, the
		// device ranks NO.2 and the list grows to 4.
		players(3);
		DataBaseUtils.updateLocalMaxScore(context, 25);
		RankActivity activity = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(dialog).getView();
		// The suggested name is built from Build.MODEL.
		assertEquals(Build.MODEL + "的用户", name.getText().toString());
		name.setText("Tony");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		AVObject row = serverRow(deviceId);
		// A new device's row gets the default avatar rank_head0 and its local best of 25.
		assertEquals("rank_head0", row.getString("pic"));
		assertEquals(25, row.getInt("score"));
		assertEquals("Tony", activity.rank_name.getText().toString());
		assertEquals("25", activity.rank_score.getText().toString());
		assertEquals(R.drawable.rank_head0, icon(activity.icon));
		assertEquals("NO.2", activity.rank_num.getText().toString());
		assertEquals(4, activity.list.size());
	}

	@Test
	public void knownDeviceSeesItsRowRankAndTheListByScore() throws Exception {
		// Scores 10 to 50 plus this device at 35: 50 and 40 rank above it, which gives NO.3 and
		// six rows. The avatar comes from the row, which player() saved as rank_head1.
		players(5);
		player(deviceId, "Me", 35);
		DataBaseUtils.updateLocalMaxScore(context, 35);
		RankActivity activity = start();
		assertEquals("Me", activity.rank_name.getText().toString());
		assertEquals("35", activity.rank_score.getText().toString());
		assertEquals(R.drawable.rank_head1, icon(activity.icon));
		assertEquals("NO.3", activity.rank_num.getText().toString());
		assertEquals(6, activity.list.size());
		// Strictly descending, since none of the seeded scores tie.
		for (int i = 1; i < activity.list.size(); i++) {
			assertTrue(activity.list.get(i - 1).getScore() > activity.list.get(i).getScore());
		}
	}

	@Test
	public void localBestIsPushedOrRestored() throws Exception {
		// The server holds 35 and the local best is 60, so the higher local value is pushed. Then,
		// with a local 30 against a server 60, the server value is restored locally and the server
		// row stays unchanged.
		player(deviceId, "Me", 35);
		DataBaseUtils.updateLocalMaxScore(context, 60);
		start();
		assertEquals(60, serverRow(deviceId).getInt("score"));

		DataBaseUtils.updateLocalMaxScore(context, 30);
		start();
		assertEquals(60, DataBaseUtils.getMaxScore(context));
		assertEquals(60, serverRow(deviceId).getInt("score"));
	}

	@Test
	public void localBestScoreIsStoredEncoded() {
		// With nothing stored, the best score reads as 0.
		assertEquals(0, DataBaseUtils.getMaxScore(context));
		DataBaseUtils.updateLocalMaxScore(context, 123);
		assertEquals(123, DataBaseUtils.getMaxScore(context));
		// The value sits under the key "score" in the preferences file "ironman", and not as plain
		// digits.
		assertNotEquals("123", context.getSharedPreferences("ironman", 0).getString("score", null));
	}

	@Test
	public void pullingPagesThroughTheRanking() throws Exception {
		// 24 players score 10 to 240 and this device scores 5, 25 rows in all. The first page
		// holds 20 rows (240 down to 50). A pull from the end adds 40, 30, 20, 10 and 5, so index
		// 20 is 40 and index 24 is 5. A second pull finds nothing, shows the all-loaded toast and
		// keeps 25 rows. A pull from the start reloads only the first page, headed by 240.
		players(24);
		player(deviceId, "Me", 5);
		RankActivity activity = start();
		assertEquals(20, activity.list.size());

		pull(activity, true);
		assertEquals(25, activity.list.size());
		assertEquals(40, activity.list.get(20).getScore());
		assertEquals(5, activity.list.get(24).getScore());

		pull(activity, true);
		assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
		assertEquals(25, activity.list.size());

		pull(activity, false);
		assertEquals(20, activity.list.size());
		assertEquals(240, activity.list.get(0).getScore());
	}

	/** Drags the list past its loading header (from the start) or footer (from the end) and lets go. */
	private static void pull(RankActivity activity, boolean fromEnd) {
		View list = activity.toplist;
		// Scrolls to the edge the drag starts from: index size lies past the last row, on the
		// footer side, and 0 is the top.
		activity.toplist.getRefreshableView().setSelection(fromEnd ? activity.list.size() : 0);
		idle();
		int h = list.getHeight();
		int sign = fromEnd ? -1 : 1;
		// The drag starts 10% in from the pulled edge and moves toward the other one; for a height
		// of 1000 pulled from the end, the points are 900, 880, 860 and 100.
		float y = fromEnd ? h * 0.9f : h * 0.1f;
		long t = SystemClock.uptimeMillis();
		float[] moves = { y, y + sign * 20, y + sign * 40, y + sign * h * 0.8f };
		// The loop runs one step past the array: i 0 is DOWN, i 1 to 3 are MOVEs, and i 4 is UP at
		// the last point, because the index is clamped to 3.
		for (int i = 0; i <= moves.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share one timestamp and the x position 50; only y changes.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, moves[Math.min(i, moves.length - 1)], 0));
		}
		idle();
	}

	@Test
	public void pickingAnAvatarChangesIconRowAndList() throws Exception {
		// With scores 20 and 10, this device at 15 sits at list index 1, which the assert on the
		// list's pic checks.
		players(2);
		player(deviceId, "Me", 15);
		RankActivity activity = start();
		activity.icon.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).getView().findViewById(R.id.head3).performClick();
		idle();
		assertEquals(R.drawable.rank_head3, icon(activity.icon));
		assertEquals("rank_head3", serverRow(deviceId).getString("pic"));
		assertEquals("rank_head3", activity.list.get(1).getPic());
		// Choosing a head closes the avatar dialog as well as updating the icon, the server row
		// and the list.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withNameDialogDismissedPullAndAvatarStillWork() throws Exception {
		players(2);
		RankActivity activity = start();
		// The name dialog is cancelled without naming; the asserts show a pull from the start
		// still ends its refreshing and the avatar picker still works.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		pull(activity, false);
		assertFalse(activity.toplist.isRefreshing());
		activity.icon.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.head2).performClick();
		idle();
		assertEquals(R.drawable.rank_head2, icon(activity.icon));
	}

	@Test
	public void shareOpensASendChooser() throws Exception {
		player(deviceId, "Me", 15);
		RankActivity activity = start();
		activity.share.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent as its EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void withoutNetworkTheDialogOpensSettingsOrCloses() throws Exception {
		player(deviceId, "Me", 15);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the default network inactive, the activity shows a dialog: its positive button
		// opens wireless settings and its neutral button finishes the activity.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		
		RankActivity activity = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// A fresh activity is started, with the network still off, to test the neutral button.
		activity = start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
