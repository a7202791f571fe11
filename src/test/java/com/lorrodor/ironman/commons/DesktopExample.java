/*
 * Opens the game in a 400x600 LWJGL3 window with a GameCallBack that only prints each call, so the
 * menu buttons can be tried without Android. An anonymous IronManGame subclass counts frames after
 * super.render(). At frame 120 it reads the back buffer, writes it as a PNG and exits.
 */
package com.lorrodor.ironman.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Example: the game in a real window on libGDX's desktop backend, with a callback that prints each
 * call; saves target/first-screen.png once the first screen has faded in, then exits.
 */
public class DesktopExample {

	public static void main(String[] args) {
		GameCallBack printing = new GameCallBack() {
			public void showShortToast(String text) {
				System.out.println("showShortToast: " + text);
			}

			public void showLongToast(String text) {
				System.out.println("showLongToast: " + text);
			}

			public void saveScore(int score) {
				System.out.println("saveScore: " + score);
			}

			public void showRank() {
				System.out.println("showRank");
			}

			public void openPopAds() {
				System.out.println("openPopAds");
			}
		};
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("IronMan");
		config.setWindowedMode(400, 600);
		new Lwjgl3Application(new IronManGame(printing) {
			private int frames;

			@Override
			public void render() {
				super.render();
				// At 60 frames a second, 120 frames is 2 s, well after the 0.75 s fade, which
				// needs at least 45 frames.
				if (++frames == 120) {
					// The back buffer can be larger than the 400x600 window on high-density
					// displays, so its own size is read.
					int w = Gdx.graphics.getBackBufferWidth();
					int h = Gdx.graphics.getBackBufferHeight();
					// flipY true turns OpenGL's bottom-up rows into the top-down order a PNG uses.
					// The bytes are RGBA, 4 per pixel, matching the RGBA8888 pixmap, so a straight
					// copy fits.
					byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
					Pixmap shot = new Pixmap(w, h, Pixmap.Format.RGBA8888);
					BufferUtils.copy(pixels, 0, shot.getPixels(), pixels.length);
					PixmapIO.writePNG(Gdx.files.local("target/first-screen.png"), shot);
					System.out.println("saved target/first-screen.png");
					Gdx.app.exit();
				}
			}
		}, config);
	}
}
