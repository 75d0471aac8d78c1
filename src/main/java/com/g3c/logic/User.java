/*
 * Holds the logged-in player as a lazily made singleton, beside static top-up price lists and the
 * SIM's operator code. Outgoing requests are built by send as JSON with an evt field and handed to
 * CubeiaClient. Every incoming packet returns through onPacket on the main thread, which first
 * dismisses the current screen's waiting dialog and then routes by evt: login fills the player
 * fields, 15 passes a mail page on, xs goes to the screen's handler, and anything else may update
 * gold and show a message. Any change to gold or to the unread count asks the current screen to
 * redraw when it implements IUpdateUserInfo.
 */
package com.g3c.logic;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.g3c.facts.bank.FNhanAG;
import com.g3c.facts.mail.FMail;
import com.g3c.interfaces.IUpdateUserInfo;
import com.g3c.network.CubeiaClient;
import com.g3c.util.ATMItem;
import com.g3c.util.Log;
import com.g3c.util.SMSItem;
import com.g3c.util.UtilGame;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.StartActivity;
import com.welvivio.ui.threeC.Mailbox3C;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in player: what the server said of them, the packets they send, and the handling of
 * every packet the server sends back.
 */
public class User {
	private static User instance;

	public static List<ATMItem> list_atm_item = new ArrayList<ATMItem>();
	public static List<SMSItem> sms_charge_list_viettel = new ArrayList<SMSItem>();
	public static List<SMSItem> sms_charge_list_mobifone = new ArrayList<SMSItem>();
	public static List<SMSItem> sms_charge_list_other = new ArrayList<SMSItem>();
	/** The SIM's operator code (MCC+MNC), e.g. 45204. */
	public static String network = "";
	public static float curbalance;
	public static int gameId;

	private String userid = "";
	private String userName = "";
	private String displayName = "";
	private int ag;
	private int cmsg;

	/** Main-thread requests: 402/403 exit, 404/405 reconnect, 406 log out, 700 table settings. */
	public Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 402:
			case 403:
				CubeiaClient.getInstance().close();
				backToStart("exit");
				return true;
			case 404:
			case 405:
				CubeiaClient.getInstance().reconnect();
				return true;
			case 406:
				CubeiaClient.getInstance().close();
				backToStart("logout");
				return true;
			case 700:
				Log.d("User", "table settings asked");
				return true;
			}
			// Other codes return false, so the message goes on to the Handler's own handleMessage.
			return false;
		}
	});

	/**
	 * Synchronized so that two threads calling at once cannot make two instances.
	 */
	public static synchronized User getInstance() {
		if (instance == null)
			instance = new User();
		return instance;
	}

	public static SActivity getSActivity() {
		return SActivity.getCurrentScreen();
	}

	/**
	 * Brings StartActivity forward over the current screen, clearing the screens above it, with a
	 * true boolean extra named "exit" or "logout"; does nothing when no screen is current.
	 */
	private void backToStart(String extra) {
		SActivity screen = getSActivity();
		if (screen == null)
			return;
		Intent intent = new Intent(screen, StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(extra, true);
		screen.startActivity(intent);
	}

	public String get_userid() {
		return userid;
	}

	public String getUserName() {
		return userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public int get_ag() {
		return ag;
	}

	/**
	 * Every gold change redraws the current screen's user info.
	 */
	public void set_ag(int ag) {
		this.ag = ag;
		updateScreen();
	}

	public int get_Cmsg() {
		return cmsg;
	}

	/** Changes the count of unread mails. */
	public void plus_Cmsg(int n) {
		// n can be negative to lower the count; each change redraws the screen.
		cmsg += n;
		updateScreen();
	}

	private void updateScreen() {
		if (getSActivity() instanceof IUpdateUserInfo)
			((IUpdateUserInfo) getSActivity()).updateUserInfo();
	}

	/** Sends the packet evt with the given field names and values, in pairs. */
	private void send(String evt, Object... fields) {
		try {
			JSONObject data = new JSONObject().put("evt", evt);
			// Fields alternate name and value: send("15", "T", 1, "P", 2) gives
			// {"evt":"15","T":1,"P":2}.
			for (int i = 0; i < fields.length; i += 2)
				data.put((String) fields[i], fields[i + 1]);
			CubeiaClient.getInstance().sendServicePacket(data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getMail(int type, int page) {
		// The reply has evt 15 and reaches the mailbox through inBoxRefresh.
		send("15", "T", type, "P", page);
	}

	public void readMail(int id) {
		send("rm", "Id", id);
	}

	public void deleteMail(JSONArray ids) {
		send("dm", "L", ids);
	}

	public void getAGMail(JSONArray ids) {
		send("gm", "L", ids);
	}

	public void sendEmail(String to, String msg) {
		send("sm", "To", to, "Msg", msg);
	}

	/** Takes one packet from the server, on the main thread. */
	public void onPacket(JSONObject p) throws JSONException {
		String evt = p.optString("evt");
		SActivity screen = getSActivity();
		// Any packet ends the wait a request started, whichever request it answers.
		if (screen != null)
			screen.dismissWaitingDialog();
		// A login packet without Id, such as the one CubeiaClient builds when it cannot connect,
		// falls to the last branch and shows its Msg.
		if (evt.equals("login") && p.has("Id")) {
			userid = p.getString("Id");
			userName = p.getString("N");
			displayName = userName;
			ag = p.getInt("AG");
			// Cmsg may be absent; optInt then gives 0.
			cmsg = p.optInt("Cmsg");
			updateScreen();
		} else if (evt.equals("15")) {
			inBoxRefresh(screen, p.getJSONArray("L"), p.getInt("TP"));
		} else if (evt.equals("xs")) {
			// With AG the bet was taken and the handler gets 678 with the new gold as an Integer;
			// without it, 202 with the localized Msg. The player's own gold is not set here, and a
			// reply with neither AG nor Msg throws JSONException to the caller.
			if (screen != null)
				screen.getHandler().obtainMessage(p.has("AG") ? 678 : 202,
						p.has("AG") ? (Object) p.getInt("AG") : UtilGame.getlocalstring(p.getString("Msg"))).sendToTarget();
		} else {
			if (p.has("AG"))
				set_ag(p.getInt("AG"));
			if (p.has("Msg") && screen != null)
				screen.showInfoDialog(UtilGame.getlocalstring(p.getString("Msg")));
		}
	}

	/**
	 * Passes the mail page to whichever mailbox is showing: a Mailbox3C screen, or each FMail and
	 * FNhanAG among a SpecialFragmentActivity's fragments; any other screen ignores it.
	 */
	private void inBoxRefresh(SActivity screen, JSONArray mails, int totalPages) {
		if (screen instanceof Mailbox3C)
			((Mailbox3C) screen).inBoxRefresh(mails, totalPages);
		else if (screen instanceof SpecialFragmentActivity)
			for (Fragment f : ((SpecialFragmentActivity) screen).fragments) {
				if (f instanceof FMail)
					((FMail) f).inBoxRefresh(mails, totalPages);
				else if (f instanceof FNhanAG)
					((FNhanAG) f).inBoxRefresh(mails, totalPages);
			}
	}
}
