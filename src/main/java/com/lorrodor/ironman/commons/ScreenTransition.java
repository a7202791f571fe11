package com.lorrodor.ironman.commons;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * 将两幅图片做特效变幻
 * 
 * @ClassName: ScreenTransition
 */
public interface ScreenTransition {
	/**
	 * 转换效果时间
	 * 
	 * @Title: getDuration
	 * @return
	 */
	public float getDuration();

	/**
	 * 渲染转换效果
	 * 
	 * @Title: render
	 * @param batch
	 * @param current
	 *            当前图片
	 * @param next
	 *            下一张图片
	 * @param alpha
	 *            随时间参与图片运算的百分比
	 */
	public void render(SpriteBatch batch, Texture current, Texture next,
			float alpha);

}
