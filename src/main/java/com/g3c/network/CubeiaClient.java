/*
 * Keeps one socket to the game server and exchanges newline-ended UTF-8 JSON text. login,
 * reconnect and sendServicePacket queue their work on a single-thread executor, so a packet sent
 * right after login is written only after connect has run. connect, write and close are
 * synchronized on the instance so the socket and writer change together.
 */
package com.g3c.network;

import android.os.Handler;
import android.os.Looper;

import com.g3c.logic.LQ;
import com.g3c.logic.User;
import com.g3c.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connection to the game server: one JSON object a line, both ways. Writes go through one
 * background thread; a reader thread hands every packet from the server to User on the main
 * thread.
 */
public class CubeiaClient {
	private static CubeiaClient instance;
	/**
	 * A single thread runs logins and writes in the order they were queued.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Socket socket;
	private Writer out;
	private String name, password;

	public static synchronized CubeiaClient getInstance() {
		if (instance == null)
			instance = new CubeiaClient();
		return instance;
	}

	/** Connects to LQ.currentPublicIP (host:port) and logs in. */
	public void login(String name, String password) {
		// Kept so reconnect can log in again.
		this.name = name;
		this.password = password;
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					connect();
					JSONObject login = new JSONObject();
					login.put("evt", "login");
					login.put("N", CubeiaClient.this.name);
					login.put("P", CubeiaClient.this.password);
					write(login.toString());
				} catch (Exception e) {
					Log.e("CubeiaClient", "login: " + e);
					// A connect or write failure becomes a login packet with no Id, so it reaches
					// the player through the normal packet path.
					deliver("{\"evt\":\"login\",\"Msg\":" + JSONObject.quote("Không kết nối được máy chủ: " + e.getMessage()) + "}");
				}
			}
		});
	}

	/** Logs in again with the last name and password. */
	public void reconnect() {
		// close runs at once on the caller's thread, while the new login waits its turn on the
		// sender.
		close();
		login(name, password);
	}

	public void sendServicePacket(final String json) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// With no connection write throws IOException, which is only logged, and the
					// packet is dropped.
					write(json);
				} catch (IOException e) {
					Log.e("CubeiaClient", "send: " + e);
				}
			}
		});
	}

	public synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.e("CubeiaClient", "close: " + e);
			}
		}
		// Cleared even when close throws, so a later write reports not connected.
		socket = null;
		out = null;
	}

	private synchronized void connect() throws IOException {
		close();
		String ip = LQ.currentPublicIP.ip;
		int colon = ip.lastIndexOf(':');
		final Socket s = new Socket();
		// Waits at most 10000 ms for the connection.
		s.connect(new InetSocketAddress(ip.substring(0, colon), Integer.parseInt(ip.substring(colon + 1))), 10000);
		socket = s;
		out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
		// The reader holds its own reference s, so closing or replacing socket ends this thread
		// through an IOException instead of moving it to the new socket.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					// readLine gives null when the server closes the stream, ending the thread
					// quietly.
					for (String line; (line = in.readLine()) != null;)
						deliver(line);
				} catch (IOException e) {
					Log.i("CubeiaClient", "connection closed: " + e);
				}
			}
		}, "CubeiaClient-reader").start();
	}

	private synchronized void write(String json) throws IOException {
		if (out == null)
			throw new IOException("not connected");
		out.write(json + "\n");
		out.flush();
	}

	/**
	 * Parsing runs on the main thread; a line that is not a JSON object is logged and dropped.
	 */
	private void deliver(final String line) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					User.getInstance().onPacket(new JSONObject(line));
				} catch (JSONException e) {
					Log.e("CubeiaClient", "bad packet: " + line);
				}
			}
		});
	}
}
