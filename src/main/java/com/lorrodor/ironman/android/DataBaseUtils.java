/*
 * Keeps a player's cloud "GameScore" record, keyed by deviceId plus deviceName, in step with a
 * best score kept on the device, and reports results to a UI Handler as Messages. checkUserExsit
 * looks up the device's record. If one exists, loadUserData reads it and starts checkRank and
 * getArrayList, and each of these sends its own message: what 1 for the user, 2 for the rank, 3 or
 * 4 for a list page. If none exists, showInputWindow asks for a name and addGameScore saves a new
 * record, then calls loadUserData. The local score sits encrypted in SharedPreferences "ironman"
 * under "score", and update reconciles it with the server.
 */
package com.lorrodor.ironman.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.lorrodor.ironman.commons.des.DesUtils;

import java.util.ArrayList;
import java.util.List;

public class DataBaseUtils {

	/**
	 * 判断是否有可用网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// result is returned only when no ConnectivityManager exists; otherwise the loop returns
		// true on the first CONNECTED interface, or the method falls through to false.
		boolean result = false;
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return result;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				// Any single connected interface is enough, e.g. wifi CONNECTED with mobile
				// DISCONNECTED returns true as soon as wifi is reached.
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 检查网络连接
	 */
	public static void checkNetWork( final Activity context) {
		// The dialog appears only when offline; with a network present the method does nothing.
		if (!DataBaseUtils.isNetworkAvailable(context)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("没有可用的移动网络和wifi").setMessage(
							"查看排行榜需要开启网络,是否对网络进行设置？");
			builder.setPositiveButton("打开设置",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent;
							// Above GINGERBREAD_MR1 the generic wireless-settings action is used;
							// older systems are sent straight to the settings component with a
							// VIEW action.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
								intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
							} else {
								intent = new Intent();
								ComponentName component = new ComponentName(
										"com.android.settings",
										"com.android.settings.WirelessSettings");
								intent.setComponent(component);
								intent.setAction("android.intent.action.VIEW");
							}
							context.startActivity(intent);
						}
					}).setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Cancelling also finishes the calling activity, so the screen
									// that needed the network closes.
									dialog.cancel();
									context.finish();
								}
							}).show();
		}
	}
	
	
	/**
	 * 查询用户数据，判断用户是否存在
	 * @param context
	 * @param deviceId
	 * @param deviceName
	 * @param callback
	 */
	public static void isUserExsit(final Activity context , String deviceId , String deviceName , FindCallback<AVObject> callback) {
		// Matches on both deviceId and deviceName; context is not used, and the caller's callback
		// gets the matching list or the error.
		AVQuery<AVObject> query = new AVQuery<AVObject>("GameScore");
                query.whereEqualTo("deviceId",deviceId);
                query.whereEqualTo("deviceName", deviceName);
                query.findInBackground(callback);
	}
	/**
	 * 根据查询结果，校验用户是否存在
	 * @param context
	 * @param deviceId
	 * @param deviceName
	 * @param handler
	 */
	public static void checkUserExsit(final Activity context , final String deviceId , final String deviceName ,final Handler handler) {
		isUserExsit(context, deviceId, deviceName, new FindCallback<AVObject>(){
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				// There are three outcomes: a record found leads to loading it, an empty result
				// prompts for a name, and an error only shows a toast, so the handler receives
				// nothing.
				if (e == null) {
					if(avObjects != null && avObjects.size() != 0) {
						loadUserData(context , deviceId, deviceName, handler);
					}
					else{
						//弹窗，输入用户名
						showInputWindow(context , deviceId, deviceName, handler);
					}
				} else {
					Toast.makeText(context, "查询用户数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 新用户创建
	 * @param context
	 * @param deviceId
	 * @param deviceName
	 * @param handler
	 */
	public static void showInputWindow(final Activity context , final String deviceId  , final String deviceName , final Handler handler) {
		final EditText inputName = new EditText(context);
		// The field is prefilled with deviceName plus a suffix, so confirming without edits still
		// gives a non-empty name.
		inputName.setText(deviceName + "的用户");
		inputName.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请输入尊姓大名").setView(inputName).setNegativeButton("",null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int which) {
				
				String playerName = inputName.getText().toString();
				
				// A new record starts with the default picture name "rank_head0" and the locally
				// stored best score, so a score earned before registering is uploaded.
				GameScore gs = new GameScore(deviceId , deviceName ,"rank_head0", playerName,getMaxScore(context));
				//保存成功后重新计算玩家排名
				addGameScore(context, gs, true, handler);
			}
		});
		builder.show();
	}

	/**
	 * 服务器加载用户数据
	 * @param context
	 * @param deviceId
	 * @param deviceName
	 * @param handler
	 */
	private static void loadUserData(final Activity context , final String deviceId, final String deviceName, final Handler handler) {
		// The same lookup as isUserExsit; it runs again after a save so the newly stored record is
		// read back.
		AVQuery<AVObject> query = new AVQuery<AVObject>("GameScore");
        query.whereEqualTo("deviceId",deviceId);
        query.whereEqualTo("deviceName", deviceName);
        query.findInBackground(new FindCallback<AVObject>(){
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (e == null) {
					
					// Only the first match is used; with no match or an error nothing is sent, and
					// the handler never gets message 1.
					if(avObjects != null && avObjects.size() > 0) {
						
						 
						//将头像、名字等发送给主线程
						AVObject avObject = avObjects.get(0);
						String pic = avObject.getString("pic");
						String playerName = avObject.getString("playerName");
						int score = avObject.getInt("score");
						GameScore gs = new GameScore(deviceId , deviceName , pic , playerName , score);
						
						//加载用户排名
						checkRank(context, deviceId, deviceName, score, handler);
						
						//加载排行榜
						getArrayList(context, 1, deviceId, deviceName, handler, 0);
						
						// what 1 carries the GameScore. The rank (what 2) and the first
						// leaderboard page (what 3, start 0) arrive later from their own
						// background queries, in either order.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = gs;
						handler.sendMessage(msg);
					}
			
				}
			}
		});
	}
	
	
	/**
	 * 保存当前用户
	 * @param gs
	 * @param isBack
	 * @param handler 后台保存成功后，用户数据和排名发给它
	 */
	
	public static void addGameScore(final Activity context , final GameScore gs, boolean isBack, final Handler handler) {
		// Every call inserts a new row rather than updating one; here it is reached from
		// showInputWindow after the lookup found no record.
		AVObject gameScore = new AVObject("GameScore");// 创建对象
		gameScore.put("deviceId", gs.getDeviceId());
		gameScore.put("deviceName", gs.getDeviceName());
		gameScore.put("pic", gs.getPic());
		gameScore.put("playerName", gs.getPlayerName());
		gameScore.put("score", gs.getScore());
		// true saves in the background and reloads the user on success; false calls save(), which
		// blocks the calling thread, and a failure only shows a toast with no reload.
		if(isBack) {
			gameScore.saveInBackground(new SaveCallback() {
				@Override
				public void done(AVException e) {
					if (e != null) {
						Toast.makeText(context, "保存用户数据失败", Toast.LENGTH_SHORT).show();
						System.out.println(e);
					}
					else {
						loadUserData(context, gs.getDeviceId(), gs.getDeviceName(), handler);
					}
				}
			});
		}
		else{
			try {
				gameScore.save();
			} catch (AVException e) {
				Toast.makeText(context, "保存用户数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 更新数据，如果服务器的分数更高，更新本地数据
	 * @param context
	 * @param deviceId
	 * @param deviceName
	 * @param maxScore
	 */
	public static void update(final Context context ,final String deviceId ,final  String deviceName ,final int maxScore ) {
		// Nothing happens when no record matches or the query fails.
		AVQuery<AVObject> query = new AVQuery<AVObject>("GameScore");
		query.whereEqualTo("deviceId", deviceId);
		query.whereEqualTo("deviceName", deviceName);
		
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (e == null) {
					
					if(avObjects != null && avObjects.size() > 0) {
						
						AVObject avObject = avObjects.get(0);
						
						//如果服务器分数更高（如本地删了数据），更新本地分数
						if(avObject.getInt("score") > maxScore) {
							updateLocalMaxScore(context, avObject.getInt("score"));
						}
						else {//否则更新服务器数据
							avObject.put("score",maxScore);
							avObject.saveInBackground();
						}
						return;
					}
			
				}
			}
		});
	}
	
	
	/**
	 * 检查玩家的排名
	 * @param context
	 * @param deviceId
	 * @param deviceName
	 * @param score
	 * @param handler
	 */
	public static void checkRank(final Context context , final String deviceId , final String  deviceName  , final int score ,final Handler handler) {
		// Counts only scores strictly above the player's, so rank = count + 1 and ties share a
		// place: with 900, 800, 800 both 800 players get rank 2.
		AVQuery<AVObject> query = new AVQuery<AVObject>("GameScore");
		query.orderByDescending("score");
		query.whereGreaterThan("score", score);
		query.countInBackground(new CountCallback() {
			
			@Override
			public void done(int count, AVException e) {
				if (e == null) {
					//排名等于运行排在他前面的用户数+1
					Message msg = handler.obtainMessage();
					msg.what = 2;
					// The rank is sent as a String under what 2; on error no message is sent.
					msg.obj = (count + 1) + "";
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 获取列表 
	 * @param context
	 * @param type 1为排行榜
	 * @param deviceId
	 * @param deviceName
	 * @param handler
	 * @param start
	 */
	public static void getArrayList(final Context context , final int type ,  final String deviceId , final String  deviceName  ,final Handler handler , final int start) {
		// Fetches a page of at most 20 records, highest score first, skipping start rows; start 20
		// gives the second page.
		AVQuery<AVObject> query = new AVQuery<AVObject>("GameScore");
		query.orderByDescending("score");
		query.setSkip(start);
		query.setLimit(20);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (e == null) {
					int i = 0;
					List<GameScore> gslist = new ArrayList<GameScore>();
					for(AVObject o : avObjects)
					{
						GameScore gs = new GameScore();
						gs.setDeviceId(o.getString("deviceId"));
						gs.setDeviceName(o.getString("deviceName"));
						gs.setPic(o.getString("pic"));
						gs.setPlayerName(o.getString("playerName"));
						gs.setScore(o.getInt("score"));
						// The rank here is start + i, counting from zero, so the first page holds
						// ranks 0 to 19, unlike checkRank's 1-based value.
						gs.setRank(start + i);
						gslist.add(gs);
						i++;
					}
					Message msg = handler.obtainMessage();
					// Type 1 (leaderboard) is sent as what 3 and any other type as what 4; on
					// error nothing is sent.
					msg.what = type == 1 ? 3 : 4;
					msg.obj = gslist;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 获取列表 
	 * @param context
	 * @param deviceId
	 * @param deviceName
	 * @param start
	 */
	public static List<GameScore> getArrayList(final Context context ,  final String deviceId , final String  deviceName  , final int start) {
		// A blocking form of the paging query that returns the list directly: empty when there are
		// no rows, null when the query throws AVException.
		AVQuery<AVObject> query = new AVQuery<AVObject>("GameScore");
		query.orderByDescending("score");
		query.setSkip(start);
		query.setLimit(20);
		try {
			List<AVObject> avObjects = query.find();
			
			int i = 0;
			List<GameScore> gslist = new ArrayList<GameScore>();
			for(AVObject o : avObjects)
			{
				GameScore gs = new GameScore();
				gs.setDeviceId(o.getString("deviceId"));
				gs.setDeviceName(o.getString("deviceName"));
				gs.setPic(o.getString("pic"));
				gs.setPlayerName(o.getString("playerName"));
				gs.setScore(o.getInt("score"));
				gs.setRank(start + i);
				gslist.add(gs);
				i++;
			}
			
			return gslist;
		} catch (AVException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static int getMaxScore(final Context c) {
		SharedPreferences sp = c.getSharedPreferences("ironman",
				Activity.MODE_PRIVATE);
		
		 int maxScore = 0;
		 try {
			 // A missing key falls back to "0" passed through the same encryption as stored
			 // values; any exception from decrypting or parsing leaves maxScore at 0.
			 maxScore = Integer.parseInt(DesUtils.decrypt(sp.getString("score", DesUtils.encrypt("0"))));
		} catch (Exception e) {
		}
		
		 
		return  maxScore;
	} 
	
	
	public static void updateLocalMaxScore(final Context c ,int score) {
		SharedPreferences sp = c.getSharedPreferences("ironman",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		 
		// The score is stored as its decimal string, encrypted, and commit writes it
		// synchronously, so getMaxScore sees it right after.
		editor.putString("score",DesUtils.encrypt(score + ""));
		editor.commit();
	}
	
	//获取头像的id
	public static int getResourceIdByName(Context cxt, String imageName) {
		Resources res = cxt.getResources();
		// Looks up a drawable by name in the app's own package, e.g. a stored pic such as
		// "rank_head0"; getIdentifier returns 0 when no such drawable exists.
		return res.getIdentifier(imageName, "drawable", cxt.getApplicationInfo().packageName);
	}
	
	/**
	 * 更新头像
	 * @param rankActivity
	 * @param deviceId
	 * @param deviceName
	 * @param picName
	 */
	public static void updateIcon(final RankActivity rankActivity ,  final String deviceId , final String  deviceName  , final String  picName  ) {
		// Changes only the pic field of the first matching record; the background save has no
		// callback, so a failure goes unreported, and rankActivity is not used.
		AVQuery<AVObject> query = new AVQuery<AVObject>("GameScore");
		query.whereEqualTo("deviceId", deviceId);
		query.whereEqualTo("deviceName", deviceName);
		
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (e == null) {
					
					if(avObjects != null && avObjects.size() > 0) {
						
						AVObject avObject = avObjects.get(0);
						
						avObject.put("pic",picName);
						avObject.saveInBackground();
						return;
					}
			
				}
			}
		});
	}
}
