// Stand-in for the media-server SDK's StreamStatusEvent: a stream's status changes, called on the session's background thread.
package com.norvanix.fpwcsapi.session;

import com.norvanix.fpwcsapi.bean.StreamStatus;

public interface StreamStatusEvent {
	void onStreamStatus(Stream stream, StreamStatus status);
}
