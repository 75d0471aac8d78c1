package com.g3c.util;

import com.g3c.logic.LQ;

import org.json.JSONObject;

public class UtilGame {
	/** Groups thousands with dots: 1234567 gives 1.234.567. */
	public static String formatAG(int ag) {
		String digits = String.valueOf(Math.abs((long) ag));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0)
				sb.append('.');
			sb.append(digits.charAt(i));
		}
		return (ag < 0 ? "-" : "") + sb;
	}

	/**
	 * Server text may be a JSON object keyed by language; then the entry for LQ.languages is
	 * given. Any other text comes back unchanged.
	 */
	public static String getlocalstring(String s) {
		if (s == null || !s.trim().startsWith("{"))
			return s;
		try {
			return new JSONObject(s).optString(LQ.languages, s);
		} catch (Exception e) {
			return s;
		}
	}
}
