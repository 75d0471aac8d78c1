// Stand-in for the game server (not rebuilt here): TCP, one JSON object a line both ways, players
// and mailboxes kept in memory, seeded from a JSON file {"players":[{"N","P","AG","mails":[…]}]}.
// Run: java server.GameServer <seed.json> [port]
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer extends SocketServer {
	static final int PAGE = 10;
	private final Map<String, JSONObject> players = new LinkedHashMap<String, JSONObject>();
	private int nextPlayerId = 17, nextMailId = 1;

	/** Port 0 takes a free port. */
	public GameServer(int port, JSONObject seed) throws IOException, JSONException {
		super(new ServerSocket(port));
		JSONArray list = seed.optJSONArray("players");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			addPlayer(p);
			JSONArray mails = p.optJSONArray("mails");
			for (int j = 0; mails != null && j < mails.length(); j++)
				nextMailId = Math.max(nextMailId, mails.getJSONObject(j).getInt("Id") + 1);
		}
	}

	public static void main(String[] args) throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(args[0]).toPath()), "UTF-8"));
		GameServer gs = new GameServer(args.length > 1 ? Integer.parseInt(args[1]) : 7777, seed);
		System.out.println("game server on port " + gs.getPort());
		gs.serve();
	}

	/** Serves on a background thread. */
	public GameServer start() {
		startServing();
		return this;
	}

	/** One player's connection: log-in first, then their packets. */
	@Override
	void answer(Socket s) throws Exception {
		JSONObject player = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
		for (String line; (line = in.readLine()) != null;) {
			JSONObject p = new JSONObject(line);
			JSONObject answer;
			synchronized (this) {
				if (p.optString("evt").equals("login")) {
					player = login(p);
					answer = player != null ? loggedIn(player) : reply("login").put("Msg", "Sai mật khẩu");
				} else {
					answer = player == null ? null : handle(player, p);
				}
			}
			if (answer != null) {
				out.write(answer + "\n");
				out.flush();
			}
		}
	}

	private JSONObject addPlayer(JSONObject p) throws JSONException {
		p.put("Id", String.valueOf(nextPlayerId++));
		if (!p.has("mails"))
			p.put("mails", new JSONArray());
		players.put(p.getString("N").toLowerCase(), p);
		return p;
	}

	/** The player of the name and password; a new name is made with the password given. */
	private JSONObject login(JSONObject p) throws JSONException {
		JSONObject player = players.get(p.getString("N").toLowerCase());
		if (player == null)
			return addPlayer(new JSONObject().put("N", p.getString("N")).put("P", p.getString("P")).put("AG", 50000));
		return player.getString("P").equals(p.getString("P")) ? player : null;
	}

	private JSONObject loggedIn(JSONObject player) throws JSONException {
		int unread = 0;
		for (JSONObject m : mails(player))
			if (!m.getBoolean("S"))
				unread++;
		return reply("login").put("Id", player.getString("Id")).put("N", player.getString("N"))
				.put("AG", player.getInt("AG")).put("Cmsg", unread);
	}

	private static JSONObject reply(String evt) throws JSONException {
		return new JSONObject().put("evt", evt);
	}

	private static List<JSONObject> mails(JSONObject player) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray mails = player.getJSONArray("mails");
		for (int i = 0; i < mails.length(); i++)
			list.add(mails.getJSONObject(i));
		return list;
	}

	private static JSONObject mail(JSONObject player, int id) throws JSONException {
		for (JSONObject m : mails(player))
			if (m.getInt("Id") == id)
				return m;
		return null;
	}

	private static int gold(JSONObject player, int change) throws JSONException {
		player.put("AG", player.getInt("AG") + change);
		return player.getInt("AG");
	}

	JSONObject handle(JSONObject player, JSONObject p) throws JSONException {
		String evt = p.getString("evt");
		if (evt.equals("15"))
			return mailPage(player, p.getInt("T"), p.getInt("P"));
		if (evt.equals("rm")) {
			JSONObject m = mail(player, p.getInt("Id"));
			if (m != null)
				m.put("S", true);
			return null;
		}
		if (evt.equals("dm")) {
			JSONArray ids = p.getJSONArray("L");
			JSONArray kept = new JSONArray();
			for (JSONObject m : mails(player)) {
				boolean deleted = false;
				for (int i = 0; i < ids.length(); i++)
					deleted |= ids.getInt(i) == m.getInt("Id");
				if (!deleted)
					kept.put(m);
			}
			player.put("mails", kept);
			return null;
		}
		if (evt.equals("gm")) {
			int sum = 0;
			JSONArray ids = p.getJSONArray("L");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject m = mail(player, ids.getInt(i));
				if (m != null) {
					sum += m.getInt("AG");
					m.put("AG", 0);
				}
			}
			return reply("gm").put("AG", gold(player, sum)).put("Msg", "Bạn đã nhận " + sum + " Gold");
		}
		if (evt.equals("sm")) {
			JSONObject to = players.get(p.getString("To").toLowerCase());
			if (to == null)
				return reply("sm").put("Msg", "Không tìm thấy người chơi " + p.getString("To"));
			JSONArray box = to.getJSONArray("mails");
			box.put(new JSONObject().put("D", false).put("T", 11).put("Time", System.currentTimeMillis()).put("AG", 0)
					.put("S", false).put("To", to.getString("N")).put("Vip", 0).put("Msg", p.getString("Msg"))
					.put("Id", nextMailId++).put("I", box.length()).put("From", player.getString("N")));
			return reply("sm").put("Msg", "Đã gửi thư tới " + to.getString("N"));
		}
		if (evt.equals("fb")) {
			int ag = p.getInt("AG");
			if (ag <= 0 || ag > player.getInt("AG"))
				return reply("fb").put("Msg", "Không đủ Gold để đặt cược " + ag);
			return reply("fb").put("AG", gold(player, -ag)).put("Msg", "Đặt cược thành công " + ag + " Gold cho trận " + p.get("ID"));
		}
		if (evt.equals("pf")) {
			player.put("profile", p);
			return reply("pf").put("Msg", "Cập nhật thông tin thành công");
		}
		if (evt.equals("xs")) {
			int total = 0;
			JSONArray bets = p.getJSONArray("L");
			for (int i = 0; i < bets.length(); i++)
				total += bets.getJSONObject(i).getInt("AG");
			if (total <= 0 || total > player.getInt("AG"))
				return reply("xs").put("Msg", "Không đủ Gold để đặt " + total);
			return reply("xs").put("AG", gold(player, -total));
		}
		return null;
	}

	private JSONObject mailPage(JSONObject player, int type, int page) throws JSONException {
		List<JSONObject> box = new ArrayList<JSONObject>();
		for (JSONObject m : mails(player))
			if (m.getInt("T") == type && !m.getBoolean("D"))
				box.add(m);
		Collections.sort(box, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("Time"), a.optLong("Time"));
			}
		});
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(box.size(), page * PAGE); i++)
			list.put(box.get(i));
		return reply("15").put("T", type).put("P", page).put("TP", Math.max(1, (box.size() + PAGE - 1) / PAGE)).put("L", list);
	}
}
