/*
 * Lazily created singleton that queues the game's atlas, textures, music and sounds on the
 * AssetManager passed to init, blocks until they are loaded, and then builds two holder objects
 * that fetch the loaded assets by path. init must run before pic or music is read. The inner
 * classes read the enclosing assetManager field, so they can only be constructed after init has
 * assigned it. dispose disposes that manager, which releases every asset it loaded.
 */
package com.lorrodor.ironman.commons;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

public class Assets implements Disposable {

	/**
	 * Public and read directly by AbstractGameScreen.dispose; it stays null until getInstance is
	 * first called.
	 */
	public static Assets instance = null;

	/**
	 * Package-private so AbstractGameScreen.resume can pass the same manager back into init.
	 */
	AssetManager assetManager = null;

	private Assets() {
	}

	/**
	 * The first call creates the object; every later call returns that same instance.
	 */
	public static Assets getInstance() {
		if (instance == null)
			instance = new Assets();
		return instance;
	}

	public void init(AssetManager assetManager) {
		// Must be stored before StaticPicture and StaticMusic are built, because their
		// initializers call get on this field.
		this.assetManager = assetManager;
		assetManager.load("image/iron_man.pack", TextureAtlas.class);
		assetManager.load("image/bg1.png", Texture.class);
		assetManager.load("image/bg2.png", Texture.class);
		assetManager.load("image/bg3.png", Texture.class);
		assetManager.load("image/bg4.png", Texture.class);
		assetManager.load("image/btnbg1.png", Texture.class);
		assetManager.load("image/btnbg2.png", Texture.class);
		assetManager.load("image/tips2.png", Texture.class);
		assetManager.load("image/labelatlasimg.png", Texture.class);
		assetManager.load("image/Main_btn_about.png", Texture.class);
		assetManager.load("image/Main_btn_close_normal.png", Texture.class);
		assetManager.load("image/Main_btn_close_selected.png", Texture.class);
		assetManager.load("image/Main_btn_sound_close.png", Texture.class);
		assetManager.load("image/Main_btn_sound_open.png", Texture.class);
		assetManager.load("image/Main_btn_start.png", Texture.class);
		assetManager.load("image/Main_title.png", Texture.class);
		assetManager.load("image/next_icons_sheet0.png", Texture.class);
		assetManager.load("image/next_icons_sheet1.png", Texture.class);
		assetManager.load("image/propsDistance.png", Texture.class);
		assetManager.load("image/proptips3.png", Texture.class);
		assetManager.load("image/scoreBg.png", Texture.class);
		assetManager.load("image/moon.png", Texture.class);
		assetManager.load("image/bird_anim.png", Texture.class);
		assetManager.load("image/bird_anim.png", Texture.class);
		assetManager.load("image/home_up.png", Texture.class);
		assetManager.load("image/restart_up.png", Texture.class);
		assetManager.load("image/rank.png", Texture.class);

		// The background track is loaded as Music, which libGDX streams, while the short effects
		// are loaded as Sound, which is held fully in memory.
		assetManager.load("music/bg.mp3", Music.class);
		assetManager.load("music/click.mp3", Sound.class);
		assetManager.load("music/drop.mp3", Sound.class);
		assetManager.load("music/increase.mp3", Sound.class);
		assetManager.load("music/kick.mp3", Sound.class);
		assetManager.load("music/success.mp3", Sound.class);

		// Blocks until every queued asset is loaded, so the get calls below find them instead of
		// throwing for an asset that is not yet loaded.
		assetManager.finishLoading();

		// The untyped get is cast to TextureAtlas through the field's type; the holders are then
		// rebuilt on each init, replacing the previous ones.
		atlas = assetManager.get("image/iron_man.pack");
		pic = new StaticPicture(atlas);
		music = new StaticMusic();
	}

	TextureAtlas atlas;
	public StaticPicture pic;
	public StaticMusic music;

	/**
	 * Inner (non-static) class: its field initializers run at construction and read the enclosing
	 * instance's assetManager.
	 */
	public class StaticMusic {
		public StaticMusic() {
		}

		public Music bgm = assetManager.get("music/bg.mp3", Music.class);
		public Sound click = assetManager.get("music/click.mp3", Sound.class);
		public Sound drop = assetManager.get("music/drop.mp3", Sound.class);
		public Sound increase = assetManager.get("music/increase.mp3",
				Sound.class);
		public Sound kick = assetManager.get("music/kick.mp3", Sound.class);
		public Sound success = assetManager.get("music/success.mp3",
				Sound.class);
	}

