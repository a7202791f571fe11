package com.lorrodor.ironman.commons;

/**
 * 游戏回调接口
 * 
 * @ClassName: GameCallBack
 * 
 */
public interface GameCallBack {

	/**
	 * 短toast
	 * 
	 * @Title: showShortToast
	 * @param text
	 */
	void showShortToast(String text);

	/**
	 * 长toast
	 * 
	 * @Title: showLongToast
	 * @param text
	 */
	void showLongToast(String text);

	/**
	 * 保存游戏得分
	 * 
	 * @Title: saveScore
	 * @param score
	 */
	void saveScore(int score);

	/**
	 * 查看我的排名
	 * 
	 * @Title: showRank
	 */
	void showRank();

	/**
	 * Declared without parameters or a return value, so callers get nothing back from it.
	 */
	void openPopAds();

}
