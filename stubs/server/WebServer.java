// Stand-in for the web services (not rebuilt here): answers GET /path?query with the file
// <folder>/<Host header>/<path> (query ignored), 404 when there is none. Links in the app have no
// port, so it listens on 127.0.0.1:80; stubs/hosts points the app's host names here.
// Run: java server.WebServer <folder> [port]
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;

public class WebServer extends SocketServer {
	private final File root;

	public WebServer(int port, File root) throws IOException {
		super(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
		this.root = root;
	}

	public static void main(String[] args) throws Exception {
		WebServer ws = new WebServer(args.length > 1 ? Integer.parseInt(args[1]) : 80, new File(args[0]));
		System.out.println("web stand-in on port " + ws.getPort() + " serving " + ws.root);
		ws.serve();
	}

	/** Serves on a background thread. */
	public WebServer start() {
		startServing();
		return this;
	}

	@Override
	void answer(Socket s) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		String[] request = in.readLine().split(" ");
		String host = "";
		for (String h; (h = in.readLine()) != null && h.length() > 0;)
			if (h.toLowerCase().startsWith("host:"))
				host = h.substring(5).trim().replaceFirst(":\\d+$", "");
		String path = URLDecoder.decode(request[1].split("\\?")[0], "UTF-8");
		File file = new File(new File(root, host), path);
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : ("no file " + host + path).getBytes("UTF-8");
		String type = path.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8";
		OutputStream out = s.getOutputStream();
		out.write(((file.isFile() ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		if (!request[0].equals("HEAD"))
			out.write(body);
		out.flush();
	}
}
