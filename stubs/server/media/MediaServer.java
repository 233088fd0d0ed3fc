// Stand-in for the media server behind the norvanix SDK: answers the Session's connect, play, publish, stop and unpublish requests; no media flows.
package media;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class MediaServer extends WebSocketServer {
	private final CountDownLatch listening = new CountDownLatch(1);
	private final Gson gson = new Gson();
	private volatile Exception failure;

	/** Port 0 picks a free port. */
	public MediaServer(int port) {
		super(new InetSocketAddress("localhost", port));
		setReuseAddr(true);
	}

	public static void main(String[] args) throws InterruptedException {
		MediaServer server = new MediaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		server.start();
		System.out.println("Media server at " + server.url());
	}

	/** Waits until the server listens, then gives its address (ws://localhost:port). */
	public String url() throws InterruptedException {
		listening.await();
		if (failure != null) {
			throw new IllegalStateException("media server did not start", failure);
		}
		return "ws://localhost:" + getPort();
	}

	@Override
	public void onStart() {
		listening.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		// stream name to "play" or "publish"
		conn.setAttachment(new ConcurrentHashMap<String, String>());
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		JsonObject message = gson.fromJson(text, JsonObject.class);
		String action = message.get("action").getAsString();
		if (action.equals("connect")) {
			send(conn, "connected", new JsonObject());
			return;
		}
		Map<String, String> streams = conn.getAttachment();
		String name = message.getAsJsonObject("payload").get("name").getAsString();
		switch (action) {
			case "play":
			case "publish":
				boolean started = streams.putIfAbsent(name, action) == null;
				status(conn, name, !started ? "FAILED" : action.equals("play") ? "PLAYING" : "PUBLISHING");
				break;
			case "stop":
				status(conn, name, streams.remove(name, "play") ? "STOPPED" : "FAILED");
				break;
			case "unpublish":
				status(conn, name, streams.remove(name, "publish") ? "UNPUBLISHED" : "FAILED");
				break;
		}
	}

	private void status(WebSocket conn, String name, String status) {
		JsonObject payload = new JsonObject();
		payload.addProperty("name", name);
		payload.addProperty("status", status);
		send(conn, "streamStatus", payload);
	}

	private void send(WebSocket conn, String action, JsonObject payload) {
		JsonObject message = new JsonObject();
		message.addProperty("action", action);
		message.add("payload", payload);
		conn.send(message.toString());
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			// the server itself failed, e.g. the port is taken
			failure = ex;
			listening.countDown();
		}
		ex.printStackTrace();
	}
}
