// Stand-in for the Facebook SDK (not rebuilt here): only the members this app calls.
// executeAsync GETs http://graph.facebook.com/<path>?<parameters> and answers on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken token;
	private final String path;
	private final Bundle parameters;
	private final Callback callback;

	/**
	 * The method argument is ignored and every request goes out as a GET, unlike the Facebook SDK,
	 * which sends POST or DELETE when asked.
	 */
	public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
		this.token = token;
		this.path = path;
		this.parameters = parameters;
		this.callback = callback;
	}

	public void executeAsync() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GraphResponse response = execute();
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onCompleted(response);
					}
				});
			}
		}).start();
	}

	private GraphResponse execute() {
		try {
			// Requests go over plain HTTP here, where the SDK uses HTTPS.
			StringBuilder link = new StringBuilder("http://graph.facebook.com/").append(path).append("?access_token=")
					.append(URLEncoder.encode(token == null ? "" : token.getToken(), "UTF-8"));
			for (String key : parameters.keySet())
				link.append('&').append(key).append('=').append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
			HttpURLConnection con = (HttpURLConnection) new URL(link.toString()).openConnection();
			int code = con.getResponseCode();
			InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			String raw = body.toString("UTF-8");
			if (code >= 400)
				return new GraphResponse(raw, null, new FacebookException("HTTP " + code));
			return new GraphResponse(raw, new JSONObject(raw), null);
		} catch (Exception e) {
			return new GraphResponse(null, null, new FacebookException(String.valueOf(e)));
		}
	}
}
