/*
 * Wraps a java_websocket client so that connecting, sending, disconnecting and socket callbacks
 * all run as tasks on one LooperExecutor. The library's callbacks arrive on its own thread and
 * re-post their work to the executor, so after construction the state field is written only inside
 * executor tasks. State moves from NEW to CONNECTED on open, to CLOSED on close, disconnect or an
 * error callback, and to ERROR when connect fails. Outgoing and incoming messages are WSMessage
 * objects converted to and from JSON with Gson. A disconnect may block its executor task until the
 * socket thread signals the close through closeEventLock.
 */
package com.norvanix.fpwcsapi.ws;

import android.util.Log;

import com.norvanix.fpwcsapi.util.LooperExecutor;
import com.google.gson.Gson;

import java.net.URI;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketChannelClient {
    private final WebSocketChannelEvents events;
    private final LooperExecutor executor;
    private WebSocketConnection ws;
    private String wsServerUrl;
    private WebSocketConnectionState state;
    /**
     * Guards closeEvent, which connect resets to false and the socket thread sets in onClose or
     * onError so that a waiting disconnect can stop.
     */
    private final Object closeEventLock = new Object();
    private boolean closeEvent;
    /**
     * Milliseconds passed to Object.wait in disconnect.
     */
    private static final int CLOSE_TIMEOUT = 1000;
    private static final String TAG = "WebSocketChannelClient";

    private enum WebSocketConnectionState {
        NEW, CONNECTED, CLOSED, ERROR
    };

    public WebSocketChannelClient(WebSocketChannelEvents events, LooperExecutor executor) {
        this.executor = executor;
        this.events = events;
        state = WebSocketConnectionState.NEW;
    }

    public WebSocketConnectionState getState() {
        return state;
    }

    public void connect(final String wsUrl) {
        executor.requestStart();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Only NEW allows a connect, and no code path returns to NEW, so one instance
                // makes at most one connection attempt.
                if (state != WebSocketConnectionState.NEW) {
                    Log.e(TAG, "WebSocket is already connected.");
                    return;
                }
                wsServerUrl = wsUrl;
                closeEvent = false;
                Log.d(TAG, "Connecting WebSocket to: " + wsUrl + ".");
                try {
                    ws = new WebSocketConnection(new URI(wsServerUrl));
                    // For wss URLs a TLS context with the platform's default key and trust
                    // managers (both nulls) supplies the socket; ws URLs keep the library's plain
                    // socket.
                    if (wsServerUrl.startsWith("wss://")) {
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, null, new SecureRandom());
                        SSLSocketFactory factory = sslContext.getSocketFactory();
                        ws.setSocket(factory.createSocket());
                    }
                    // In java_websocket this call returns before the handshake finishes; the
                    // outcome comes back through onOpen or onError.
                    ws.connect();
                } catch (Exception e) {
                    // Any failure here (bad URI, TLS setup, socket creation) ends in ERROR, which
                    // also blocks later sends.
                    reportError("URI error: " + e.getMessage());
                }
            }
        });
    }

    public void execute(String command) {
        execute(command, null);
    }

    /**
     * Sends a WSMessage built from the action and payload, serialised to JSON. In NEW, ERROR and
     * CLOSED the message is only logged and dropped.
     */
    public void execute(final String command, final Object message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Built before the state check so that a dropped message still appears in the log.
                WSMessage msgObj = new WSMessage(command, message);
                switch (state) {
                    case NEW:
                        Log.d(TAG, "WS NOT CONNECTED: " + msgObj);
                        return;
                    case ERROR:
                        Log.e(TAG, "WebSocket send() in error or closed state : " + msgObj);
                        return;
                    case CLOSED:
                        Log.d(TAG, "WebSocket send() in closed state : " + msgObj);
                        return;
                    case CONNECTED:
                        break;
                }
                Gson gson = new Gson();
                String json = gson.toJson(msgObj);
                ws.send(json);
            }
        });
    }

    public void disconnect(boolean waitForComplete) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Disconnect WebSocket. State: " + state);
                // From NEW or CLOSED the task only logs.
                if (state == WebSocketConnectionState.CONNECTED || state == WebSocketConnectionState.ERROR) {
                    if (ws != null) {
                        ws.close();
                    }
                    // Set before onClose arrives, so sends queued after this task are dropped at
                    // once.
                    state = WebSocketConnectionState.CLOSED;

                    // Wait for the websocket close event.
                    if (waitForComplete) {
                        // If closeEvent is already true nothing waits; otherwise the break ends
                        // the loop after one wait of at most CLOSE_TIMEOUT, notified or not, while
                        // an interrupt logs and waits again.
                        synchronized (closeEventLock) {
                            while (!closeEvent) {
                                try {
                                    closeEventLock.wait(CLOSE_TIMEOUT);
                                    break;
                                } catch (InterruptedException e) {
                                    Log.e(TAG, "Wait error: " + e.toString());
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "Disconnecting WebSocket done.");
            }
        });
    }

    private void reportError(final String errorMessage) {
        Log.e(TAG, errorMessage);
        // Only the first error reaches the listener; later ones are only logged while the state
        // stays ERROR.
        if (state != WebSocketConnectionState.ERROR) {
            state = WebSocketConnectionState.ERROR;
            events.onWebSocketError(errorMessage);
        }
    }

    private class WebSocketConnection extends WebSocketClient {
        public WebSocketConnection(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            Log.d(TAG, "WebSocket connection opened to: " + wsServerUrl);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Set on the executor thread, so sends queued before this task runs are still
                    // dropped as NEW.
                    state = WebSocketConnectionState.CONNECTED;
                    events.onWebSocketOpen();
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            Log.d(TAG, "WSS->C: " + message);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Messages that arrive after disconnect or close have set CLOSED are discarded
                    // unparsed.
                    if (state == WebSocketConnectionState.CONNECTED) {
                        Gson g = new Gson();
                        WSMessage msg = g.fromJson(message, WSMessage.class);
                        events.onWebSocketMessage(msg);
                    }
                }
            });
        }

        @Override
        public void onClose(final int code, final String reason, final boolean remote) {
            Log.d(TAG, "WebSocket connection closed. Code: " + code + ". Reason: " + reason + ". State: " + state);
            // Signals a waiting disconnect from the socket's thread: the disconnect task holds the
            // executor thread while it waits.
            synchronized (closeEventLock) {
                closeEvent = true;
                closeEventLock.notify();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The listener receives the close code the library reports.
                    state = WebSocketConnectionState.CLOSED;
                    events.onWebSocketClose(code);
                }
            });
        }

        @Override
        public void onError(final Exception ex) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // An error whose message is exactly "ssl == null" is ignored: state,
                    // closeEvent and the listener are left untouched.
                    if ("ssl == null".equals(ex.getMessage())) return;
                    Log.d(TAG, "WebSocket connection closed. Exception: " + ex + ". State: " + state, ex);
                    synchronized (closeEventLock) {
                        closeEvent = true;
                        closeEventLock.notify();
                    }
                    // Other errors are reported as a close with code -1 rather than through
                    // reportError, so the state becomes CLOSED, not ERROR.
                    state = WebSocketConnectionState.CLOSED;
                    events.onWebSocketClose(-1);
                }
            });
        }
    }
}
