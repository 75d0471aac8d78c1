// Stand-in for the Facebook SDK (not rebuilt here): only the members this app calls.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final String raw;
	private final JSONObject json;
	private final FacebookException error;

	GraphResponse(String raw, JSONObject json, FacebookException error) {
		this.raw = raw;
		this.json = json;
		this.error = error;
	}

	public String getRawResponse() {
		return raw;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	public FacebookException getError() {
		return error;
	}
}
