/*
 * Profile-update popup that collects gender, several text fields and a birth date, and sends them
 * to the server as one JSON service packet through CubeiaClient. The window is transparent and
 * non-modal and watches outside touches. A touch inside the window hides the soft keyboard.
 */
package com.welvivio.ui.langquat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.g3c.network.CubeiaClient;
import com.g3c.util.OnclickWithSoundListener;
import com.dalretix.doithuong.g3c.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoUser extends SActivity
{
	/**
	 * Used to build the "D" date string when confirm is pressed. The date picker is given this
	 * activity and edtDate.
	 */
	int day, month, year;
	TextView edtDate;
	EditText  edtp1, edtp2, edtp3, edtp5, edtp6;
	RadioButton rbnam, rbnu;
    /**
     * Created with the activity, so it is bound to the main looper. getHandler returns it in place
     * of the inherited handler.
     */
    Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateuserinfo);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// NOT_TOUCH_MODAL lets touches outside the popup reach windows behind it.
		// WATCH_OUTSIDE_TOUCH still reports those touches to onTouchEvent as ACTION_OUTSIDE.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		
		ImageView close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new OnclickWithSoundListener()
		{
			@Override
			public void OnClickWithSound(View v)
			{
				finish();
			}
		});
		
		edtDate = (TextView) findViewById(R.id.edtDate);
		edtDate.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				DialogFragment newFragment = new DatePickerFragment(edtDate, UpdateInfoUser.this);
			    newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});
		
		edtp1 = (EditText) findViewById(R.id.edtp1);
		edtp2 = (EditText) findViewById(R.id.edtp2);
		edtp3 = (EditText) findViewById(R.id.edtp3);
		edtp5 = (EditText) findViewById(R.id.edtp5);
		edtp6  = (EditText) findViewById(R.id.edtp6);
		rbnam = (RadioButton) findViewById(R.id.rbnam);
		rbnu  = (RadioButton) findViewById(R.id.rbnu);
		
		Button btnxacnhan = (Button) findViewById(R.id.btnxacnhan);
		btnxacnhan.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				JSONObject data = new JSONObject();
				try 
				{
					data.put("evt", "pf");
					// A gender must be chosen: male sends G=1 and female sends G=0. With neither
					// checked, a toast appears and nothing is sent.
					if(rbnam.isChecked())
						data.put("G", 1);
					else if(rbnu.isChecked())
						data.put("G", 0);
					else
					{
						Toast.makeText(getBaseContext(), "Bạn phải chọn giới tính",	Toast.LENGTH_SHORT).show();
						return;
					}
					data.put("N", edtp1.getText().toString());
					data.put("Id", edtp2.getText().toString());
					data.put("M", edtp3.getText().toString());
					data.put("J", "");
					data.put("A", edtp5.getText().toString());
					data.put("E", edtp6.getText().toString());
					// Builds month/day/year, each zero-padded by toMString. For example, month 3,
					// day 7, year 1990 gives "03/07/1990".
					String date = toMString(month) + "/" + toMString(day) + "/" + toMString(year);
					System.out.println("date: " + date);
					data.put("D", date);
					CubeiaClient.getInstance().sendServicePacket(
							data.toString());
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		});
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Outside touches are marked handled and nothing else happens. Any other touch first hides
		// the keyboard for the focused view and then goes to the normal handling.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			handled = true;
		} else {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = UpdateInfoUser.this.getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}

			handled = super.onTouchEvent(event);
		}

		return handled;
	}
	/**
	 * Pads a one-character number with a leading zero, so 7 becomes "07". Values of two or more
	 * characters, such as 12, 1990 or -5, are returned unchanged.
	 */
	private String toMString(int month)
	{
		String r = String.valueOf(month);
		if( r.length() <= 1)
		{
			if(r.length() == 1)
			{
				r = "0" + r;
			}
			else if(r.length() == 0)
				r = "00";
			else r = "";
		}
		return r;
	}
	@Override
	public Handler getHandler() 
	{
		return handler ;
	}
	
}
