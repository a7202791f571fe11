/*
 * Shows a leaderboard screen. A header holds the player's own name, rank, score and avatar, and a
 * pull-to-refresh list of GameScore rows sits below it. onCreate reads the device id and model,
 * wires the views in initUi and hands the handler to DataBaseUtils.checkUserExsit; the handler
 * fills the header on messages 1 and 2 and installs the first page and its adapter on message 3.
 * Pulling from the top reloads the first page in place, and pulling from the bottom appends the
 * next page; both tasks change the same list object the adapter holds. Picking an avatar updates
 * the header, the stored icon and the matching row, then sends message 4 to close the dialog.
 */
package com.lorrodor.ironman.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cbcp.zx.Asp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class RankActivity extends Activity {
	
	TextView rank_name;
	TextView rank_num;
	TextView rank_score;
	ImageView icon;
	ImageButton share;
	PullToRefreshListView toplist;
	
	private MyAdapter myAdapter;
	/**
	 * Set only by message 3 in the handler and null until then, which is why onRefresh and
	 * MyImageClick check it before use.
	 */
	List<GameScore> list;
	
	private ListView actualListView;
	/**
	 * Set in onCreate before initUi. Each DataBaseUtils call here and the row match in
	 * MyImageClick use it together with deviceName.
	 */
	public String deviceId;
	public String deviceName;
	
	/**
	 * Replaced each time the avatar dialog opens; message 4 dismisses the most recent one.
	 */
	private Dialog dialog; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.drawable.rank_main);
		
		DataBaseUtils.checkNetWork(this);
		
		Asp spotManager = Asp.getInstance(this.getApplicationContext());
		spotManager.show(this.getApplicationContext(), "YOUR_ASP_APP_ID",true,true,false);
		
		// Must run before initUi, which passes deviceId and deviceName to checkUserExsit.
		deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();
		deviceName = Build.MODEL;
		
		initUi();
		
		DataBaseUtils.update(this,deviceId,deviceName, DataBaseUtils.getMaxScore(RankActivity.this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page-end and pause calls pair with the page-start and resume calls in onResume for
		// MobclickAgent's session tracking.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	private void initUi(){
		share = (ImageButton)findViewById(R.id.share);
		
		share.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Opens the system chooser, titled with the activity's title, to send a fixed
				// subject and text.
				Intent intent = new Intent(Intent.ACTION_SEND);    
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");    
				intent.putExtra(Intent.EXTRA_TEXT, "终于可以了!!!");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
		
		
		rank_name = (TextView)findViewById(R.id.rank_name);
		rank_num = (TextView)findViewById(R.id.rank_num);
		rank_score = (TextView)findViewById(R.id.rank_score);
		icon = (ImageView)findViewById(R.id.icon);
		// Each tap builds a new dialog. Its six images carry indexes 0 to 5, which MyImageClick
		// turns into the names rank_head0 to rank_head5.
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(RankActivity.this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.drawable.rank_selecet, null);
				
				ImageView head0 = (ImageView)layout.findViewById(R.id.head0);
				head0.setOnClickListener(new MyImageClick(0));
				
				ImageView head1 = (ImageView)layout.findViewById(R.id.head1);
				head1.setOnClickListener(new MyImageClick(1));
				
				ImageView head2 = (ImageView)layout.findViewById(R.id.head2);
				head2.setOnClickListener(new MyImageClick(2));
				
				ImageView head3 = (ImageView)layout.findViewById(R.id.head3);
				head3.setOnClickListener(new MyImageClick(3));
				
				ImageView head4 = (ImageView)layout.findViewById(R.id.head4);
				head4.setOnClickListener(new MyImageClick(4));
				
				ImageView head5 = (ImageView)layout.findViewById(R.id.head5);
				head5.setOnClickListener(new MyImageClick(5));
				
				builder.setTitle("请选择头像")  
		        .setView(layout)  
		        .setNegativeButton("", null);  
				// Kept in the field so handler message 4 can dismiss it after a choice.
				dialog = builder.create();  
				dialog.show();
			}
		});
		
		
		toplist = (PullToRefreshListView)findViewById(R.id.toplist);
		
		// BOTH allows pulls in either direction. onRefresh reads getCurrentMode: a pull from the
		// start reloads the first page, and a pull from the end fetches the next one.
		toplist.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = toplist.getRefreshableView();
		
		toplist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Until message 3 has installed the first page there is no list to reload or
				// extend, and no update to stamp on the label.
				if (list == null) {
					refreshView.onRefreshComplete();
					return;
				}
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				label = "最后更新：" + new Date().toLocaleString();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					new GetDataTaskUp().execute();
				}

				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					new GetDataTaskDown().execute();
				}
			}
		});
		
		// Receives the handler, whose messages 1 to 3 fill the header and install the list. Until
		// message 3 is handled, list stays null and pulls only end the refresh.
		DataBaseUtils.checkUserExsit(this, deviceId, deviceName,handler);
	}

	/**
	 * The query runs on a background thread, and the merge runs in onPostExecute on the UI thread,
	 * the same thread the handler and click listeners use.
	 */
	public class GetDataTaskDown extends AsyncTask<Void, Void, List<GameScore>> {

		@Override
		protected List<GameScore> doInBackground(Void... params) {	
			// The next page starts right after the rows already loaded, e.g. 20 rows give 20.
			// list is assigned only by message 3; onRefresh starts no task before that message.
			return DataBaseUtils.getArrayList(RankActivity.this, deviceId, deviceName, list.size());
		}

		@Override
		protected void onPostExecute(List<GameScore> result) {
			// An empty page means no more rows, and null a failed query. Every branch completes the
			// refresh so the pull indicator always stops.
			if(result == null){
				toplist.onRefreshComplete();
			}else if(result.size()>0){
				list.addAll(result);
				myAdapter.notifyDataSetChanged();
				toplist.onRefreshComplete();
			}else{
				Toast.makeText(RankActivity.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
				toplist.onRefreshComplete();
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Fetches the first page again from offset 0, replacing the shown rows instead of appending to
	 * them.
	 */
	public class GetDataTaskUp extends AsyncTask<Void, Void, List<GameScore>> {

		@Override
		protected List<GameScore> doInBackground(Void... params) {	
			return DataBaseUtils.getArrayList(RankActivity.this, deviceId, deviceName,0);
		}

		@Override
		protected void onPostExecute(List<GameScore> result) {
			// Clears and refills in place because MyAdapter holds this same List object; assigning
			// a new list here would leave the adapter showing the old rows. A failed query (null)
			// keeps the rows shown.
			if (result != null) {
				list.clear();
				list.addAll(result);
				myAdapter.notifyDataSetChanged();
			}
			toplist.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * Wraps the activity's own List object, so in-place changes show after notifyDataSetChanged.
	 * layout is the row resource inflated for each new row.
	 */
	public class MyAdapter extends BaseAdapter {

		private List<GameScore> list;
		private LayoutInflater mInflater;
		private int layout;
		Context context;

		public MyAdapter(Context context, int layout,
				List<GameScore> gameScores) {
			mInflater = LayoutInflater.from(context);
			this.list = gameScores;
			this.layout = layout;
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public GameScore getItem(int i) {
			return list.get(i);
		}

		public long getItemId(int i) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated once and its child views are cached in a ViewHolder tag; a
			// recycled row reuses that tag and skips the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(layout, null);
				holder.rank = (TextView) convertView.findViewById(R.id.list);
				holder.icon = (ImageView) convertView.findViewById(R.id.rankIcon);
				holder.playerName = (TextView) convertView.findViewById(R.id.userName);
				holder.score = (TextView) convertView.findViewById(R.id.userScore);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Stripes rows by position: position 0 gets bgcolor, 1 gets white, 2 gets bgcolor
			// again. The color is set on every bind because a recycled view keeps the previous
			// row's background.
			if(position%2!=0){
				convertView.setBackgroundColor(Color.WHITE);
			}else{
				convertView.setBackgroundColor(context.getResources().getColor(R.color.bgcolor));
			}
			int textColor;
			// Positions 0 to 2, shown as ranks 1 to 3, are drawn in red and the rest in black;
			// this is also reset on each bind for the same recycling reason.
			if(position<3){
				textColor = Color.RED;
			}else{
				textColor = Color.BLACK;
			}
			GameScore gameScore = list.get(position);
			// Evaluated left to right, so the addition happens before string conversion: position
			// 4 shows "5", not "41".
			holder.rank.setText(position + 1 + "");
			holder.rank.setTextColor(textColor);
			// getPic is resolved by name to a drawable id, the same way the header icon is.
			holder.icon.setImageResource(DataBaseUtils.getResourceIdByName(RankActivity.this, gameScore.getPic()));
		
			holder.playerName.setText("" + gameScore.getPlayerName());
			holder.playerName.setTextColor(textColor);
			holder.score.setText("" + gameScore.getScore());
			holder.score.setTextColor(textColor);
			return convertView;
		}

	}
	/**
	 * Holds one row's four child views; getView stores it as the row view's tag.
	 */
	public final class ViewHolder {
		public TextView rank;
		public ImageView icon;
		public TextView playerName;
		public TextView score;
	}
	
	/**
	 * type is the avatar index 0 to 5 given when the dialog is built. It selects both the drawable
	 * shown in the header and the name saved through updateIcon.
	 */
	public class MyImageClick implements View.OnClickListener{
		int type;
		public MyImageClick(int clickType){
			type=clickType;
		}
		@Override
		public void onClick(View view) {
			switch(type){
			case 0:
				icon.setImageResource(DataBaseUtils.getResourceIdByName(RankActivity.this, "rank_head0"));
				DataBaseUtils.updateIcon(RankActivity.this, deviceId,deviceName, "rank_head0");
				break;
			case 1:
				icon.setImageResource(DataBaseUtils.getResourceIdByName(RankActivity.this, "rank_head1"));
				DataBaseUtils.updateIcon(RankActivity.this, deviceId,deviceName, "rank_head1");
				break;
			case 2:
				icon.setImageResource(DataBaseUtils.getResourceIdByName(RankActivity.this, "rank_head2"));
				DataBaseUtils.updateIcon(RankActivity.this, deviceId,deviceName, "rank_head2");
				break;
			case 3:
				icon.setImageResource(DataBaseUtils.getResourceIdByName(RankActivity.this, "rank_head3"));
				DataBaseUtils.updateIcon(RankActivity.this, deviceId,deviceName, "rank_head3");
				break;
			case 4:
				icon.setImageResource(DataBaseUtils.getResourceIdByName(RankActivity.this, "rank_head4"));
				DataBaseUtils.updateIcon(RankActivity.this, deviceId,deviceName, "rank_head4");
				break;
			case 5:
				icon.setImageResource(DataBaseUtils.getResourceIdByName(RankActivity.this, "rank_head5"));
				DataBaseUtils.updateIcon(RankActivity.this, deviceId,deviceName, "rank_head5");
				break;
			}
			
			// Updates only the first row matching both device id and name, so the list shows the
			// new avatar without a reload. Before message 3 there is no list yet to update.
			if(list != null){
				for(GameScore g:list){
					if(g.getDeviceId().equals(deviceId)&&g.getDeviceName().equals(deviceName)){
						// Builds the same name as the switch above, e.g. type 3 gives
						// "rank_head3".
						g.setPic("rank_head"+type);
						break;
					}
				}
				
				myAdapter.notifyDataSetChanged();
			}
			// Closing goes through the handler's case 4, so the dismissal runs after this click
			// callback returns.
			Message msg = handler.obtainMessage();
			msg.what = 4;
			handler.sendMessage(msg);
		}
		
	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so messages are handled on
	 * that thread's looper and can touch the views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 carries this device's own GameScore for the header.
				GameScore gs = (GameScore)msg.obj;
				rank_name.setText(gs.getPlayerName());
				rank_score.setText(gs.getScore()+"");
				icon.setImageResource(DataBaseUtils.getResourceIdByName(RankActivity.this, gs.getPic()));
				break;
				
			case 2:
				// Message 2 carries the rank as text, e.g. "5" is shown as "NO.5".
				String rank = (String)msg.obj;
				rank_num.setText("NO."+rank);
				break;
				
			case 3:
				// Replaces both the list and the adapter. The refresh tasks and MyImageClick then
				// work on this object, which the adapter also holds.
				list = (List<GameScore>)msg.obj;
				myAdapter = new MyAdapter(RankActivity.this, R.drawable.rank_item, list);
				actualListView.setAdapter(myAdapter);
				break;
				
			case 4:
				// Message 4 is sent from MyImageClick after an avatar is chosen, so dialog has
				// been set by then.
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
