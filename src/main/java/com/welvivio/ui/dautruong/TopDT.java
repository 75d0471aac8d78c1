/*
 * Shows a ranked leaderboard in a ListView, filled from a JSON array fetched from a URL. A caller
 * passes the URL to updateLink, which starts a GetTopHomQua task. Off the UI thread, the task
 * copies the fragment's five parallel lists and appends one row per array entry whose A value is
 * positive. Back on the UI thread, it swaps those lists into the fragment and binds a new
 * MyAdapterTopDT over them. The adapter builds each row through a ViewHolder, loads avatars with
 * the Universal Image Loader singleton, and picks badges, colors and sizes by row position and
 * LQ.gameApp. onCreateView must have run before a fetch finishes, because onPostExecute sets the
 * adapter on list_dt.
 */
package com.welvivio.ui.dautruong;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.g3c.facts.xoso.JSONParser;
import com.g3c.logic.LQ;
import com.g3c.logic.SFragment;
import com.g3c.util.UtilGame;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.dalretix.doithuong.g3c.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopDT extends SFragment{

	/**
	 * The five lists are parallel: index i of each describes row i. getView reads listTT,
	 * listName, listUrl and listGold at the same position, so those need at least as many entries
	 * as the rank list. listMark may be empty.
	 */
	ArrayList <Integer> listSTT = new ArrayList<Integer>();
	ListView list_dt;
	ArrayList <String> listUrl = new ArrayList<String>();
	ArrayList <String> listName = new ArrayList<String>();
	ArrayList <Integer> listGold = new ArrayList<Integer>();
	ArrayList <Integer> listMark = new ArrayList<Integer>();
	/**
	 * Set by updateLink and read only when the background task's doInBackground runs.
	 */
	String url ;
	View view;
	Context mContext;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.top_list_dautruong, container, false);
				
		list_dt = (ListView)view.findViewById(R.id.list_dt);
		// The five c3-family and fun52 variants get a custom divider drawable with a height of 1
		// pixel; other variants keep the layout's divider.
		if(LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.fun52 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao||LQ.gameApp == LQ.Game.c3gold){
			Resources res = getResources();
			list_dt.setDivider(res.getDrawable(R.drawable.line_horizontal_3c));
			list_dt.setDividerHeight(1);
		}
		
		return view;
		
	}
	
	/**
	 * Keeps the activity as the context that onPostExecute later passes to the adapter.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	
	/**
	 * Seeds ten demo ranks, names and avatar URLs but no gold or mark values. Any later fetch
	 * appends after these rows instead of replacing them.
	 */
	public void initData(){
		listSTT.add(1);
		listSTT.add(2);
		listSTT.add(3);
		listSTT.add(4);
		listSTT.add(5);
		listSTT.add(6);
		listSTT.add(7);
		listSTT.add(8);
		listSTT.add(9);
		listSTT.add(10);
		
		listName.add("demo_user");
		listName.add("demo_user");
		listName.add("demo_user");
		listName.add("demo_user");
		listName.add("demo_user");
		listName.add("demo_user");
		listName.add("demo_user");
		listName.add("demo_user");
		listName.add("demo_user");
		listName.add("demo_user");
		
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/2.png");
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/3.png");
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/4.png");
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/5.png");
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/6.png");
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/7.png");
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/8.png");
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/9.png");
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/1.png");
		listUrl.add("http://avatars.game.example/mservices/avatars_dautruong/2.png");
	}
	
	/**
	 * Each call builds a new task, so its list copies reflect the fragment's lists at the moment
	 * of this call.
	 */
	public void updateLink(String url){
		System.out.println("vao day chua 222222");
		this.url = url;
		new GetTopHomQua().execute();
	}

	 public class GetTopHomQua extends AsyncTask<Void, Void, Void> {
			
			// Copies taken on the UI thread, so no list that an adapter shows changes under it.
			ArrayList <Integer> listSTT = new ArrayList<Integer>(TopDT.this.listSTT);
			ArrayList <String> listUrl = new ArrayList<String>(TopDT.this.listUrl);
			ArrayList <String> listName = new ArrayList<String>(TopDT.this.listName);
			ArrayList <Integer> listGold = new ArrayList<Integer>(TopDT.this.listGold);
			ArrayList <Integer> listMark = new ArrayList<Integer>(TopDT.this.listMark);
			public GetTopHomQua() {
			}
			/**
			 * Runs off the UI thread and appends to the copies of the fragment's lists, so lists
			 * keep any earlier content; each updateLink call adds another batch after what is
			 * already there, including the demo rows from initData.
			 */
			@Override
			protected Void doInBackground(Void... params) {
				
				try {
					JSONParser jParser = new JSONParser();
					// Any exception here or in the loop, such as a network failure, a bad array or
					// a missing N or A key, ends the loop. Whatever was appended up to that point
					// is kept and still goes to onPostExecute.
					JSONArray jsonArray = jParser.getJSONArrayFromUrl(url);
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Entries whose A value is zero or negative are skipped entirely and add
						// nothing to any list.
						if (jsonObject.getInt("A") > 0) {
							listName.add(jsonObject.getString("N"));
							if(jsonObject.has("V")){
								// V picks the avatar with an offset of 2, so V = 3 gives
								// buildAvatar(5).
								listUrl.add(SActivity.buildAvatar(jsonObject.getInt("V") + 2));
							}
							else{
								// Without V the avatar is derived from A, e.g. A = 45 gives 45 %
								// 20 + 2 = 7. For positive A this stays within 2 to 21.
								listUrl.add(SActivity.buildAvatar(jsonObject.getInt("A") % 20 +2));
							}
							listGold.add(jsonObject.getInt("A"));
							// Without M the entry gets a mark of 0, which is hidden, so listMark
							// lines up by index with the other lists.
							if(jsonObject.has("M")){
								listMark.add(jsonObject.getInt("M"));
							}
							else
								listMark.add(0);
							// The rank is the entry's index in the array plus one, not a count of
							// kept rows. For A values [5, 0, 7] the kept rows are ranked 1 and 3.
							listSTT.add(i+1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}
			
			/**
			 * Runs on the UI thread. Assigning the fragment fields here, rather than in
			 * doInBackground, keeps the swap on the same thread that reads those fields.
			 */
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				TopDT.this.listSTT = listSTT;
				TopDT.this.listUrl = listUrl;
				TopDT.this.listName = listName;
				TopDT.this.listGold = listGold;
				TopDT.this.listMark = listMark;
				// The lists are swapped in even when empty. A new adapter is set only when ranks,
				// URLs and names all have entries; otherwise the ListView keeps whatever adapter
				// it had.
				if(listSTT.size() != 0 && listUrl.size() != 0 && listName.size() != 0){
					// The adapter receives this fetch's lists, which no later fetch changes; a
					// later fetch sets a new adapter. mContext must be set by onAttach before this
					// runs.
					list_dt.setAdapter(new MyAdapterTopDT(mContext, listSTT, listUrl, listName, listMark,listGold));
				}
			}
	 }
	 
	 /**
	  * Binds the leaderboard lists to rows. Rows 0 to 2 get top-three styling, and LQ.gameApp
	  * selects one of several badge and color schemes.
	  */
	 public class MyAdapterTopDT extends BaseAdapter{
		/**
		 * The initial empty lists are replaced in the constructor by the caller's lists
		 * themselves, with no copy made.
		 */
		private ArrayList <Integer> listTT =  new ArrayList<Integer>();
		ArrayList <String> listUrl = new ArrayList<String>();
		ArrayList <String> listName = new ArrayList<String>();
		ArrayList <Integer> listGold = new ArrayList<Integer>();
		ArrayList <Integer> listMark = new ArrayList<Integer>();
		private Context context;
		final LayoutInflater inflater;
		ImageLoader imageLoader;
		
		
		
		public MyAdapterTopDT(Context context, ArrayList <Integer> listTT, ArrayList <String> listUrl, ArrayList <String> listName
				, ArrayList<Integer> listMark, ArrayList <Integer> listGold) {
			this.context = context;
			this.listTT = listTT;
			this.listUrl = listUrl;
			this.listName = listName;
			this.listGold = listGold;
			this.listMark = listMark;
			// The inflater comes from the context passed in, so that context must not be null.
			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Each new adapter calls init on the process-wide ImageLoader singleton with a default
			// configuration built from the context.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			
		}

		/**
		 * The row count follows the rank list alone.
		 */
		@Override
		public int getCount() {
			return listTT.size();
		}

		/**
		 * Neither getItem nor getItemId identifies a row: every position gives null and 0.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Every call sets visibility, color and text on both the branch it takes and the one it
		 * hides. This matters because a recycled row view keeps whatever state its previous
		 * position left on it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// A row is inflated and its child views looked up only when there is nothing to
			// recycle; recycled rows get their holder back from the view tag.
			if(convertView == null){
				vi = inflater.inflate(R.layout.top_item_dautruong, null);
				holder = new ViewHolder();
				holder.stt = (TextView)vi.findViewById(R.id.stt);
				holder.stt2 = (TextView)vi.findViewById(R.id.stt2);
				holder.avatar = (ImageView)vi.findViewById(R.id.avatar);
				holder.name = (TextView)vi.findViewById(R.id.name);
				holder.img_top = (ImageView)vi.findViewById(R.id.img_top);
				holder.tt = (RelativeLayout)vi.findViewById(R.id.tt);
				holder.gold = (TextView)vi.findViewById(R.id.gold);
				holder.mark = (TextView)vi.findViewById(R.id.mark);
      	 	
				vi.setTag(holder);
			}
			else{
				holder = (ViewHolder)vi.getTag();
			}
			
			// Rows 0 to 2 show the rank in stt with accent colors and hide stt2. Later rows do the
			// reverse.
			if(position < 3){
				holder.stt2.setVisibility(View.INVISIBLE);
				holder.stt.setText(listTT.get(position).toString());
				holder.stt.setTextColor(Color.parseColor("#ffee00"));
				holder.gold.setTextColor(Color.parseColor("#ba202d"));
				holder.mark.setTextColor(Color.parseColor("#ba202d"));
				holder.stt.setVisibility(View.VISIBLE);
			}else{
				holder.stt.setVisibility(View.INVISIBLE);
				holder.stt2.setVisibility(View.VISIBLE);
				holder.stt2.setText(listTT.get(position).toString());
				holder.stt2.setTextColor(Color.parseColor("#241e21"));
				holder.gold.setTextColor(Color.parseColor("#241e21"));
				holder.mark.setTextColor(Color.parseColor("#241e21"));
			}
			
			holder.stt.setTypeface(SActivity.typeface2);
			holder.stt2.setTypeface(SActivity.typeface2);
			holder.name.setTypeface(SActivity.typeface2);
			holder.name.setText(listName.get(position));
			
			SActivity.setViewSizeByDPy(holder.stt, 30, 45);
			SActivity.setViewSizeByDPy(holder.stt2, 30, 45);
			
			
			((RelativeLayout.LayoutParams)holder.stt.getLayoutParams()).leftMargin = SActivity.dpyToPx(20);
			((RelativeLayout.LayoutParams)holder.stt2.getLayoutParams()).leftMargin = SActivity.dpyToPx(20);
			((RelativeLayout.LayoutParams)holder.avatar.getLayoutParams()).leftMargin = SActivity.dpyToPx(10);
			((RelativeLayout.LayoutParams)holder.name.getLayoutParams()).leftMargin = SActivity.dpyToPx(10);
			
			((RelativeLayout.LayoutParams)holder.gold.getLayoutParams()).rightMargin = SActivity.dpyToPx(15);
			((RelativeLayout.LayoutParams)holder.mark.getLayoutParams()).rightMargin = SActivity.dpyToPx(30);
			
			SActivity.setViewWidthByDPx(holder.avatar, 60);
			// This name color holds only when none of the game-variant branches below override it.
			if(position < 3)
				holder.name.setTextColor(Color.parseColor("#ba202d"));
			else
				holder.name.setTextColor(Color.parseColor("#241f1c"));
			
			// The default avatar is set first, so a recycled row never shows the previous user's
			// image while the new one loads or after it fails.
			holder.avatar.setImageResource(R.drawable.default_avatar);
			
			try {
				// If this call throws, including when listUrl has no entry at this position, the
				// exception is printed and the row keeps the default avatar.
				imageLoader.displayImage(listUrl.get(position), holder.avatar, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						view.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						view.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						view.setVisibility(View.VISIBLE);
						if(loadedImage != null){
							// set on the view this load belongs to, not the last bound row
							((ImageView)view).setImageBitmap(loadedImage);
						}
					}
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// Fixes the row container's height at 50 in dpyToPx units on every bind.
			vi.findViewById(R.id.tt).getLayoutParams().height = SActivity.dpyToPx(50);
			
			// Text size scales with screen height. On a 1920-pixel-tall display this gives about
			// 87.3 px, which is converted to sp and then raised by 2.5.
			float size = SActivity.displaymetrics.heightPixels/22.0f;
			
			
			size = SActivity.pixelsToSp(size);
			SActivity.setViewsTextSize(new View[]{holder.name, holder.stt2, holder.stt, holder.gold, holder.mark}, size + 2.5f);
			
			// An empty listMark hides the mark on every row. Otherwise only marks above 0 are
			// shown, so fetched entries without M stay hidden.
			if(listMark.isEmpty()){
				holder.mark.setVisibility(View.INVISIBLE);
			}else{
				if(listMark.get(position) > 0){
					holder.mark.setVisibility(View.VISIBLE);
					holder.mark.setText(String.valueOf(listMark.get(position)));
				}
				else
				holder.mark.setVisibility(View.INVISIBLE);
			}
			
			// Gold is shown only when positive and is formatted by UtilGame.formatAG.
			if(listGold.get(position) > 0){
				holder.gold.setVisibility(View.VISIBLE);
				holder.gold.setText(UtilGame.formatAG(listGold.get(position)));
			}
			else
				holder.gold.setVisibility(View.INVISIBLE);
			
			// rank badge and colors per game variant
			if(LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.fun52 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao){
				// In these four variants stt is always hidden. Since stt2 was already hidden for
				// rows 0 to 2, the top three show only their img_top badge, while later rows show
				// stt2 in white.
				holder.img_top.setVisibility(View.VISIBLE);
				if(position == 0){
					holder.img_top.setImageResource(R.drawable.top1_3c);
					holder.name.setTextColor(Color.parseColor("#fff000"));
					holder.gold.setTextColor(Color.parseColor("#fff000"));
					holder.mark.setTextColor(Color.parseColor("#fff000"));
				}else if(position == 1){
					holder.img_top.setImageResource(R.drawable.top2_3c);
					holder.name.setTextColor(Color.parseColor("#fff000"));
					holder.gold.setTextColor(Color.parseColor("#fff000"));
					holder.mark.setTextColor(Color.parseColor("#fff000"));
				}else if(position == 2){
					holder.img_top.setImageResource(R.drawable.top3_3c);
					holder.name.setTextColor(Color.parseColor("#fff000"));
					holder.gold.setTextColor(Color.parseColor("#fff000"));
					holder.mark.setTextColor(Color.parseColor("#fff000"));
				}else{
					holder.img_top.setVisibility(View.INVISIBLE);
					holder.name.setTextColor(Color.parseColor("#ffffff"));
					holder.gold.setTextColor(Color.parseColor("#ffffff"));
					holder.mark.setTextColor(Color.parseColor("#ffffff"));
				}
				holder.stt2.setTextColor(Color.parseColor("#ffffff"));
				holder.stt.setVisibility(View.INVISIBLE);
				
				SActivity.setViewWidthByDPx(holder.avatar, 40);
			}else{
				// c3gold follows the same badge scheme with a red and dark-brown palette. It still
				// narrows the avatar width to 40.
				if(LQ.gameApp == LQ.Game.c3gold){
					holder.img_top.setVisibility(View.VISIBLE);
					if(position == 0){
						holder.img_top.setImageResource(R.drawable.top1_3c);
						holder.name.setTextColor(Color.parseColor("#c7361c"));
						holder.gold.setTextColor(Color.parseColor("#c7361c"));
						holder.mark.setTextColor(Color.parseColor("#c7361c"));
					}else if(position == 1){
						holder.img_top.setImageResource(R.drawable.top2_3c);
						holder.name.setTextColor(Color.parseColor("#c7361c"));
						holder.gold.setTextColor(Color.parseColor("#c7361c"));
						holder.mark.setTextColor(Color.parseColor("#c7361c"));
					}else if(position == 2){
						holder.img_top.setImageResource(R.drawable.top3_3c);
						holder.name.setTextColor(Color.parseColor("#c7361c"));
						holder.gold.setTextColor(Color.parseColor("#c7361c"));
						holder.mark.setTextColor(Color.parseColor("#c7361c"));
					}else{
						holder.img_top.setVisibility(View.INVISIBLE);
						holder.name.setTextColor(Color.parseColor("#260c01"));
						holder.gold.setTextColor(Color.parseColor("#260c01"));
						holder.mark.setTextColor(Color.parseColor("#260c01"));
					}
					holder.stt2.setTextColor(Color.parseColor("#260c01"));
					holder.stt.setVisibility(View.INVISIBLE);
					SActivity.setViewWidthByDPx(holder.avatar, 40);
				}else{
					// dautruong uses its own badges and a row background with a top margin of 10,
					// and it colors gold and mark yellow on every row. Any other variant leaves
					// img_top as the layout set it.
					if(LQ.gameApp == LQ.Game.dautruong){
						holder.img_top.setVisibility(View.VISIBLE);
						if(position == 0){
							holder.img_top.setImageResource(R.drawable.xephang1_dautruong);
							holder.name.setTextColor(Color.parseColor("#ffffff"));
							holder.gold.setTextColor(Color.parseColor("#fff000"));
							holder.mark.setTextColor(Color.parseColor("#fff000"));
						}else if(position == 1){
							holder.img_top.setImageResource(R.drawable.xephang2_dautruong);
							holder.name.setTextColor(Color.parseColor("#ffffff"));
							holder.gold.setTextColor(Color.parseColor("#fff000"));
							holder.mark.setTextColor(Color.parseColor("#fff000"));
						}else if(position == 2){
							holder.img_top.setImageResource(R.drawable.xephang3_dautruong);
							holder.name.setTextColor(Color.parseColor("#ffffff"));
							holder.gold.setTextColor(Color.parseColor("#fff000"));
							holder.mark.setTextColor(Color.parseColor("#fff000"));
						}else{
							holder.img_top.setVisibility(View.INVISIBLE);
							holder.name.setTextColor(Color.parseColor("#ffffff"));
							holder.gold.setTextColor(Color.parseColor("#fff000"));
							holder.mark.setTextColor(Color.parseColor("#fff000"));
						}
						holder.stt2.setTextColor(Color.parseColor("#ffffff"));
						holder.stt.setVisibility(View.INVISIBLE);
						holder.tt.setBackgroundResource(R.drawable.bg_item_list_dautruong);
						((RelativeLayout.LayoutParams)holder.tt.getLayoutParams()).topMargin = SActivity.dpyToPx(10);
					}
				}
			}
			
			
			return vi;
		}
		/**
		 * Shared across getView calls and reassigned at the start of each, so it is valid only
		 * within a single call.
		 */
		ViewHolder holder;
		/**
		 * Caches a row's child views in the row's tag, so findViewById runs only once per inflated
		 * row.
		 */
		public class ViewHolder{
			ImageView avatar;
			TextView stt, stt2 , name, gold, mark;
			ImageView img_top;
			RelativeLayout tt;
		}
		
	 }
}
