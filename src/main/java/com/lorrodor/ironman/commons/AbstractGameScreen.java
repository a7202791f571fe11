/*
 * Base for the game's screens: each instance builds its own Stage on a fixed 640×960 stretched
 * viewport, a SpriteBatch and a default font, and render clears the frame, advances and draws the
 * stage, then overlays a debug line on desktop. Subclasses supply the input processor and their
 * own actors. The lifecycle methods tie into shared state: resume reloads the Assets singleton
 * through its manager, and dispose releases that shared manager along with the screen's own stage,
 * batch and font.
 */
package com.lorrodor.ironman.commons;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * 抽象基类Screen
 * 
 * @ClassName: AbstractGameScreen
 */
public abstract class AbstractGameScreen implements Screen {

	/** 布局容器 */
	protected Stage stage;
	/** 核心类DirectedGame */
	protected DirectedGame game;
	/** 精灵批量处理类 */
	protected SpriteBatch batch;
	/** 全局资源管理类 */
	protected AssetManager manager;
	/** 字体类 */
	BitmapFont font;
	/**
	 * The debug overlay is on by default until showFps(false) is called.
	 */
	private boolean showFps = true;

	/**
	 * Each subclass returns the processor meant to receive input while it is active; nothing in
	 * this class registers it.
	 */
	public abstract InputProcessor getInputProcessor();

	public AbstractGameScreen() {
		super();
		font = new BitmapFont();
		font.setColor(Color.RED);
		// Actors are laid out in a 640×960 virtual space that is stretched to fill the window,
		// whatever its aspect ratio.
		stage = new Stage(new StretchViewport(640.0F, 960.0F));
		batch = new SpriteBatch();
	}

	/**
	 * @Title: 构造方法
	 * @param game
	 */
	public AbstractGameScreen(DirectedGame game) {
		// Runs the no-argument constructor first, so stage, batch and font exist before the game
		// is stored.
		this();
		this.game = game;
	}

	public void render(float delta) {
		Gdx.gl20.glClearColor(0, 0, 0, 0);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// act runs before draw so that actions applied this frame are visible in the same frame.
		stage.act();
		stage.draw();
		// Drawn after the stage so the text sits on top; it uses the screen's own batch and
		// projection, not the stage's viewport.
		drawDebug(batch);
	}

	public void drawDebug(SpriteBatch batch) {
		if (!showFps)
			return;
		Application.ApplicationType type = Gdx.app.getType();

		if (type == Application.ApplicationType.Desktop) {
			int f = Gdx.graphics.getFramesPerSecond();
			// Integer division to whole megabytes, e.g. 52,428,800 bytes / 1,048,576 = 50.
			long n = Gdx.app.getNativeHeap() / (1024 * 1024);
			long j = Gdx.app.getJavaHeap() / (1024 * 1024);
			batch.begin();
			font.draw(batch, "F:" + f + "  N:" + n + "  J:" + j, 10, 20);
			batch.end();
		}
	}

	/**
	 * The font is shared by the overlay only, so the colour change affects just the debug line.
	 */
	public void showFps(boolean isOpen, Color color) {
		showFps(isOpen);
		font.setColor(color);
	}

	public void showFps(boolean isOpen) {
		showFps = isOpen;
	}

	public void resize(int width, int height) {
		// Passing false keeps the camera where it is instead of re-centering it on the viewport.
		stage.getViewport().update(width, height, false);
	}

	public void show() {
	}

	public void hide() {
		stage.dispose();
	}

	public void pause() {
	}

	public void resume() {
		// Queues every asset again on the same AssetManager and blocks in init's finishLoading:
		// an asset still loaded is only counted again, so the textures the screens draw stay valid.
		Assets.getInstance().init(Assets.getInstance().assetManager);
	}

	public void dispose() {
		// Goes through the shared Assets object, so the manager's textures and sounds are released
		// for every screen, not only this one.
		Assets.instance.dispose();
		stage.dispose();
		batch.dispose();
		font.dispose();
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

}
