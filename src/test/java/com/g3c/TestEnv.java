package com.g3c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretix.doithuong.g3c.R;
import com.welvivio.ui.langquat.StartActivity;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.GameServer;
import server.WebServer;

/**
 * Both stand-ins on this machine: the web stand-in on 127.0.0.1:80 serving target/test-web (a copy
 * of stubs/sample/web), and a fresh game server on a free port that the copied config names.
 */
public class TestEnv {
	public static final File WEB = new File("target/test-web");
	static WebServer web;
	public static GameServer game;

	/** Starts the web stand-in once and a new game server seeded from the sample players. */
	public static GameServer start() throws Exception {
		return start(new JSONObject(read("stubs/sample/players.json")));
	}

	/** The same, with the game server seeded from the given players. */
	public static GameServer start(JSONObject seed) throws Exception {
		if (web == null) {
			copy(Paths.get("stubs/sample/web"), WEB.toPath());
			try {
				web = new WebServer(80, WEB).start();
			} catch (BindException e) {
				// another sandbox of this run serves the same folder already
			}
		}
		if (game != null)
			game.close();
		game = new GameServer(0, seed).start();
		String config = read("stubs/sample/web/mservices.portal-a.example/3cconfig.json").replace("localhost:7777",
				"localhost:" + game.getPort());
		write("mservices.portal-a.example/3cconfig.json", config);
		return game;
	}

	public static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	/** Writes a file that the web stand-in serves, at host/path. */
	public static void write(String hostPath, String body) throws IOException {
		Path p = new File(WEB, hostPath).toPath();
		Files.createDirectories(p.getParent());
		Files.write(p, body.getBytes("UTF-8"));
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(t);
				else
					Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The launcher, with its config loaded from the web stand-in (start() first). */
	public static StartActivity launch() throws Exception {
		final StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.btn_login).isEnabled());
		return a;
	}

	/** Types the name and password into the launcher and logs in; waits until the condition holds. */
	public static void logIn(StartActivity a, String name, String pass, Callable<Boolean> until) throws Exception {
		((TextView) a.findViewById(R.id.edt_name)).setText(name);
		((TextView) a.findViewById(R.id.edt_pass)).setText(pass);
		a.findViewById(R.id.btn_login).performClick();
		waitFor(until);
	}

	/** The launcher, with new stand-ins, logged in as the given player. */
	public static StartActivity login(String name, String pass) throws Exception {
		start();
		return enter(name, pass);
	}

	/** The launcher, logged in as the given player on the game server running. */
	public static StartActivity enter(String name, String pass) throws Exception {
		final StartActivity a = launch();
		logIn(a, name, pass, () -> a.findViewById(R.id.menu).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Sets up the activity that the screen asked for last, as the system would. */
	public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	public static String avatar(int n) {
		return "http://avatars.game.example/mservices/avatars_dautruong/" + n + ".png";
	}

	/** Ticks the row's checkbox on the list and taps the button that it shows; a delete is confirmed. */
	public static void tick(ListView list, int row, View button, boolean delete) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox).performClick();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		if (delete)
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The text of the last dialog shown. */
	public static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
	}

	/** Sets up the activity of the intent, as the system would after startActivity. */
	public static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	/** Whether the app's connection to the game server is open. */
	public static boolean connected() {
		java.net.Socket s = ReflectionHelpers.getField(com.g3c.network.CubeiaClient.getInstance(), "socket");
		return s != null && !s.isClosed();
	}

	/** The screen comes back to the front, as after the one it opened has finished. */
	public static void resume(android.app.Activity a) {
		ReflectionHelpers.callInstanceMethod(a, "onResume");
	}

	/** Every shown text below the view, one line each. */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "\n" : "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
