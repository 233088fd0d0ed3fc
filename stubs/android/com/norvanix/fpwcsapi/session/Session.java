// Stand-in for the media-server SDK's Session: signals the media server through the committed WebSocketChannelClient and reports its answers; no media flows.
package com.norvanix.fpwcsapi.session;

import com.google.gson.JsonObject;
import com.norvanix.fpwcsapi.bean.Connection;
import com.norvanix.fpwcsapi.bean.StreamStatus;
import com.norvanix.fpwcsapi.util.LooperExecutor;
import com.norvanix.fpwcsapi.ws.WSMessage;
import com.norvanix.fpwcsapi.ws.WebSocketChannelClient;
import com.norvanix.fpwcsapi.ws.WebSocketChannelEvents;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Nothing is reported after disconnect(). */
public class Session {
	private final SessionOptions options;
	private final Map<String, Stream> streams = new ConcurrentHashMap<>();
	private volatile SessionEvent listener;
	private Connection connection;
	private WebSocketChannelClient client;
	/** Open from the socket's open event until closed; only an open session sends. */
	private boolean open;
	private boolean closed;

	public Session(SessionOptions options) {
		this.options = options;
	}

	public void on(SessionEvent listener) {
		this.listener = listener;
	}

	public synchronized void connect(Connection connection) {
		this.connection = connection;
		client = new WebSocketChannelClient(new Events(), new LooperExecutor());
		client.connect(options.getUrl());
	}

	/** Closes the connection; safe to repeat, and before or without connect. */
	public void disconnect() {
		if (close() && client != null) {
			client.disconnect(false);
		}
	}

	/** Never null; a stream of a session that is not open fails when started. */
	public Stream createStream(StreamOptions streamOptions) {
		Stream stream = new Stream(this, streamOptions);
		streams.put(streamOptions.getName(), stream);
		return stream;
	}

	/** Sends a request if the session is open; false otherwise. */
	synchronized boolean send(String action, StreamOptions streamOptions) {
		if (open) {
			client.execute(action, streamOptions);
		}
		return open;
	}

	private synchronized boolean close() {
		boolean wasClosed = closed;
		open = false;
		closed = true;
		return !wasClosed;
	}

	private synchronized boolean isClosed() {
		return closed;
	}

	/** Runs on the client's executor thread. */
	private class Events implements WebSocketChannelEvents {
		@Override
		public void onWebSocketOpen() {
			synchronized (Session.this) {
				if (closed) {
					// disconnect() came while connecting
					client.disconnect(false);
					return;
				}
				open = true;
				client.execute("connect", connection);
			}
		}

		@Override
		public void onWebSocketMessage(WSMessage message) {
			if (isClosed()) {
				return;
			}
			if ("connected".equals(message.getAction())) {
				listener.onConnected(connection);
			} else if ("streamStatus".equals(message.getAction())) {
				JsonObject payload = message.getPayload().getAsJsonObject();
				Stream stream = streams.get(payload.get("name").getAsString());
				if (stream != null) {
					stream.report(StreamStatus.valueOf(payload.get("status").getAsString()));
				}
			}
		}

		@Override
		public void onWebSocketClose(int code) {
			if (close()) {
				listener.onDisconnection(connection);
			}
		}

		@Override
		public void onWebSocketError(String description) {
			onWebSocketClose(-1);
		}
	}
}
