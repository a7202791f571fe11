/*
 * Cross-fade transition. The outgoing frame is drawn opaque, and the incoming frame is drawn on
 * top with an alpha eased from the progress, so the new screen goes from invisible to fully shown
 * over the duration that DirectedGame measures.
 */
package com.lorrodor.ironman.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

/**
 * 淡入淡出：新图片的透明度随时间从0变到1
 * 
 * @ClassName: ScreenTransitionFade
 */
public class ScreenTransitionFade implements ScreenTransition {

	private final float duration;

	public ScreenTransitionFade(float duration) {
		this.duration = duration;
	}

	@Override
	public float getDuration() {
		return duration;
	}

	@Override
	public void render(SpriteBatch batch, Texture current, Texture next, float alpha) {
		int w = current.getWidth();
		int h = current.getHeight();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The projection is set to the texture's size in pixels, so a w by h draw fills the screen
		// exactly.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
		batch.begin();
		// Frame buffer textures are upside down, so both are drawn flipped on y.
		batch.setColor(1, 1, 1, 1);
		batch.draw(current, 0, 0, w, h, 0, 0, w, h, false, true);
		// Interpolation.fade maps progress 0 to alpha 0, 0.5 to 0.5 and 1 to 1, easing in and out
		// at the ends.
		batch.setColor(1, 1, 1, Interpolation.fade.apply(alpha));
		batch.draw(next, 0, 0, w, h, 0, 0, w, h, false, true);
		batch.end();
	}
}
