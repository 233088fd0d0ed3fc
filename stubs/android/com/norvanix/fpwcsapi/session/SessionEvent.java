// Stand-in for the media-server SDK's SessionEvent: session callbacks, called on the session's background thread.
package com.norvanix.fpwcsapi.session;

import com.norvanix.fpwcsapi.bean.Connection;
import com.norvanix.fpwcsapi.bean.Data;

public interface SessionEvent {
	void onConnected(Connection connection);

	void onDisconnection(Connection connection);

	void onAppData(Data data);

	void onRegistered(Connection connection);
}
