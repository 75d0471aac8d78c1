/*
 * Settings popup that applies the app language and shows checkboxes for sound, invitations and
 * vibration, plus buttons for the profile, table settings, reconnect, logout and exit. The intent
 * extras canLogout, setting_visible and ingame decide which buttons show and how tall the popup
 * is. Buttons act by sending numbered empty messages to User's uiHandler, then finishing. A
 * checkbox change is committed to the default SharedPreferences and copied into the matching
 * SActivity static. This activity is also registered as a preference listener, so
 * onSharedPreferenceChanged reacts to those same keys, for example by passing the sound setting to
 * SoundPlayer.
 */
package com.welvivio.ui.langquat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivio.game.GameActivity;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.g3c.logic.GameType;
import com.g3c.logic.LQ;
import com.g3c.logic.User;
import com.g3c.util.OnclickWithSoundListener;
import com.g3c.util.SoundPlayer;
import com.dalretix.doithuong.g3c.R;

import java.lang.reflect.Method;
import java.util.Locale;

public class YanivPreferencesScreen extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	RelativeLayout r1, r2, r3;
	TextView text1, text11, text22, text33;
	CheckBox chk1, chk2, chk3;
	Button canhan, btnReconnect, btnLogout, btnExitGame, settingTable;
	boolean canLogout;
	boolean setting_visible, ingame=false;
    /**
     * Passed as the request code when the profile screen is started for a result.
     */
    public int RESULT_CODE = 202;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Resources res = getResources(); 
	    DisplayMetrics dm = res.getDisplayMetrics(); 
	    Configuration conf = res.getConfiguration(); 
	    // The locale comes from LQ.languages. The configuration is updated before setContentView
	    // so that the inflated layout resolves its strings in that language.
	    conf.locale = new Locale(LQ.languages.toLowerCase());
	    Locale.setDefault(new Locale(LQ.languages.toLowerCase()));
	    res.updateConfiguration(conf, dm);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		setContentView(R.layout.dialog_ref_dautruong);
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		root.setBackgroundResource(R.drawable.c3gold_bg_setting1);
		
		// After this, onSharedPreferenceChanged runs for changes to the default preferences,
		// including the commits made by the checkbox listeners below.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		
		Intent intent = getIntent();
		// Defaults when an extra is missing: canLogout is true, and setting_visible and ingame are
		// false.
		canLogout = intent.getBooleanExtra("canLogout", true);
		setting_visible = intent.getBooleanExtra("setting_visible", false);
		ingame = intent.getBooleanExtra("ingame", false);
		System.out.println("setting_visible ==> "+setting_visible);
		
		chk1 = (CheckBox) findViewById(R.id.chk1);
		chk2 = (CheckBox) findViewById(R.id.chk2);
		chk3 = (CheckBox) findViewById(R.id.chk3);
		
		ImageView close = (ImageView) findViewById(R.id.close);
		text1 = (TextView) findViewById(R.id.text1);
		
		text11 = (TextView) findViewById(R.id.text11);
		text22 = (TextView) findViewById(R.id.text22);
		text33 = (TextView) findViewById(R.id.text33);
		
		r1 = (RelativeLayout) findViewById(R.id.r1);
		r2 = (RelativeLayout) findViewById(R.id.r2);
		r3 = (RelativeLayout) findViewById(R.id.r3);
		
		btnExitGame = (Button) findViewById(R.id.btnExitGame);
		
		close.setOnClickListener(new OnclickWithSoundListener()
		{
			@Override
			public void OnClickWithSound(View v) 
			{
				finish();
			}
		});
		

		canhan = (Button) findViewById(R.id.canhan);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		settingTable = (Button)findViewById(R.id.settingTable);
		// Outside a game, only the c3gold app forces the root to 220x272; otherwise the layout
		// keeps its own size. In a game, canhan is hidden. The root is 272 tall only when
		// setting_visible is set and the game is not poker, which makes room for settingTable; in
		// every other case it is 237.
		if(!ingame)
		{
			if(LQ.gameApp == LQ.Game.c3gold)
			{
				SActivity.setViewSizeByDPy(findViewById(R.id.root), 220, 272);
			}
		}
		else
		{
			canhan.setVisibility(View.GONE);
			if(setting_visible)
			{
				if(User.gameId != GameType.GAME_POKER)
				{
					canhan.setVisibility(View.GONE);
					settingTable.setVisibility(View.VISIBLE);
					SActivity.setViewSizeByDPy(findViewById(R.id.root), 220, 272);
				}
				else
				{
					canhan.setVisibility(View.GONE);
					settingTable.setVisibility(View.GONE);
					SActivity.setViewSizeByDPy(findViewById(R.id.root), 220, 237);
				}
			}
			else
			{
				SActivity.setViewSizeByDPy(findViewById(R.id.root), 220, 237);
			}
		}
		// Also covers the case outside a game: with setting_visible set and a non-poker game,
		// settingTable is shown even though the popup size was not changed for it.
		if(setting_visible && User.gameId != GameType.GAME_POKER)
		{
			settingTable.setVisibility(View.VISIBLE);
		}
		settingTable.setOnClickListener(new OnclickWithSoundListener()
		{
			
			@Override
			public void OnClickWithSound(View view)
			{
				// Message 700 is sent only when setting_visible is set. After that, if the current
				// screen is a GameActivity, its own settings dialog is opened.
				if(setting_visible)
				{
					User.getInstance().uiHandler.sendEmptyMessage(700);
				}
				SActivity act = SActivity.getCurrentScreen();
				if(act instanceof GameActivity)
				{
					((GameActivity) act).show_setting_dialog();
				}
				finish();
			}
		});
		canhan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens SpecialFragmentActivity with appcode 12, then finishes this popup straight
				// after starting it.
				Intent intent = new Intent(YanivPreferencesScreen.this,SpecialFragmentActivity.class);
				intent.putExtra("appcode", 12);
				startActivityForResult(intent, RESULT_CODE );
				finish();
			}
		});

		btnLogout.setOnClickListener(new OnclickWithSoundListener()
		{
			@Override
			public void OnClickWithSound(View v) 
			{
				// When canLogout is true, the display name is cleared, message 406 is sent and the
				// popup closes. Otherwise a warning toast appears and the popup stays open.
				if(canLogout)
				{
					User.getInstance().setDisplayName("");
					User.getInstance().uiHandler.sendEmptyMessage(406);
					finish();
				}
				else Toast.makeText(getApplicationContext(), getString(R.string.c3_logoutWarningPromt), Toast.LENGTH_SHORT).show();
			}
		});
		btnReconnect = (Button) findViewById(R.id.btnReconnect);
		btnReconnect.setOnClickListener(new OnclickWithSoundListener()
		{
			
			@Override
			public void OnClickWithSound(View arg0) 
			{
				// When canLogout is true, the display name is cleared and message 404 is sent;
				// otherwise message 405 is sent. The popup closes in both cases.
				if(canLogout)
				{
					User.getInstance().setDisplayName("");
					User.getInstance().uiHandler.sendEmptyMessage(404);
				}
				else
				{
					User.getInstance().uiHandler.sendEmptyMessage(405);
				}
				finish();
			}
		});
		btnExitGame.setOnClickListener(new OnclickWithSoundListener()
		{
			
			@Override
			public void OnClickWithSound(View arg0) 
			{
				// Sends 402 when canLogout is true and 403 otherwise, then closes.
				if(canLogout)
				{
					User.getInstance().uiHandler.sendEmptyMessage(402);
				}
				else User.getInstance().uiHandler.sendEmptyMessage(403);
				finish();
			}
		});
		// The boxes are set from the SActivity statics before any listener is attached, so this
		// first setChecked writes nothing to the preferences.
		chk1.setChecked(SActivity.soundOn);
		chk2.setChecked(SActivity.nhanloimoi);
		chk3.setChecked(SActivity.vibrate);
		chk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				// Uses the current SActivity as the context for the default preferences file, the
				// same file this activity listens to.
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(User.getSActivity());
		        System.out.println("refSoundOn request "+isChecked);
				// commit writes synchronously before the value is read back and logged. The static
				// is then updated so that other screens read the new value.
				prefs.edit().putBoolean("refSoundOn", isChecked).commit();
				System.out.println("refSoundOn "+prefs.getBoolean("refSoundOn", true));
				SActivity.soundOn = isChecked;
			}
		});

		chk2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(User.getSActivity());
		        System.out.println("nhanloimoi request "+isChecked);
				// Same pattern as the sound box, for the "nhanloimoi" key and its static.
				prefs.edit().putBoolean("nhanloimoi", isChecked).commit();
				System.out.println("nhanloimoi"+prefs.getBoolean("nhanloimoi", true));
				SActivity.nhanloimoi = isChecked;
			}
		});

		chk3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(User.getSActivity());
		        System.out.println("vibrate request "+isChecked);
				// Same pattern again, for the "vibrate" key and SActivity.vibrate.
				prefs.edit().putBoolean("vibrate", isChecked).commit();
				System.out.println("vibrate"+prefs.getBoolean("vibrate", true));
				SActivity.vibrate = isChecked;
			}
		});
		
		initUI();
	}
	/**
	 * Applies fixed sizes, margins, colours, backgrounds and the close icon. It needs the view
	 * fields that onCreate has already looked up, so it must run after them.
	 */
	public void initUI()
	{
		SActivity.setViewHeightByDPy(r1, 30);
		SActivity.setViewHeightByDPy(r2, 30);
		SActivity.setViewHeightByDPy(r3, 30);
		SActivity.setViewSizeByDPy(findViewById(R.id.close), 32, 32);
		
		canhan.setTextColor(android.graphics.Color.parseColor("#fcf7d2"));
		btnReconnect.setTextColor(android.graphics.Color.parseColor("#fcf7d2"));
		btnExitGame.setTextColor(android.graphics.Color.parseColor("#fcf7d2"));
		btnLogout.setTextColor(android.graphics.Color.parseColor("#fcf7d2"));
		settingTable.setTextColor(android.graphics.Color.parseColor("#fcf7d2"));
		
		canhan.setBackgroundResource(R.drawable.c3gold_bg_button_setting);
		btnReconnect.setBackgroundResource(R.drawable.c3gold_bg_button_setting);
		btnExitGame.setBackgroundResource(R.drawable.c3gold_bg_button_setting);
		btnLogout.setBackgroundResource(R.drawable.c3gold_bg_button_setting);
		settingTable.setBackgroundResource(R.drawable.c3gold_bg_button_setting);
		
		SActivity.setMarginTopByRelativeByDpy(findViewById(R.id.close), 7);
		SActivity.setMarginRightByRelativeByDpy(findViewById(R.id.close), 5);
		// Text sizes are set per view tag relative to SActivity.TEXTSIZE: size18 gets +4, size17
		// gets +5 and size20 gets +6.
		SActivity.setTextSizeByTag((RelativeLayout) findViewById(R.id.root), "size18", SActivity.TEXTSIZE+4);
		SActivity.setTextSizeByTag((RelativeLayout) findViewById(R.id.root), "size17", SActivity.TEXTSIZE+5);
		SActivity.setTextSizeByTag((RelativeLayout) findViewById(R.id.root), "size20", SActivity.TEXTSIZE+6);
		
		SActivity.setViewSizeByDPy(canhan, 160, 32);
		SActivity.setViewSizeByDPy(btnReconnect, 160, 32);
		SActivity.setViewSizeByDPy(btnExitGame, 160, 32);
		SActivity.setViewSizeByDPy(btnLogout, 160, 32);
		SActivity.setViewSizeByDPy(settingTable, 160, 32);
		
		SActivity.setMarginTopByRelativeByDpy(r1, 9);
		SActivity.setMarginTopByRelativeByDpy(r2, 2);
		SActivity.setMarginTopByRelativeByDpy(r3, 2);
		
		SActivity.setMarginTopByRelativeByDpy(text1, 7);
	
		SActivity.setViewHeightByDPy(chk1, 28);
		SActivity.setViewHeightByDPy(chk2, 28);
		SActivity.setViewHeightByDPy(chk3, 28);
		
		text1.setTextColor(android.graphics.Color.parseColor("#ffffff"));
		
		((ImageView)findViewById(R.id.close)).setImageResource(R.drawable.c3gold_close_popup);
		text11.setTextColor(android.graphics.Color.parseColor("#ffffff"));
		text22.setTextColor(android.graphics.Color.parseColor("#ffffff"));
		text33.setTextColor(android.graphics.Color.parseColor("#ffffff"));
	}
	/**
	 * Walks the view tree and returns at once if the container or font is null. A TextView gets
	 * the font directly. A nested group is handled recursively with reflect set to true, whatever
	 * the caller passed. Any other view, when reflect is true, has a public setTypeface(Typeface)
	 * method found by reflection and called; any failure there is ignored.
	 */
	final void setAppFont(ViewGroup mContainer, Typeface mFont, boolean reflect)  
	{  
	    if (mContainer == null || mFont == null) return;  

	    final int mCount = mContainer.getChildCount();  

	    for (int i = 0; i < mCount; ++i) 
	    {  
	        final View mChild = mContainer.getChildAt(i);  

	        if (mChild instanceof TextView) 
	        {  
	            ((TextView)mChild).setTypeface(mFont);  
	            continue;  
	        }
	        else if (mChild instanceof ViewGroup) 
	        {  
	            setAppFont((ViewGroup)mChild, mFont, true);  
	            continue;  
	        }
	        else if(reflect)
	        { 
	            try
	            {  
	                final Method mSetTypeface = mChild.getClass().getMethod("setTypeface", Typeface.class);  
	                mSetTypeface.invoke(mChild, mFont);  
	                continue;  
	            } 
	            catch (Exception e) { }  
	        }
	    }   
	}
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Returning false means a preference click is not consumed here.
		return false;
	}
	/**
	 * Keys are compared without regard to case, and a missing value reads as true. refSoundOn
	 * passes its stored value to SoundPlayer.mute; the other two keys update their SActivity
	 * statics. Any exception is swallowed, including the one a null key would raise.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) 
	{
		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			if(key.equalsIgnoreCase("refSoundOn"))
			{
				boolean soundOn = prefs.getBoolean("refSoundOn", true);
				SoundPlayer.mute(soundOn);
			} 
			else if(key.equalsIgnoreCase("nhanloimoi"))
			{
				SActivity.nhanloimoi = prefs.getBoolean("nhanloimoi", true);
			} 
			else if(key.equalsIgnoreCase("vibrate"))
			{
				SActivity.vibrate = prefs.getBoolean("vibrate", true);
			}
		}
		catch (Exception e) 
		{
			
		}
	}
}
