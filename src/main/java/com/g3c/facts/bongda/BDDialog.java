/*
 * Shows a bet form for one outcome of one match. The constructor keeps the match, the multiplier
 * r, the outcome code bet and the match ID, then initialize sizes and colours the views and wires
 * the listeners. The caller then calls showExplicit, which attaches the layout and sizes the
 * window before showing it. The confirm button, or Enter or Search in the amount field, builds a
 * JSON packet with evt, AG, Bet and ID, hands it to CubeiaClient and closes the dialog. Every key
 * event in the field also recomputes the expected-payout line as the typed amount times r.
 */
package com.g3c.facts.bongda;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.g3c.logic.LQ;
import com.g3c.logic.User;
import com.g3c.network.CubeiaClient;
import com.g3c.util.Log;
import com.g3c.util.UtilGame;
import com.dalretix.doithuong.g3c.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BDDialog extends Dialog{
	private Activity activity;
	private LinearLayout rootView;
	private EditText edt;
	private BongDa_fragment_1.BDItem item;
	/**
	 * Multiplier for the expected-payout line; the odds cell that opened the dialog passes its own
	 * value, and it is never sent.
	 */
	private double r;
	/**
	 * Outcome code 1, 2 or 3 that picks the label in initialize (first team wins, draw, second
	 * team wins); it is sent unchanged as Bet.
	 */
	private int bet;
	private int ID;
	private TextView dukien;
	public BDDialog(Activity context, BongDa_fragment_1.BDItem item, double r, int bet, int ID) {
		super(context);
		activity = context;
		// Inflated with no parent; it becomes the dialog's content only in showExplicit.
		rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.bddialog_dautruong, null);
		this.item = item;
		this.r = r;
		this.bet = bet;
		this.ID = ID;
		initialize();
	}
	/**
	 * Runs once from the constructor, before any window content exists, so it only works on
	 * rootView's children.
	 */
	private void initialize() {
		SActivity.setViewHeightByDPy(rootView.findViewById(R.id.rl1),25);
		SActivity.setViewSizeByDPy(rootView.findViewById(R.id.center),30,30);
		SActivity.setViewSizeByDPy(rootView.findViewById(R.id.close),30,30);
		SActivity.setMarginRightByRelativeByDpy(rootView.findViewById(R.id.close),3);
		SActivity.setMarginTopByRelativeByDpy(rootView.findViewById(R.id.close),3);
		
		SActivity.setViewHeightByDPy(rootView.findViewById(R.id.tv1),35);
		SActivity.setViewHeightByDPy(rootView.findViewById(R.id.rl2),35);
		SActivity.setViewWidthByDPy(rootView.findViewById(R.id.edt),100);
		rootView.findViewById(R.id.edt).setPadding(SActivity.dpyToPx(5), SActivity.dpyToPx(5), SActivity.dpyToPx(5), SActivity.dpyToPx(5));
		SActivity.setViewHeightByDPy(rootView.findViewById(R.id.tv2),35);
		SActivity.setViewSizeByDPy(rootView.findViewById(R.id.positive_btn),100,40);
		
		edt = (EditText) rootView.findViewById(R.id.edt);
		dukien = (TextView) rootView.findViewById(R.id.tv2);
		
		// Base size is one twenty-second of the screen height, converted to sp; a 1080 px tall
		// screen gives about 49 px before conversion, and the tagged texts use one less.
		float size = SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0f);
		SActivity.setTextSizeByTag(rootView,"medium",size - 1);
		SActivity.setTextSizeByTag(rootView,"large",size - 1);
		
		((LinearLayout.LayoutParams)rootView.findViewById(R.id.tv1).getLayoutParams()).leftMargin = SActivity.dpxToPx(13);
		((LinearLayout.LayoutParams)rootView.findViewById(R.id.rl2).getLayoutParams()).leftMargin = SActivity.dpxToPx(13);
		((LinearLayout.LayoutParams)rootView.findViewById(R.id.tv2).getLayoutParams()).leftMargin = SActivity.dpxToPx(13);
		
		((Button)rootView.findViewById(R.id.positive_btn)).setTextColor(Color.parseColor("#ffffff"));
		((Button)rootView.findViewById(R.id.positive_btn)).setTextSize(SActivity.TEXTSIZE+2);
		
		((TextView)rootView.findViewById(R.id.tvt1)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tvt2)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tv1)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tv3)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tv3)).setText(activity.getString(R.string.sogolddat).replace("/Gold/", LQ.getCoin()));
		((TextView)rootView.findViewById(R.id.txt_dvi)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.txt_dvi)).setText(" " + LQ.getCoin());
		((TextView)rootView.findViewById(R.id.tv2)).setTextColor(Color.parseColor("#ffffff"));
		
		
		SActivity.setMarginTopByRelativeByDpy(rootView.findViewById(R.id.tvt1), 3);
		SActivity.setMarginTopByRelativeByDpy(rootView.findViewById(R.id.tvt2), 3);
		SActivity.setMarginTopByRelativeByDpy(rootView.findViewById(R.id.center), 3);
		rootView.findViewById(R.id.positive_btn).setBackgroundResource(R.drawable.c3gold_bg_button_ok);
		((Button)rootView.findViewById(R.id.positive_btn)).setTextColor(Color.parseColor("#000000"));
		((Button)rootView.findViewById(R.id.positive_btn)).setTypeface(null, Typeface.BOLD);
		SActivity.setMarginTopByRelativeByDpy(rootView.findViewById(R.id.close), 4);
		SActivity.setMarginRightByRelativeByDpy(rootView.findViewById(R.id.close), 4);
		
		((TextView)rootView.findViewById(R.id.tvt1)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tvt2)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tv1)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tv3)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.txt_dvi)).setTextColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tv2)).setTextColor(Color.parseColor("#ffffff"));

		// These run after the earlier settings and override them: the button ends at 80x30 with
		// white text, still bold, and the labels below end in #260c01.
		SActivity.setViewSizeByDPy(rootView.findViewById(R.id.positive_btn),80,30);
		rootView.findViewById(R.id.positive_btn).setBackgroundResource(R.drawable.c3gold_bg_button_ok);
		((Button)rootView.findViewById(R.id.positive_btn)).setTextColor(Color.parseColor("#ffffff"));
		
		((TextView)rootView.findViewById(R.id.tvt1)).setTextColor(Color.parseColor("#260c01"));
		((TextView)rootView.findViewById(R.id.tvt2)).setTextColor(Color.parseColor("#260c01"));
		((TextView)rootView.findViewById(R.id.tv1)).setTextColor(Color.parseColor("#260c01"));
		((TextView)rootView.findViewById(R.id.tv3)).setTextColor(Color.parseColor("#260c01"));
		((TextView)rootView.findViewById(R.id.txt_dvi)).setTextColor(Color.parseColor("#260c01"));
		((TextView)rootView.findViewById(R.id.tv2)).setTextColor(Color.parseColor("#260c01"));
		
		// Starts the payout line at zero; the key listener replaces it once a number is typed.
		dukien.setText(activity.getString(R.string.dukiennhanduoc).replace("/GOLD/", 0+" "+LQ.getCoin()));
		
		rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Integer.valueOf throws NumberFormatException on empty text, non-digits or a value
		// outside int range; the catch then sends nothing and the dialog stays open.
		rootView.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject data = new JSONObject();
				try {
					String strag = edt.getText().toString();
					int ag = Integer.valueOf(strag);
					data.put("evt", "fb");
					// In langquat the entered amount is scaled by 1000, so 5 is sent as 5000. This
					// is long arithmetic, so large entries do not wrap.
					if (LQ.gameApp == LQ.Game.langquat) {
						data.put("AG", ag*1000L);
					}else{
						data.put("AG",ag);
					}
					data.put("Bet", bet);
					data.put("ID", ID);

					Log.i("BONGDA", "dat cuoc: " + data.toString());
					// The waiting dialog is shown before the packet goes out, and this dialog
					// closes only after sendServicePacket returns.
					User.getSActivity().showWaitingDialog();
					CubeiaClient.getInstance().sendServicePacket(data.toString());
					dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (NumberFormatException e) {
					e.printStackTrace();
					
				}
			}
		});
		// item.tran must contain " - ": "A - B" gives t1 "A" and t2 "B", and without the separator
		// index 1 throws ArrayIndexOutOfBoundsException.
		String t1 = item.tran.split(" - ")[0];
		String t2 = item.tran.split(" - ")[1];
		((TextView)rootView.findViewById(R.id.tvt1)).setText(t1);
		((TextView)rootView.findViewById(R.id.tvt2)).setText(t2);
		
		// For bet 2 no team name is added, so the label is the prefix plus the draw text; any
		// other code leaves only the prefix.
		String text = activity.getString(R.string.c3_roulette_txt_datcuoc) + ": ";
		if (bet == 1) {
			text += t1 + " " + activity.getString(R.string.c3_bongda_thang);
		}else if(bet == 2){
			text += " " + activity.getString(R.string.c3_bongda_hoa);
		}else if (bet == 3) {
			text += t2 + " " + activity.getString(R.string.c3_bongda_thang);
		}
		((TextView)rootView.findViewById(R.id.tv1)).setText(text);
		
		
		// The listener runs before the EditText handles the key, so on key-up the text already
		// holds the new digit. It returns false so the field still processes the key.
		edt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On release of Search or Enter, the same packet as the button is sent, provided the
				// field is not empty.
				if ((event != null) && (event.getAction() == KeyEvent.ACTION_UP) && (((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_ENTER)))) {
					// Unlike the button path, this one skips empty text and shows no waiting
					// dialog.
					if (!edt.getText().toString().equals("")) {
						JSONObject data = new JSONObject();
						try {
							String strag = edt.getText().toString();
							int ag = Integer.valueOf(strag);
							data.put("evt", "fb");
							if (LQ.gameApp == LQ.Game.langquat) {
								data.put("AG", ag*1000L);
							}else{
								data.put("AG",ag);
							}
							data.put("Bet", bet);
							data.put("ID", ID);

							Log.i("BONGDA", "dat cuoc: " + data.toString());
							CubeiaClient.getInstance().sendServicePacket(data.toString());
							dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				// Update the expected payout as the amount is typed
				try {
					// Empty or non-numeric text throws before setText, so the payout line keeps
					// its previous value.
					String strag = edt.getText().toString();
					int ag = Integer.valueOf(strag);
					if (LQ.gameApp == LQ.Game.langquat) {
						ag = ag*1000;
					}
					// The product is truncated to int and then formatted: 200 at r 1.85 gives 370,
					// and in langquat 5 becomes 5000 and gives 9250.
					dukien.setText(activity.getString(R.string.dukiennhanduoc).replace("/GOLD/", UtilGame.formatAG((int)(ag*r)) + " " + LQ.getCoin()));
				} catch (NumberFormatException e) {

				}

				return false;
			}
		});
	}
	/**
	 * w and h are pixels. requestWindowFeature must run before setContentView, so these steps keep
	 * this order; any exception is swallowed, and nothing shows if the activity is finishing.
	 */
	public void showExplicit(int w,int h){
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(rootView);
			// A transparent window background leaves only the layout's own drawables, with no
			// frame.
			this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			// copyFrom keeps the window's other attributes, so only width and height change.
			lp.copyFrom(this.getWindow().getAttributes());
			lp.width = w;
			lp.height = h;
			this.getWindow().setAttributes(lp);
			if (activity != null && !activity.isFinishing())
			{
				super.show();
			}
		} catch (Exception e) {}

	}
}
