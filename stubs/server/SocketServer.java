// Part of the stand-in servers (not rebuilt here): accepts connections and answers each on a
// thread of its own.
package server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

abstract class SocketServer {
	final ServerSocket server;

	SocketServer(ServerSocket server) {
		this.server = server;
	}

	/** Answers one connection; the socket is closed afterwards. */
	abstract void answer(Socket s) throws Exception;

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	/** Serves on a background thread. */
	void startServing() {
		daemon(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		});
	}

	void serve() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				daemon(new Runnable() {
					@Override
					public void run() {
						try {
							answer(s);
						} catch (Exception e) {
							System.out.println("connection ended: " + e);
						} finally {
							try {
								s.close();
							} catch (IOException e) {
								// already closed
							}
						}
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stand-in");
		t.setDaemon(true);
		t.start();
	}
}
