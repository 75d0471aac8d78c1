/*
 * Holds one mail item, built either from explicit values or from a JSON object whose keys match
 * the field names. The time is reduced to a day/month/year string at construction, so the original
 * instant is not kept.
 */
package com.g3c.logic;

import com.g3c.util.UtilGame;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Email {
	public boolean D;
	public int T;
	public String Time;
	public int AG;
	public boolean S;
	public String To;
	public int Vip;
	public String Msg;
	public int Id;
	public int I;
	public String From;
	
	public boolean isSelected;

	public Email(boolean deleted, int type, Date time, int gold, boolean sent,
			String to, int vip, String msg, int Id, int index, String from) {
		super();
		this.D = deleted;
		this.T = type;
		// The deprecated Date getters use the default time zone. getMonth is zero-based and
		// getYear counts from 1900, which is why one value has 1 added and the other 1900. No part
		// is zero-padded.
		this.Time = time.getDate() + "/" + (time.getMonth() + 1) + "/"
				+ (time.getYear() + 1900);
		this.AG = gold;
		this.S = sent;
		To = to;
		Vip = vip;
		Msg = msg;
		this.Id = Id;
		this.I = index;
		From = from;
		
		this.isSelected = false;
	}

	public Email(JSONObject jobj) throws JSONException {
		this.D = jobj.getBoolean("D");
		this.T = jobj.getInt("T");
		// Time arrives as epoch milliseconds. A missing or non-numeric key throws JSONException
		// before the object is complete.
		Date _time = new Date(jobj.getLong("Time"));
		this.Time = _time.getDate() + "/" + (_time.getMonth() + 1) + "/"
				+ (_time.getYear() + 1900);
		this.AG = jobj.getInt("AG");
		this.S = jobj.getBoolean("S");
		this.To = jobj.getString("To");
		this.Vip = jobj.getInt("Vip");

		this.Msg = UtilGame.getlocalstring(jobj.getString("Msg"));

		this.Id = jobj.getInt("Id");
		this.I = jobj.getInt("I");
		this.From = UtilGame.getlocalstring(jobj.getString("From"));
		
		this.isSelected = false;
	}

	@Override
	public String toString() {
		return this.Msg != null ? this.Msg : "empty";
	}
}
