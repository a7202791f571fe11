/*
 * Lazily created singleton over the libGDX Preferences store named "ironman", holding the best
 * score as an encrypted string and a music on/off flag. saveScore keeps only a higher score, and
 * getScore decrypts it. play checks the music flag before sounding an effect. dispose only drops
 * the static reference.
 */
package com.lorrodor.ironman.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.lorrodor.ironman.commons.des.DesUtils;

/**
 * 游戏单例配置类
 * 
 * @ClassName: GamePreferences
 */
public class GamePreferences {
	public static final String TAG = GamePreferences.class.getName();

	private static GamePreferences instance = null;

	/**
	 * Read when the instance is created, so Gdx.app must already exist before the first
	 * getInstance call.
	 */
	private Preferences prefs = Gdx.app.getPreferences("ironman");

	/**
	 * @Title: 懒汉式获取单例
	 * @return
	 */
	public static GamePreferences getInstance() {
		if (instance == null) {
			instance = new GamePreferences();
		}
		return instance;
	}

	/**
	 * @Title: dispose 用此方法重置单例
	 */
	public static void dispose() {
		// The next getInstance call builds a new object, which fetches the preferences store
		// again.
		instance = null;
	}

	public Preferences getPrefs() {
		return prefs;
	}

	public void setPrefs(Preferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * @Title: 构造方法
	 */
	private GamePreferences() {
	}

	/**
	 * 保存得分，仅在高于已存得分时加密保存
	 * 
	 * @Title: saveScore
	 * @param score
	 *            需要保存的得分
	 */
	public void saveScore(int score) {
		// libGDX returns an empty string for a missing key, so the first score ever saved is
		// written without comparison.
		String sc=prefs.getString("score");
		if ("".equals(sc)) {
			prefs.putString("score", DesUtils.encrypt(score + ""));
			prefs.flush();
		} else {
			// Compares the numbers after decrypting, e.g. stored 120 with score 95 writes nothing,
			// while score 150 overwrites it; flush persists the change.
			if (Integer.parseInt(DesUtils.decrypt(sc)) < score) {
				prefs.putString("score", DesUtils.encrypt(score + ""));
				prefs.flush();
			}
		}
	}

	/**
	 * 获取得分
	 * 
	 * @Title: getScore
	 * @return
	 */
	public int getScore() {
		int res = 0;
		try {
			// Any exception from decrypting or parsing leaves the result at 0.
			res = Integer.parseInt(DesUtils.decrypt(prefs.getString("score",
					"0")));
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 保存音乐是否打开
	 * 
	 * @Title: saveMusicOpen
	 * @param flag
	 *            true or false
	 */
	public void saveMusicOpen(boolean flag) {
		prefs.putBoolean("music", flag);
		prefs.flush();
	}

	/**
	 * 获取音乐设置，默认打开
	 * 
	 * @Title: getMusicOpen
	 * @return
	 */
	public boolean getMusicOpen() {
		// Defaults to true when the flag has never been saved.
		return prefs.getBoolean("music", true);
	}

	public void play(Sound sound) {
		// The music flag also gates sound effects, so turning it off silences both.
		if (getMusicOpen())
			sound.play();
	}
}
