/*
 * Parses one server entry from strings. The gold bounds become ints, enable is true only for "1",
 * and isVIP is true when the localized name is "vip" in any case.
 */
package com.g3c.logic;

import com.g3c.util.UtilGame;

public class IPConfig {
	public int minGold;
	public int maxGold;
	public String ip;
	public boolean enable;
	public String name;
	public boolean isVIP;
	
	public IPConfig(String sminGold, String smaxGold, String ip, String enable, String name) {
		try {
			this.minGold = Integer.parseInt(sminGold);
			this.maxGold = Integer.parseInt(smaxGold);
			this.ip = ip;
			this.enable = enable.equalsIgnoreCase("1");
			this.name = UtilGame.getlocalstring(name);
			this.isVIP = this.name.equalsIgnoreCase("vip");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
