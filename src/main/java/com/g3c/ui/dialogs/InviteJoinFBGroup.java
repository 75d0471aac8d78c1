/*
 * A dialog asking the player to like the fanpage and join the Facebook group, with a checkbox to
 * stop seeing it. The constructor builds and wires the view, but only showExplicit attaches it,
 * sizes the window and shows it. Dismissing the dialog by any route saves the checkbox choice to
 * the default shared preferences.
 */
package com.g3c.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvivio.ui.langquat.SActivity;
import com.g3c.interfaces.ISDialog;
import com.g3c.logic.LQ;
import com.g3c.logic.User;
import com.dalretix.doithuong.g3c.R;

public class InviteJoinFBGroup extends Dialog implements ISDialog {
	private SActivity sa;
	private View rv;
	TextView textMsg;
	CheckBox checkbox;
	/**
	 * Preference key set to false when the player ticks the checkbox before the dialog closes.
	 */
	public static String SHOW_INVITE_JOIN_FB_GROUP = "SHOW_INVITE_JOIN_FB_GROUP";
	public InviteJoinFBGroup(Activity context) {
		super(context);
		// Otherwise sa stays null and showExplicit never shows the dialog.
		if (context instanceof SActivity)
    		sa = (SActivity) context;
		
    	rv = getLayoutInflater().inflate(R.layout.invitejoinfbgroup, null);
    	
    	textMsg = (TextView)rv.findViewById(R.id.textmsg);
    	SActivity.setViewHeightByDPy(textMsg, 90);
    	textMsg.setPadding(SActivity.dpyToPx(10), SActivity.dpyToPx(20), SActivity.dpyToPx(10), SActivity.dpyToPx(10));
    	textMsg.setTextSize(SActivity.TEXTSIZE);
    	textMsg.setText("Đừng quên like fanpage và tham gia vào nhóm những người chơi 3C trên Facebook.\n Nhiều phần quà thú vị đang chờ bạn :)");
    	// A non-empty LQ.inviteJoinFBMsg replaces the default text.
    	if(LQ.inviteJoinFBMsg != null && !LQ.inviteJoinFBMsg.isEmpty())
    		textMsg.setText(LQ.inviteJoinFBMsg);
    	
    	Button fp = (Button)rv.findViewById(R.id.btnfanpage);
    	Button gr = (Button)rv.findViewById(R.id.btngroup);
    	Button close = (Button)rv.findViewById(R.id.close);
    	checkbox = (CheckBox)rv.findViewById(R.id.checkbox);
    	
    	fp.setTextSize(SActivity.TEXTSIZE);
    	gr.setTextSize(SActivity.TEXTSIZE);
    	close.setTextSize(SActivity.TEXTSIZE);
    	checkbox.setTextSize(SActivity.TEXTSIZE);
    	SActivity.setViewHeightByDPy(checkbox, 32);
    	
    	SActivity.setViewsSizeByDPy(new View[]{fp, gr, close}, 100, 36);
     	
    	// Each button dismisses the dialog after its action, which also runs the dismiss listener
    	// below.
    	fp.setOnClickListener(new OnDialogButtonClickListener(InviteJoinFBGroup.this) {
			@Override
			public void onClick(View v) {
				SActivity.getCurrentScreen().gotoFanpage();
				InviteJoinFBGroup.this.dismiss();
			}
		});
    	gr.setOnClickListener(new OnDialogButtonClickListener(InviteJoinFBGroup.this) {
			@Override
			public void onClick(View v) {
				SActivity.getCurrentScreen().gotoGroup();
				InviteJoinFBGroup.this.dismiss();
			}
		});
    	close.setOnClickListener(new OnDialogButtonClickListener(InviteJoinFBGroup.this) {
			@Override
			public void onClick(View v) {
				InviteJoinFBGroup.this.dismiss();
			}
		});
    	setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a ticked box writes the key; an unticked box leaves any stored value
				// unchanged.
				if(checkbox.isChecked()){
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(User.getSActivity());
					prefs.edit().putBoolean(SHOW_INVITE_JOIN_FB_GROUP, false).commit();
				}
			}
		});
	}
	/**
	 * requestWindowFeature must come before setContentView, since Android rejects feature requests
	 * once content exists. Any exception here is printed and the dialog is not shown.
	 */
	public void showExplicit(int w, int h){
    	try
    	{
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		setContentView(rv);
			// Colour 0 is fully transparent, so only the layout's own background shows.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    	    lp.copyFrom(getWindow().getAttributes());
    	    lp.width = w;
    	    lp.height = h;
    		getWindow().setAttributes(lp);
    		// The dialog is not shown when the host is not an SActivity or is finishing.
    		if (sa != null && !sa.isFinishing())
    			super.show();
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    }
}
