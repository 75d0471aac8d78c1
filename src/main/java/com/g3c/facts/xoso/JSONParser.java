package com.g3c.facts.xoso;

import com.welvivio.ui.langquat.SActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONParser {
	/** GETs the link and parses the body as a JSON array; call it off the main thread. */
	public JSONArray getJSONArrayFromUrl(String url) throws JSONException {
		return new JSONArray(SActivity.httpSilentReq(url));
	}
}
