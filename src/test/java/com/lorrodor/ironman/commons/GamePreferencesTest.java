/*
 * Checks GamePreferences on headless libGDX with freshly cleared preferences: the best score only
 * ever rises and is stored encoded, an unreadable stored score reads as 0, and sounds play only
 * while music is on.
 */
package com.lorrodor.ironman.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Sound;

import org.junit.Before;
import org.junit.Test;

public class GamePreferencesTest {

	private GamePreferences prefs;

	@Before
	public void setUp() {
		HeadlessGdx.start();
		prefs = GamePreferences.getInstance();
	}

	@Test
	public void keepsOnlyAHigherScoreEncoded() {
		assertEquals(0, prefs.getScore());
		prefs.saveScore(40);
		// 25 after 40 is ignored, and 41 then replaces 40.
		prefs.saveScore(25);
		assertEquals(40, prefs.getScore());
		assertNotEquals("40", prefs.getPrefs().getString("score"));
		prefs.saveScore(41);
		assertEquals(41, prefs.getScore());
	}

	@Test
	public void scoreThatDoesNotDecodeIsZero() {
		// A stored value that does not decode must read as 0 instead of throwing.
		prefs.getPrefs().putString("score", "not a score");
		assertEquals(0, prefs.getScore());
	}

	@Test
	public void soundsPlayOnlyWhenMusicIsOn() {
		// A mocked Sound lets the test count play() calls without any audio device.
		Sound sound = mock(Sound.class);
		prefs.saveMusicOpen(false);
		prefs.play(sound);
		verify(sound, never()).play();
		prefs.saveMusicOpen(true);
		prefs.play(sound);
		verify(sound).play();
	}
}
