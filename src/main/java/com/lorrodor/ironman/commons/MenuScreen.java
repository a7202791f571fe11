/*
 * Menu screen built on a 640x960 stage: a background, a centered logo, and three buttons in a row
 * at y 200 for sound, ranking and close. A single ChangeListener is attached to every Button on
 * the stage and tells them apart by identity. The sound button flips and saves the music setting
 * and starts or stops the bgm, the rank button asks the callback for the ranking screen, and any
 * other button exits the app. The stage is returned as the input processor, so DirectedGame routes
 * touches to it once the fade ends.
 */
package com.lorrodor.ironman.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 首页：标题、声音开关、排行榜、退出
 * 
 * @ClassName: MenuScreen
 */
public class MenuScreen extends AbstractGameScreen {

	private final Assets.StaticMusic music = Assets.getInstance().music;
	private final GamePreferences prefs = GamePreferences.getInstance();

	public MenuScreen(DirectedGame game, final GameCallBack callBack) {
		super(game);
		Assets.StaticPicture pic = Assets.getInstance().pic;
		Image bg = new Image(pic.bgs[0]);
		bg.setSize(640, 960);
		stage.addActor(bg);
		Image logo = new Image(pic.logo);
		// (640 - width) / 2 centers the logo horizontally; for example, a 400-wide logo lands at x
		// 120.
		logo.setPosition((640 - logo.getWidth()) / 2, 640);
		stage.addActor(logo);

		// The checked look is sound_close, so the button starts as the saved setting says.
		final Button sound = button(pic.sound_open, null, pic.sound_close, 70);
		// With music on, the button starts unchecked and shows sound_open.
		sound.setChecked(!prefs.getMusicOpen());
		final Button rank = button(pic.cup, null, null, 250);
		button(pic.close, pic.close_select, null, 430);

		ChangeListener clicks = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (actor == sound) {
					// The listener runs after the checked state has flipped, and checked means
					// sound off, so the saved value is the inverse of the state.
					prefs.saveMusicOpen(!sound.isChecked());
					if (prefs.getMusicOpen())
						music.bgm.play();
					else
						music.bgm.stop();
				} else if (actor == rank) {
					callBack.showRank();
				} else {
					Gdx.app.exit();
				}
				// The click plays after the change is applied, so turning sound off is silent and
				// turning it on is heard, since play checks the music setting.
				prefs.play(music.click);
			}
		};
		// The listener is attached only after all three buttons exist. The background and the logo
		// are Images, not Buttons, so they are skipped.
		for (Actor actor : stage.getActors()) {
			if (actor instanceof Button)
				actor.addListener(clicks);
		}
	}

	private Button button(Texture up, Texture down, Texture checked, float x) {
		// A null drawable leaves that state showing the up look: the rank button shows no pressed
		// look, and only the sound button has a checked look.
		Button button = new Button(new TextureRegionDrawable(up), down == null ? null : new TextureRegionDrawable(down),
				checked == null ? null : new TextureRegionDrawable(checked));
		button.setPosition(x, 200);
		stage.addActor(button);
		return button;
	}

	@Override
	public void show() {
		// Looping is set on every show; the bgm starts only if the saved setting has music on.
		music.bgm.setLooping(true);
		if (prefs.getMusicOpen())
			music.bgm.play();
	}

	@Override
	public InputProcessor getInputProcessor() {
		return stage;
	}
}
