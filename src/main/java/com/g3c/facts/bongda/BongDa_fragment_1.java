/*
 * Lists matches and opens a bet dialog for a chosen outcome. onCreateView inflates the layout,
 * initialize sizes it and finds the list, then update fetches a JSON array over HTTP and turns
 * each entry into a BDItem with a local date and time. The array goes to TranDauAdapter. A
 * finished match (result above 0) shows its result, and any other match shows three odds cells
 * whose OnClick opens a BDDialog for that outcome. The adapter reuses the size field set by
 * initialize.
 */
package com.g3c.facts.bongda;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.g3c.logic.LQ;
import com.g3c.logic.SFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalretix.doithuong.g3c.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BongDa_fragment_1 extends SFragment{
	LinearLayout rootView;
	float size;
	ListView listView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment attaches the returned view itself.
		rootView = (LinearLayout) inflater.inflate(R.layout.frag_bongda_1,
				container, false);
		if (LQ.gameApp == LQ.Game.dautruong) {
			SActivity.setAllChildrenTextColor(rootView, 0xffffffff);
		}
		// initialize must come before update, because it assigns listView, which updateListView
		// uses when the response arrives.
		initialize();
		update();
		setFonts(rootView);
		return rootView;
	}
	private void update() {
		// The request is asynchronous, so onCreateView returns with an empty list that fills only
		// in onSuccess.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(LQ.getLinkBongDa(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// This and the calls below can arrive after the user has left the screen, when there
				// is no activity left; then they touch no view.
				if (getActivity() != null)
					((SActivity)getActivity()).showWaitingDialogWithTitle(getString(R.string.processing));
				super.onStart();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
				// Bytes are decoded with the platform default charset.
				String result = new String(bytes);
				try {
					JSONArray jarr = new JSONArray(result);
					// A JSONException on any entry drops the whole list, since updateListView is
					// reached only after the loop.
					BDItem[] listTrandau = new BDItem[jarr.length()];
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject obj = jarr.getJSONObject(i);
						// "T" holds the epoch millis at [6,19) and the UTC offset at [19,24)
						String str = obj.getString("T");
						// An offset such as +0700 gives zone GMT+0700; the Calendar keeps the
						// instant and reports its fields in that zone.
						String timeZone = str.substring(19, 24);
						long ltime = Long.valueOf(str.substring(6, 19));
						System.out.println("timed    ===> " + timeZone);
						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date(ltime));
						cal.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
						// Day and month are unpadded, as in 5/3, and the month is zero-based,
						// hence the +1.
						String ngay = cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1);
						// Minutes are padded to two digits but hours are not: 9:05, 21:30.
						String gio = cal.get(Calendar.HOUR_OF_DAY) + ":" + (cal.get(Calendar.MINUTE)< 10 ? ("0" + cal.get(Calendar.MINUTE)) : (""+cal.get(Calendar.MINUTE)));
						System.out.println("BDItem: " + obj);
						// Id, De, W, D, L and R must all be present, or the getter throws
						// JSONException. W, D and L become r1, r2 and r3, which the rows pair with
						// bet codes 1, 2 and 3.
						listTrandau[i] = new BDItem(	obj.getInt("Id"), 
								ngay,
								gio, 
								obj.getString("De"), 
								obj.getDouble("W"), 
								obj.getDouble("D"), 
								obj.getDouble("L"),
								obj.getInt("R"),
								timeZone);
					}
					updateListView(listTrandau);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure nothing is shown, but onFinish still closes the waiting dialog and the
			// list keeps its contents.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (getActivity() != null)
					((SActivity)getActivity()).dismissWaitingDialog();
			};
		});
	}

	private void updateListView(BDItem[] listTrandau) {
		// The response can arrive after the fragment is detached; the adapter needs a context, so
		// the update is skipped.
		if (getActivity() == null)
			return;
		TranDauAdapter adapter = new TranDauAdapter(getActivity(),listTrandau);
		listView.setAdapter(adapter);
		listView.invalidate();
		listView.refreshDrawableState();
	}


	private void initialize() {
		size = SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0f);
		SActivity.setTextSizeByTag(rootView, "medium_size", size);
		listView = (ListView) rootView.findViewById(R.id.listView);
		SActivity.setViewHeightByDPy(rootView.findViewById(R.id.ll_wr),40);
		if (LQ.gameApp == LQ.Game.dautruong) {
			rootView.setBackgroundResource(R.drawable.bg_sms_dautruong);
		}
	}
	/**
	 * Every getView call inflates a new row and ignores convertView, so each row gets its own
	 * views and listeners.
	 */
	class TranDauAdapter extends BaseAdapter{
		BDItem[] items;
		LayoutInflater inflater;
		AbsListView.LayoutParams lparams;
		Context ctx;
		public TranDauAdapter( Context context, BDItem[] tablesGame) {
			items = tablesGame;
			ctx = context;
			inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			lparams = new AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, SActivity .dpyToPx(40));
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = inflater.inflate(R.layout.bd_item, null);
			v.setLayoutParams(lparams);
			BDItem item = items[position];
			SActivity.setViewHeightByDPy(v, 40);
			TextView tv = (TextView) v.findViewById(R.id.ngay);
			tv.setText(item.gio + " " + item.ngay);
			
			tv.setTextSize(size);
			if (LQ.gameApp == LQ.Game.dautruong) {
				SActivity.setAllChildrenTextColor((ViewGroup)v, 0xffffffff);
			}
			// dautruong rows use white text and c3gold rows dark text, and other games keep the
			// layout colours. This runs before the result is set, so the yellow team name depends
			// on its own font tag.
			if (LQ.gameApp == LQ.Game.c3gold) {
				SActivity.setAllChildrenTextColor((ViewGroup)v, 0xff260c01);
			}
			TextView tv1 = (TextView) v.findViewById(R.id.tran);
			tv1.setText(item.tran);
			tv1.setTextSize(size);
			// Result 1 names the first team as winner, 2 shows a draw, and any other positive
			// value names the second team.
			if (item.result > 0) {
				v.findViewById(R.id.result).setVisibility(View.VISIBLE);
				v.findViewById(R.id.rr1).setVisibility(View.GONE);
				v.findViewById(R.id.rr2).setVisibility(View.GONE);
				v.findViewById(R.id.rr3).setVisibility(View.GONE);
				TextView tv2 = (TextView) v.findViewById(R.id.result);
				String str = "";
				// Same " - " split rule as in the dialog; a name without the separator throws
				// here.
				String t1 = item.tran.split(" - ")[0];
				String t2 = item.tran.split(" - ")[1];
				if (item.result == 1) {
					str = "<font color='#ffee00'>" + t1 + "</font> " + getString(R.string.c3_bongda_thang);
				}else if(item.result == 2){
					str = getString(R.string.c3_bongda_hoa);
				}else{
					str = "<font color='#ffee00'>" + t2+ "</font> " + getString(R.string.c3_bongda_thang);
				}
				tv2.setText(Html.fromHtml(str));
				tv2.setTextSize(size);
				
			}else{
				v.findViewById(R.id.result).setVisibility(View.GONE);
				
				v.findViewById(R.id.rr1).setVisibility(View.VISIBLE);
				v.findViewById(R.id.rr2).setVisibility(View.VISIBLE);
				v.findViewById(R.id.rr3).setVisibility(View.VISIBLE);
				TextView tv2 = (TextView) v.findViewById(R.id.r1);
				tv2.setText(String.valueOf(item.r1));
				tv2.setTextSize(size);
				// Each odds cell carries its own multiplier, bet code and the match id into the
				// dialog.
				tv2.setOnClickListener(new OnClick(item.r1, item, 1, item.id));
				
				TextView tv3 = (TextView) v.findViewById(R.id.r2);
				tv3.setText(String.valueOf(item.r2));
				tv3.setTextSize(size);
				tv3.setOnClickListener(new OnClick(item.r2, item, 2, item.id));
				
				TextView tv4 = (TextView) v.findViewById(R.id.r3);
				tv4.setText(String.valueOf(item.r3));
				tv4.setTextSize(size);
				tv4.setOnClickListener(new OnClick(item.r3, item, 3, item.id));
			}
			// Odd rows get translucent black for striping; even rows keep the layout background.
			if (position %2 == 1) {
				v.setBackgroundColor(0x66000000);
			}
			return v;
		}
		

	}
	/**
	 * tran is the "team1 - team2" string that both the rows and the dialog split on " - ".
	 */
	class BDItem{
		int id;
		String ngay;
		String gio;
		String tran;
		double r1,r2,r3;
		int result;
		String timeZone;
		
		public BDItem(int id, String ngay, String gio, String tran, double r1, double r2, double r3, int result, String timeZone) {
			this.id = id;
			this.ngay = ngay;
			this.gio = gio;
			this.tran = tran;
			this.r1 = r1;
			this.r2 = r2;
			this.r3 = r3;
			this.result = result;
			this.timeZone = timeZone;
		}
	}
	/**
	 * Each click builds a new BDDialog and shows it at 280 by 180 dpy through showExplicit, which
	 * attaches the dialog's content.
	 */
	class OnClick implements View.OnClickListener{
		double r;
		BDItem item;
		int bet;
		int ID;
		OnClick(double r,BDItem item, int bet, int ID){
			this.r = r;
			this.item = item;
			this.bet = bet;
			this.ID = ID;
		}
		@Override
		public  void onClick(View v) {
			BDDialog dialog = new BDDialog(getActivity(), item, r, bet,ID);
			dialog.showExplicit(SActivity.dpyToPx(280), SActivity.dpyToPx(180));
		}
	}
}
