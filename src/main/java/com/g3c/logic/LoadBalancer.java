package com.g3c.logic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** The game servers of the config, by game id. */
public class LoadBalancer {
	private final List<GameConfig> games = new ArrayList<GameConfig>();

	public LoadBalancer(JSONArray jgames) throws JSONException {
		for (int i = 0; i < jgames.length(); i++)
			games.add(new GameConfig(jgames.getJSONObject(i)));
	}

	/** The first enabled server of the game, VIP or not; null when there is none. */
	public IPConfig getIPConfig(int gameid, boolean vip) {
		for (GameConfig game : games)
			if (game.gameid == gameid && game.ipsConfig != null)
				for (IPConfig ip : game.ipsConfig)
					if (ip.enable && ip.isVIP == vip)
						return ip;
		return null;
	}
}
