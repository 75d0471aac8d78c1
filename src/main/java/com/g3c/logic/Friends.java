/*
 * Holds one friend entry, filled either from arguments or from a JSON object with the short keys
 * Id, N, V, P, A and F.
 */
package com.g3c.logic;

import org.json.JSONObject;

public class Friends {
	public int id;
	public String name;
	public int vip;
	public String onlineGame;
	public int av;
	public int fbID;

	public Friends(int id, String name, int vip, String onlineGame, int av,
			int fbID) {
		this.id = id;
		this.name = name;
		this.vip = vip;
		this.onlineGame = onlineGame;
		this.av = av;
		this.fbID = fbID;
	}

	/**
	 * Any missing or mistyped key makes its getter throw, so no object is returned.
	 */
	public Friends(JSONObject jobj) throws Exception {
		this.id = jobj.getInt("Id");
		this.name = jobj.getString("N");
		this.vip = jobj.getInt("V");
		this.onlineGame = jobj.getString("P");
		this.av = jobj.getInt("A");
		this.fbID = jobj.getInt("F");
	}
}
