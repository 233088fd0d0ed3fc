// Stand-in for the media-server SDK's Stream: plays or publishes one named stream through its Session; answers come as StreamStatus values.
package com.norvanix.fpwcsapi.session;

import com.norvanix.fpwcsapi.bean.StreamStatus;

public class Stream {
	private final Session session;
	private final StreamOptions options;
	private volatile StreamStatusEvent listener;
	/** "play" or "publish" while started, else null. */
	private volatile String started;

	Stream(Session session, StreamOptions options) {
		this.session = session;
		this.options = options;
	}

	public void on(StreamStatusEvent listener) {
		this.listener = listener;
	}

	public void play() {
		start("play");
	}

	public void publish() {
		start("publish");
	}

	/** Safe to repeat, and on a stream never started or of a closed session. */
	public void stop() {
		String action = started;
		started = null;
		if (action != null) {
			session.send("publish".equals(action) ? "unpublish" : "stop", options);
		}
	}

	private void start(String action) {
		started = action;
		if (!session.send(action, options)) {
			started = null;
			report(StreamStatus.FAILED);
		}
	}

	void report(StreamStatus status) {
		if (listener != null) {
			listener.onStreamStatus(this, status);
		}
	}
}
