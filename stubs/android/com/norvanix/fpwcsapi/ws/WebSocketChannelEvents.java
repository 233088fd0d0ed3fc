// Stand-in for the media-server SDK's WebSocketChannelEvents: what WebSocketChannelClient reports, on its executor thread.
package com.norvanix.fpwcsapi.ws;

public interface WebSocketChannelEvents {
	void onWebSocketOpen();

	void onWebSocketMessage(WSMessage message);

	void onWebSocketClose(int code);

	void onWebSocketError(String description);
}
