/*
 * Loads the results of the player's tickets in a background task and shows them as text rows in a
 * list. readTickets does the request and the parsing, and XoSoDatCuoc uses it as well for its
 * history.
 */
package com.g3c.facts.xoso;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.g3c.logic.LQ;
import com.g3c.logic.SFragment;
import com.g3c.logic.User;
import com.g3c.util.UtilGame;
import com.dalretix.doithuong.g3c.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page 0 of XoSoGame: the results of the player's tickets.
 */
public class XosoKetQua extends SFragment {
	ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xoso_list, container, false);
		list = (ListView) view.findViewById(R.id.list);
		// The %uid% placeholder in the link from LQ is replaced by the player's id, whereas
		// XoSoDatCuoc appends the id to its link.
		new KetQua().execute(LQ.getHistoryVeSo().replace("%uid%", User.getInstance().get_userid()));
		setFonts(view);
		return view;
	}

	class KetQua extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(String... links) {
			return readTickets(links[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<String> rows) {
			// Skipped once the fragment is no longer attached, since the adapter needs an
			// activity.
			if (getActivity() != null)
				list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.xoso_row, rows));
		}
	}

	/** Rows "numbers - gold - time - result" of the tickets at the link; those read before a failure. */
	static ArrayList<String> readTickets(String link) {
		ArrayList<String> rows = new ArrayList<String>();
		try {
			JSONArray array = new JSONParser().getJSONArrayFromUrl(link);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Example: N "12", AG 1000, T "t1" and no R give "12 - 1.000 - t1 - "; R falls
				// back to an empty string, while a missing N, AG or T throws and ends the loop.
				rows.add(o.getString("N") + " - " + UtilGame.formatAG(o.getInt("AG")) + " - " + o.getString("T")
						+ " - " + o.optString("R"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
}
