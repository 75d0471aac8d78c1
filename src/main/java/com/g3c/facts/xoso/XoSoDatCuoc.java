/*
 * Collects lottery bets one number-and-gold pair at a time into parallel lists kept apart for X35
 * and X75, and sends the chosen type's lists together as one xs packet. The type field decides
 * which pair numbers() and golds() return, so selectType, addBet, showBets and sendBets all act
 * only on the chosen type. sendBets stores the batch's joined numbers and gold total in soLuaChon
 * and soAg just before sending; the reply comes back later through User.onPacket. On creation the
 * page also starts a background task that fills the list view with the player's bet history.
 */
package com.g3c.facts.xoso;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.g3c.logic.LQ;
import com.g3c.logic.SFragment;
import com.g3c.logic.User;
import com.g3c.network.CubeiaClient;
import com.g3c.util.OnclickWithSoundListener;
import com.g3c.util.UtilGame;
import com.welvivio.ui.langquat.SActivity;
import com.dalretix.doithuong.g3c.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 1 of XoSoGame: bets on numbers for X35 or X75. Bets are added to the list of the chosen
 * type and sent together; XoSoGame's handler clears them once the server accepts.
 */
public class XoSoDatCuoc extends SFragment {
	/**
	 * Either 35 or 75; onCreateView sets it again through selectType(35).
	 */
	public int type = 35;
	/**
	 * Set by sendBets from the last batch sent: bets 12 (100) and 34 (50) give soLuaChon "12, 34"
	 * and soAg 150.
	 */
	public String soLuaChon = "";
	public int soAg;
	/**
	 * Each number list is parallel to the gold list of its type: index i of listSoX35 is bet with
	 * the gold at index i of listAgX35, and addBet appends to both so their lengths stay equal.
	 */
	public ArrayList<String> listSoX35 = new ArrayList<String>();
	public ArrayList<Integer> listAgX35 = new ArrayList<Integer>();
	public ArrayList<String> listSoX75 = new ArrayList<String>();
	public ArrayList<Integer> listAgX75 = new ArrayList<Integer>();
	public EditText xoso_cuoc, xoso_soluachon;
	Button x35, x75;
	TextView bets;
	ListView lichsu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xoso_datcuoc, container, false);
		xoso_cuoc = (EditText) view.findViewById(R.id.xoso_cuoc);
		xoso_soluachon = (EditText) view.findViewById(R.id.xoso_soluachon);
		bets = (TextView) view.findViewById(R.id.bets);
		lichsu = (ListView) view.findViewById(R.id.list);
		x35 = (Button) view.findViewById(R.id.x35);
		x75 = (Button) view.findViewById(R.id.x75);
		x35.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				selectType(35);
			}
		});
		x75.setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				selectType(75);
			}
		});
		view.findViewById(R.id.btn_them).setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				addBet();
			}
		});
		view.findViewById(R.id.btn_datcuoc).setOnClickListener(new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View v) {
				sendBets();
			}
		});
		// Runs after x35, x75 and bets are found, since selectType colours the buttons and
		// showBets writes to bets.
		selectType(35);
		// The history link comes from LQ; LichSuDanh appends the player's id to it and reads the
		// rows off the main thread.
		new LichSuDanh().execute(LQ.getHistoryXoso());
		setFonts(view);
		return view;
	}

	void selectType(int type) {
		this.type = type;
		// The chosen button gets the highlight colour and the other white; both values are ARGB
		// with full alpha.
		x35.setTextColor(type == 35 ? 0xffffE401 : 0xffffffff);
		x75.setTextColor(type == 75 ? 0xffffE401 : 0xffffffff);
		showBets();
	}

	ArrayList<String> numbers() {
		return type == 35 ? listSoX35 : listSoX75;
	}

	ArrayList<Integer> golds() {
		return type == 35 ? listAgX35 : listAgX75;
	}

	/** Adds the typed numbers and gold to the chosen type's list; blank or bad input adds nothing. */
	void addBet() {
		String so = xoso_soluachon.getText().toString().trim();
		int ag;
		// Empty or non-numeric gold text, such as "" or "abc", parses to 0 and is refused by the
		// check below, as is any negative amount.
		try {
			ag = Integer.parseInt(xoso_cuoc.getText().toString().trim());
		} catch (NumberFormatException e) {
			ag = 0;
		}
		if (so.length() == 0 || ag <= 0) {
			((SActivity) getActivity()).showShortToast(getString(R.string.xoso_nhapso));
			return;
		}
		// The number text is kept as typed, only trimmed; only the number field is cleared, so the
		// gold stays for the next bet.
		numbers().add(so);
		golds().add(ag);
		xoso_soluachon.setText("");
		showBets();
	}

	void showBets() {
		// Example: type 35 with bets 12 for 1000 and 34 for 500 gives "X35: 12 (1.000), 34 (500)";
		// with no bets only "X35:" shows.
		StringBuilder sb = new StringBuilder("X" + type + ":");
		for (int i = 0; i < numbers().size(); i++)
			sb.append(i == 0 ? " " : ", ").append(numbers().get(i)).append(" (")
					.append(UtilGame.formatAG(golds().get(i))).append(")");
		bets.setText(sb);
	}

	/** Sends the `xs` packet with every bet of the chosen type. */
	void sendBets() {
		if (numbers().isEmpty()) {
			((SActivity) getActivity()).showShortToast(getString(R.string.xoso_nhapso));
			return;
		}
		try {
			JSONArray list = new JSONArray();
			// Reset before summing so the total covers only this batch.
			soAg = 0;
			for (int i = 0; i < numbers().size(); i++) {
				list.put(new JSONObject().put("N", numbers().get(i)).put("AG", golds().get(i)));
				soAg += golds().get(i);
			}
			soLuaChon = android.text.TextUtils.join(", ", numbers());
			// The packet looks like {"evt":"xs","T":35,"L":[{"N":"12","AG":1000}]}.
			JSONObject data = new JSONObject().put("evt", "xs").put("T", type).put("L", list);
			((SActivity) getActivity()).showWaitingDialog();
			CubeiaClient.getInstance().sendServicePacket(data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Lists the player's bets from the given link + the player's id. */
	public class LichSuDanh extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(String... links) {
			return XosoKetQua.readTickets(links[0] + User.getInstance().get_userid());
		}

		@Override
		protected void onPostExecute(ArrayList<String> rows) {
			// The task can finish after the fragment is detached; then there is no activity to
			// build the adapter with.
			if (getActivity() == null)
				return;
			showBets();
			lichsu.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.xoso_row, rows));
		}
	}
}
