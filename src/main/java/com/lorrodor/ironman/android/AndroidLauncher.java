/*
 * Runs the libGDX game on Android and gives it a MyGameCallBack built from the handler and this
 * activity. The game's calls come back as messages, and the handler switches on their what code.
 * The handler is created with no looper argument while the activity is constructed, so it is bound
 * to the main thread and toasts, the pop-up ad, the ranking screen and the leaderboard update all
 * run there.
 */
package com.lorrodor.ironman.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cbcp.zx.Asp;
import com.lorrodor.ironman.commons.IronManGame;

/**
 * 启动界面：运行游戏，并在主线程处理游戏回调发来的消息
 * 
 * @ClassName: AndroidLauncher
 */
public class AndroidLauncher extends AndroidApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is a field initializer, so it already exists when this line runs.
		// super.onCreate has to come first, as Activity requires.
		initialize(new IronManGame(new MyGameCallBack(handler, this)), new AndroidApplicationConfiguration());
	}

	/**
	 * Message codes of MyGameCallBack: 1 short toast, 2 long toast, 6 pop-up ad, 8 ranking
	 * screen, 11 best score to the leaderboard.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(AndroidLauncher.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AndroidLauncher.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 6:
				Asp.getInstance(getApplicationContext()).show(getApplicationContext(), "YOUR_ASP_APP_ID", true, true, false);
				break;
			case 8:
				startActivity(new Intent(AndroidLauncher.this, RankActivity.class));
				break;
			case 11:
				// DeviceUuidFactory reads the stored UUID, so this id is the same on every call
				// for this install. msg.obj must be an Integer here or the cast throws.
				String deviceId = new DeviceUuidFactory(AndroidLauncher.this).getDeviceUuid().toString();
				DataBaseUtils.update(AndroidLauncher.this, deviceId, Build.MODEL, (Integer) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
