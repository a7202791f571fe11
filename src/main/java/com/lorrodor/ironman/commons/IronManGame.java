/*
 * Game entry point. create loads the assets into a fresh AssetManager through the Assets
 * singleton, then fades in the menu over 0.75 s and passes the platform callback on to it.
 */
package com.lorrodor.ironman.commons;

import com.badlogic.gdx.assets.AssetManager;

/**
 * 游戏入口：加载资源后淡入首页
 * 
 * @ClassName: IronManGame
 */
public class IronManGame extends DirectedGame {

	/** 平台回调 */
	private final GameCallBack callBack;

	public IronManGame(GameCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void create() {
		Assets.getInstance().init(new AssetManager());
		setScreen(new MenuScreen(this, callBack), new ScreenTransitionFade(0.75f));
	}
}
