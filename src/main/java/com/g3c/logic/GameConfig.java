/*
 * Builds one game's server list from a JSON object whose Cmin, Cmax, Ip, E and N keys each hold a
 * semicolon-separated string. The i-th piece of each string forms one IPConfig.
 */
package com.g3c.logic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class GameConfig {
	public int gameid;
	public List<IPConfig> ipsConfig;
	
	public GameConfig(JSONObject jgameConfig) {
		try {
			gameid = jgameConfig.getInt("Gid");
			String strCmin = jgameConfig.getString("Cmin");
			String strCmax = jgameConfig.getString("Cmax");
			String strIp = jgameConfig.getString("Ip");
			String strE = jgameConfig.getString("E");
			String strN = jgameConfig.getString("N");
			
			String[] Cmins = strCmin.split(";");
			String[] Cmaxs = strCmax.split(";");
			String[] Ips = strIp.split(";");
			String[] Es = strE.split(";");
			String[] Ns = strN.split(";");
			
			ipsConfig = new ArrayList<IPConfig>();
			// Cmin alone fixes the count. For example, Cmin "0;500" with Ip "a" adds one entry,
			// then throws on Ips[1], and the catch below stops the loop.
			for (int i = 0; i < Cmins.length; i++) {
				ipsConfig.add(new IPConfig(Cmins[i], Cmaxs[i], Ips[i], Es[i], Ns[i]));
			}
			if (gameid == 8888) System.out.println("8888 ipsConfig: " + ipsConfig.size());
		} catch (JSONException | ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
	}
}
