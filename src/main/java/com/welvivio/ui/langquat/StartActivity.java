/*
 * Runs the start screen: onCreate prefills the stored name and password, wires the log-in and menu
 * buttons and calls loadConfig, which fetches the config on a worker thread and applies it on the
 * main thread. applyConfig fills shared LQ and User settings and enables log-in only once a server
 * IP is found. login stores the credentials and hands them to CubeiaClient; the first
 * updateUserInfo afterwards swaps the log-in form for the menu, and open routes each menu button
 * to its screen. onNewIntent swaps back on log-out.
 */
package com.welvivio.ui.langquat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.g3c.interfaces.IUpdateUserInfo;
import com.g3c.logic.GameType;
import com.g3c.logic.LQ;
import com.g3c.logic.LoadBalancer;
import com.g3c.logic.User;
import com.g3c.network.CubeiaClient;
import com.g3c.ui.dialogs.InviteFBDialog;
import com.g3c.ui.dialogs.InviteJoinFBGroup;
import com.g3c.util.ATMItem;
import com.g3c.util.OnclickWithSoundListener;
import com.g3c.util.SMSItem;
import com.g3c.util.UtilGame;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.threeC.Mailbox3C;
import com.dalretix.doithuong.g3c.R;
import com.g3c.facts.xoso.XoSoGame;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: loads the config, logs in, then offers one button per screen.
 */
