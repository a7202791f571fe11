/*
 * Runs a libGDX app as a sequence of screens. setScreen queues a next screen and a transition.
 * render then either draws the current screen alone or, while a transition runs, draws both
 * screens into off-screen frame buffers and hands the two textures to the transition with a
 * progress from 0 to 1. Once the duration has passed, render hides the old screen, makes the new
 * one current and only then gives it the input. The frame buffers and the batch are made lazily on
 * the first setScreen and freed in dispose; subclasses supply create.
 */
package com.lorrodor.ironman.commons;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * 核心类：管理当前Screen，并用ScreenTransition切换Screen
 * 
 * @ClassName: DirectedGame
 */
public abstract class DirectedGame implements ApplicationListener {

	private AbstractGameScreen currScreen;
	private AbstractGameScreen nextScreen;
	private FrameBuffer currFbo;
	private FrameBuffer nextFbo;
	private SpriteBatch batch;
	/** Seconds since the running transition started. */
	private float t;
	private ScreenTransition screenTransition;

	/**
	 * Both screens are drawn into frame buffers and mixed by the transition until its duration
	 * has passed; then the new screen alone is shown and gets the input, which is off meanwhile.
	 */
	public void setScreen(AbstractGameScreen screen, ScreenTransition transition) {
		// The buffers are made only once, at the size seen on the first call.
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		if (batch == null) {
			currFbo = new FrameBuffer(Format.RGB888, w, h, false);
			nextFbo = new FrameBuffer(Format.RGB888, w, h, false);
			batch = new SpriteBatch();
		}
		nextScreen = screen;
		nextScreen.show();
		nextScreen.resize(w, h);
		// Clearing the input means neither screen takes touches during the transition; render
		// hands the input to the new screen when the transition ends.
		Gdx.input.setInputProcessor(null);
		screenTransition = transition;
		t = 0;
	}

	@Override
	public void render() {
		// The delta is capped at 1/60 s, so a slow 0.1 s frame counts as about 0.0167 s and a 0.75
		// s fade always takes at least 45 frames.
		float deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 1.0f / 60.0f);
		if (nextScreen == null) {
			if (currScreen != null)
				currScreen.render(deltaTime);
			return;
		}
		float duration = screenTransition.getDuration();
		// The clamp keeps t / duration at or below 1 for the transition.
		t = Math.min(t + deltaTime, duration);
		// With a duration of 0 this branch is taken on the very first frame, so no blend is ever
		// drawn.
		if (t >= duration) {
			if (currScreen != null)
				currScreen.hide();
			currScreen = nextScreen;
			nextScreen = null;
			screenTransition = null;
			Gdx.input.setInputProcessor(currScreen.getInputProcessor());
			currScreen.render(deltaTime);
			return;
		}
		// On the first transition there is no current screen, so currFbo is passed to the
		// transition with whatever it holds.
		currFbo.begin();
		if (currScreen != null)
			currScreen.render(deltaTime);
		currFbo.end();
		nextFbo.begin();
		nextScreen.render(deltaTime);
		nextFbo.end();
		screenTransition.render(batch, currFbo.getColorBufferTexture(), nextFbo.getColorBufferTexture(), t / duration);
	}

	@Override
	public void resize(int width, int height) {
		if (currScreen != null)
			currScreen.resize(width, height);
		if (nextScreen != null)
			nextScreen.resize(width, height);
	}

	@Override
	public void pause() {
		if (currScreen != null)
			currScreen.pause();
	}

	@Override
	public void resume() {
		if (currScreen != null)
			currScreen.resume();
	}

	@Override
	public void dispose() {
		if (currScreen != null)
			currScreen.dispose();
		if (batch != null) {
			currFbo.dispose();
			nextFbo.dispose();
			batch.dispose();
		}
	}
}