	public class StaticPicture {
		public TextureRegion[] stands;
		public TextureRegion[] runs;
		public TextureRegion[] bgs;
		public TextureRegion[] birds;
		public Texture btnbg1;
		public Texture btnbg2;
		public Texture tip;
		public Texture numbers;
		public Texture about;
		public Texture close;
		public Texture close_select;
		public Texture sound_open;
		public Texture sound_close;
		public Texture start;
		public Texture back;
		public Texture back_select;
		public Texture prop;
		public Texture continues;
		public Texture scoreBg;
		public Texture logo;
		public Texture home;
		public Texture restart;
		public Texture cup;

		public StaticPicture(TextureAtlas dataAtlas) {
			// Array sizes match the loop bounds below: 7 standing frames, 4 running frames, 4
			// backgrounds and 6 bird frames.
			stands = new TextureRegion[7];
			runs = new TextureRegion[4];
			bgs = new TextureRegion[4];
			birds = new TextureRegion[6];
			for (int i = 0; i < 7; i++) {
				// Builds atlas names by appending the index, e.g. i = 3 gives "ironman-stand-03";
				// findRegion returns null for a name the atlas lacks.
				stands[i] = dataAtlas.findRegion("ironman-stand-0" + i);
			}
			for (int i = 0; i < 4; i++) {
				runs[i] = dataAtlas.findRegion("ironman-run-0" + i);
			}
			for (int i = 0; i < 4; i++) {
				// Maps index to file number, e.g. i = 0 loads "image/bg1.png" and i = 3 loads
				// "image/bg4.png".
				Texture tu = assetManager.get("image/bg" + (i + 1) + ".png",
						Texture.class);
				// Linear filtering smooths the texture when the stretched viewport scales it.
				tu.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				// Each region covers its whole background texture.
				bgs[i] = new TextureRegion(tu);
			}
			btnbg1 = assetManager.get("image/btnbg1.png", Texture.class);
			btnbg2 = assetManager.get("image/btnbg2.png", Texture.class);
			tip = assetManager.get("image/tips2.png", Texture.class);
			numbers = assetManager.get("image/labelatlasimg.png", Texture.class);
			about = assetManager.get("image/Main_btn_about.png", Texture.class);
			close = assetManager.get("image/Main_btn_close_normal.png",
					Texture.class);
			close_select = assetManager.get(
					"image/Main_btn_close_selected.png", Texture.class);
			sound_open = assetManager.get("image/Main_btn_sound_open.png",
					Texture.class);
			sound_open.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sound_close = assetManager.get("image/Main_btn_sound_close.png",
					Texture.class);
			sound_close.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			start = assetManager.get("image/Main_btn_start.png", Texture.class);
			start.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			back = assetManager.get("image/next_icons_sheet0.png",
					Texture.class);
			back.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			back_select = assetManager.get("image/next_icons_sheet1.png",
					Texture.class);
			back_select.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			prop = assetManager.get("image/propsDistance.png", Texture.class);
			continues = assetManager.get("image/proptips3.png", Texture.class);
			scoreBg = assetManager.get("image/scoreBg.png", Texture.class);
			scoreBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			logo = assetManager.get("image/Main_title.png", Texture.class);

			Texture bird_anim = assetManager.get("image/bird_anim.png",
					Texture.class);
			bird_anim.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// split cuts the sheet into 60×50 tiles indexed [row][column]; taking column 0 of rows
			// 0–5 needs a sheet at least 300 pixels tall (6 × 50).
			TextureRegion[][] trs = new TextureRegion(bird_anim).split(60, 50);
			for (int i = 0; i < 6; i++) {
				birds[i] = trs[i][0];
			}

			home = assetManager.get("image/home_up.png", Texture.class);
			home.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			restart = assetManager.get("image/restart_up.png", Texture.class);
			restart.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			cup = assetManager.get("image/rank.png", Texture.class);
			cup.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
	}

	public static final String TAG = Assets.class.getName();

	@Override
	public void dispose() {
		// Disposing the manager releases every loaded asset, including the Texture, Music and
		// Sound objects referenced by pic and music.
		assetManager.dispose();
	}
}
