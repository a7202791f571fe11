/*
 * Runs IronManGame on HeadlessGdx. It checks the asset regions after create, that input stays off
 * until the 0.75 s menu fade ends and then goes to the menu's Stage, that the sound and rank
 * buttons act, and that resume keeps the loaded textures. Tests advance frames by calling render
 * in loops and read the screen's input processor from the setInputProcessor calls recorded on the
 * mocked Gdx.input.
 */
package com.lorrodor.ironman.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class IronManGameTest {

	private final GameCallBack callBack = mock(GameCallBack.class);
	private final IronManGame game = new IronManGame(callBack);

	@Before
	public void setUp() {
		HeadlessGdx.start();
	}

	@Test
	public void assetsFindEveryRegion() {
		game.create();
		Assets.StaticPicture pic = Assets.getInstance().pic;
		// 7 standing, 4 running, 4 background and 6 bird frames, each of which must be found.
		assertEquals(7, pic.stands.length);
		assertEquals(4, pic.runs.length);
		assertEquals(4, pic.bgs.length);
		assertEquals(6, pic.birds.length);
		for (TextureRegion[] regions : new TextureRegion[][] { pic.stands, pic.runs, pic.bgs, pic.birds }) {
			for (TextureRegion region : regions) {
				assertNotNull(region);
			}
		}
		assertNotNull(Assets.getInstance().music.bgm);
	}

	@Test
	public void inputGoesToTheFirstScreenOnceTheFadeEnds() {
		game.create();
		// Frames are capped at 1/60 s, so the 0.75 s fade lasts 45 frames.
		for (int i = 0; i < 40; i++) {
			game.render();
		}
		// After 40 capped frames, about 0.667 s, only null has been set as the input processor.
		verify(Gdx.input, never()).setInputProcessor(org.mockito.ArgumentMatchers.notNull());
		// Six more frames make 46, one past the 45 the fade needs, which leaves room in case float
		// rounding keeps t just under 0.75 after 45 steps.
		for (int i = 0; i < 6; i++) {
			game.render();
		}
		assertTrue(firstScreen() instanceof Stage);
	}

	@Test
	public void menuButtonsFlipMusicAndOpenTheRanking() {
		game.create();
		for (int i = 0; i < 50; i++) {
			game.render();
		}
		Stage stage = (Stage) firstScreen();
		// Actors: background, title, sound, rank, close.
		tap(stage, stage.getActors().get(2));
		assertFalse(GamePreferences.getInstance().getMusicOpen());
		tap(stage, stage.getActors().get(2));
		assertTrue(GamePreferences.getInstance().getMusicOpen());
		verify(callBack, never()).showRank();
		tap(stage, stage.getActors().get(3));
		verify(callBack).showRank();
	}

	@Test
	public void resumeKeepsTheLoadedTextures() {
		game.create();
		for (int i = 0; i < 50; i++) {
			game.render();
		}
		Texture logo = Assets.getInstance().pic.logo;
		game.resume();
		// The same Texture object shows that resume did not reload the assets.
		assertSame(logo, Assets.getInstance().pic.logo);
	}

	private static InputProcessor firstScreen() {
		// getValue returns the last captured argument, which after the fade is the menu's stage.
		ArgumentCaptor<InputProcessor> processor = ArgumentCaptor.forClass(InputProcessor.class);
		verify(Gdx.input, atLeastOnce()).setInputProcessor(processor.capture());
		return processor.getValue();
	}

	private static void tap(Stage stage, Actor actor) {
		// The actor's center goes from local to stage to screen coordinates, where y is flipped
		// against the mocked 640x960 screen.
		Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		// A touch down and up at the same point is what a Button counts as a click, which fires
		// the menu's ChangeListener.
		stage.touchDown((int) p.x, (int) p.y, 0, 0);
		stage.touchUp((int) p.x, (int) p.y, 0, 0);
	}
}
