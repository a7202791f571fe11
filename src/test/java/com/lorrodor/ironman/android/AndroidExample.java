/*
 * Runs the ranking flow end to end under Robolectric. It starts the launcher, triggers showRank
 * through the game's callback, builds RankActivity from the intent the launcher started, and fills
 * in and confirms the name dialog. It then prints the player's row and the list and renders the
 * window into a PNG. Each RankActivityTest.idle() drains the main looper, so handler messages and
 * posted UI work finish before the next step. Native graphics mode makes the drawing into the
 * bitmap produce real pixels.
 */
package com.lorrodor.ironman.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Example: the launcher opens the ranking screen through its callback's showRank() on an empty
 * leaderboard, a player types a name, and the screen is printed and saved as target/rank-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowAndroidGraphics.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidExample {

	@Test
	public void run() throws Exception {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		// showRank only posts a message; the idle call runs the handler, whose startActivity is
		// recorded by the launcher's shadow.
		AndroidLauncherTest.gameCallBack(launcher).showRank();
		RankActivityTest.idle();
		// The activity is built from the recorded intent, so it starts just as the handler asked.
		RankActivity rank = Robolectric.buildActivity(RankActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		RankActivityTest.idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// For a device without a row, the activity opens a dialog whose view is an EditText
		// holding a suggested name.
		EditText name = (EditText) shadowOf(dialog).getView();
		System.out.println("Dialog '" + shadowOf(dialog).getTitle() + "' suggests: " + name.getText());
		name.setText("Tony");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RankActivityTest.idle();

		System.out.println("Name: " + rank.rank_name.getText() + ", score: " + rank.rank_score.getText() + ", rank: " + rank.rank_num.getText());
		for (int i = 0; i < rank.list.size(); i++) {
			GameScore row = rank.list.get(i);
			System.out.println((i + 1) + ". " + row.getPlayerName() + " " + row.getScore() + " " + row.getPic());
		}
		View screen = rank.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The decor view holds the whole activity window, so the bitmap matches its laid-out size.
		screen.draw(new Canvas(bitmap));
		// try-with-resources closes the file even if compress throws; the target directory must
		// already exist or the stream cannot open.
		try (FileOutputStream out = new FileOutputStream("target/rank-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/rank-screen.png");
	}
}
