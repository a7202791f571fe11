/*
 * Implements GameCallBack by turning each call into a Message on the supplied Handler, so the
 * Handler's owner carries out the work on its own thread. Short and long toasts send the text as
 * what 1 and 2, pop-up ads send what 6, the rank screen sends what 8, and saveScore sends the
 * boxed score as what 11. The Context is stored but never used.
 */
package com.lorrodor.ironman.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorrodor.ironman.commons.GameCallBack;

class MyGameCallBack implements GameCallBack{

	Handler handler;
	
	Context context;
	
	public MyGameCallBack(Handler handler , Context context) {
		this.handler = handler;
		this.context = context;
	}
	
	@Override
	public void showShortToast(String toast) {

		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = toast;
		handler.sendMessage(msg);
	}

	@Override
	public void showLongToast(String toast) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = toast;
		handler.sendMessage(msg);
	}

	@Override
	public void openPopAds() {
		//主线程打开广告
		Message msg = handler.obtainMessage();
		msg.what = 6;
		handler.sendMessage(msg);
	}

	@Override
	public void showRank() {
		Message msg = handler.obtainMessage();
		msg.what = 8;
		handler.sendMessage(msg);
		
	}

	@Override
	public void saveScore(int maxScore) {
		//存储数据
		Message msg = handler.obtainMessage();
		msg.what = 11;
		msg.obj = maxScore;
		handler.sendMessage(msg);
	}

}