public class StartActivity extends SActivity implements IUpdateUserInfo {
	/**
	 * Created with the activity on the main thread, which is where gotoPayment's posted check
	 * begins.
	 */
	Handler handler = new Handler();
	TextView info;
	EditText edtName, edtPass;
	/**
	 * Guards the one-time switch to the menu; cleared on log-out.
	 */
	boolean loggedIn;

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		info = (TextView) findViewById(R.id.info);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtPass = (EditText) findViewById(R.id.edt_pass);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edtName.setText(prefs.getString(LQ.STORED_USERNAME, ""));
		edtPass.setText(prefs.getString(LQ.STORED_PASS, ""));
		findViewById(R.id.btn_login).setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				login();
			}
		});
		OnclickWithSoundListener open = new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				open(v.getId());
			}
		};
		// All ten menu buttons share one listener that hands the view id to open.
		for (int id : new int[] { R.id.btn_mail, R.id.btn_canhan, R.id.btn_xephang, R.id.btn_naptien,
				R.id.btn_bongda, R.id.btn_nganhang, R.id.btn_xoso, R.id.btn_profile, R.id.btn_invite, R.id.btn_setting })
			findViewById(id).setOnClickListener(open);
		loadConfig();
	}

	/** Fetches the config off the main thread and applies it on it. */
	void loadConfig() {
		info.setText(R.string.start_loading);
		// Stays disabled until applyConfig finds a server IP, so login cannot run before
		// LQ.currentPublicIP is set.
		findViewById(R.id.btn_login).setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking request; an empty string on failure, which applyConfig turns into the
				// no-config message.
				final String body = httpSilentReq(LQ.getConfigUrl());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Switched to the main thread because applyConfig touches views.
						applyConfig(body);
					}
				});
			}
		}).start();
	}

	void applyConfig(String body) {
		try {
			// Any failure, such as an empty body, a missing Games array or an item missing a key,
			// lands in the catch and leaves log-in disabled; lists cleared before the failing
			// entry stay partly filled.
			JSONObject config = new JSONObject(body);
			// optString gives an empty string for an absent key, so these lines never fail the
			// parse.
			LQ.fanpageURL = config.optString("fanpage");
			LQ.groupURL = config.optString("group");
			LQ.inviteJoinFBMsg = config.optString("invitemsg");
			LQ.topURL = config.optString("top");
			JSONArray atm = config.optJSONArray("atm");
			// Cleared first, so applying a config again replaces the items instead of adding to
			// them.
			User.list_atm_item.clear();
			for (int i = 0; atm != null && i < atm.length(); i++)
				User.list_atm_item.add(new ATMItem(atm.getJSONObject(i).getInt("vnd"), atm.getJSONObject(i).getInt("bcoin")));
			readSms(config.optJSONArray("sms_viettel"), User.sms_charge_list_viettel);
			readSms(config.optJSONArray("sms_mobifone"), User.sms_charge_list_mobifone);
			readSms(config.optJSONArray("sms_other"), User.sms_charge_list_other);
			LQ.loadBalancer = new LoadBalancer(config.getJSONArray("Games"));
			LQ.currentPublicIP = LQ.loadBalancer.getIPConfig(8888, false);
			User.network = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			info.setText(R.string.start_ready);
			// Enabled only when the load balancer returned an IP for port 8888.
			findViewById(R.id.btn_login).setEnabled(LQ.currentPublicIP != null);
		} catch (Exception e) {
			info.setText(getString(R.string.start_noconfig) + " " + LQ.getConfigUrl());
		}
	}

	/**
	 * A null array only clears the list; each item needs integer vnd and bcoin and string address
	 * and body, or the JSONException aborts applyConfig.
	 */
	private static void readSms(JSONArray items, List<SMSItem> list) throws JSONException {
		list.clear();
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			list.add(new SMSItem(o.getInt("vnd"), o.getInt("bcoin"), o.getString("address"), o.getString("body")));
		}
	}

	void login() {
		// The name is trimmed, the password kept as typed; either being empty stops with a toast
		// and nothing is stored.
		String name = edtName.getText().toString().trim();
		String pass = edtPass.getText().toString();
		if (name.length() == 0 || pass.length() == 0) {
			showShortToast(getString(R.string.start_nhapten));
			return;
		}
		// Stored before the log-in is sent, so the next start prefills them whether or not it
		// succeeds; commit writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(LQ.STORED_USERNAME, name)
				.putString(LQ.STORED_PASS, pass).commit();
		showWaitingDialogWithTitle(getString(R.string.processing));
		CubeiaClient.getInstance().login(name, pass);
	}

	/** Called when the player's data changes; the first call after logging in opens the menu. */
	@Override
	public void updateUserInfo() {
		User user = User.getInstance();
		// The player line refreshes on every call, before the guard.
		info.setText(user.getDisplayName() + " - " + UtilGame.formatAG(user.get_ag()) + " " + LQ.getCoin() + " - "
				+ getString(R.string.start_thumoi) + " " + user.get_Cmsg());
		if (loggedIn)
			return;
		// Only the first call per log-in shows the menu and may show the group invite at 90% x 80%
		// of the screen; the invite is skipped once its stored flag is false.
		loggedIn = true;
		showLoggedIn(true);
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(InviteJoinFBGroup.SHOW_INVITE_JOIN_FB_GROUP, true))
			new InviteJoinFBGroup(this).showExplicit((int) (displaymetrics.widthPixels * 0.9f), (int) (displaymetrics.heightPixels * 0.8f));
	}

	private void showLoggedIn(boolean in) {
		findViewById(R.id.login_form).setVisibility(in ? View.GONE : View.VISIBLE);
		findViewById(R.id.menu).setVisibility(in ? View.VISIBLE : View.GONE);
	}

	void open(int id) {
		// Top-up goes through gotoPayment so the balance check starts with it.
		if (id == R.id.btn_naptien) {
			gotoPayment();
			return;
		}
		Intent intent;
		if (id == R.id.btn_mail)
			intent = new Intent(this, Mailbox3C.class);
		else if (id == R.id.btn_xoso)
			intent = new Intent(this, XoSoGame.class);
		else if (id == R.id.btn_profile)
			intent = new Intent(this, UpdateInfoUser.class);
		else if (id == R.id.btn_invite) {
			// Without a Facebook token the user signs in first; the invite screen then opens from
			// the success callback.
			if (AccessToken.getCurrentAccessToken() == null) {
				signInToFacebook();
				return;
			}
			intent = new Intent(this, InviteFBDialog.class);
		} else if (id == R.id.btn_setting)
			intent = new Intent(this, YanivPreferencesScreen.class);
		else {
			// The remaining buttons share one screen told apart by appcode: personal uses 12, rank
			// and football their game types, and any other id, the bank included, gets
			// GAME_NGANHANG.
			intent = new Intent(this, SpecialFragmentActivity.class);
			intent.putExtra("appcode", id == R.id.btn_canhan ? 12 : id == R.id.btn_xephang ? GameType.GAME_XEPHANG
					: id == R.id.btn_bongda ? GameType.GAME_BONGDA : GameType.GAME_NGANHANG);
		}
		startActivity(intent);
	}

	/** Signs in to Facebook for the friends list; the invite screen opens once it succeeds. */
	void signInToFacebook() {
		FacebookSdk.sdkInitialize(getApplicationContext());
		// Kept in the inherited field so SActivity.onActivityResult forwards the log-in result;
		// each call makes a new one.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				startActivity(new Intent(StartActivity.this, InviteFBDialog.class));
			}

			// Cancel and error leave the screen as it was.
			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends"));
	}

	/** Back at the front, the player's line shows what User holds now. */
	@Override
	protected void onResume() {
		super.onResume();
		// Guarded because updateUserInfo would otherwise switch to the menu before any log-in.
		if (loggedIn)
			updateUserInfo();
	}

	/** Log out and exit come back here: exit closes this last screen, log out shows the log-in. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("exit", false)) {
			finish();
		} else if (intent.getBooleanExtra("logout", false)) {
			// Cleared so that the next updateUserInfo after a new log-in shows the menu again.
			loggedIn = false;
			info.setText(R.string.start_ready);
			showLoggedIn(false);
		}
	}
}
