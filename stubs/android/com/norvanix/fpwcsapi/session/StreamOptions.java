// Stand-in for the media-server SDK's StreamOptions: the stream name and constraints, sent as the payload of stream requests.
package com.norvanix.fpwcsapi.session;

import com.norvanix.fpwcsapi.constraints.Constraints;

public class StreamOptions {
	private final String name;
	private Constraints constraints;

	public StreamOptions(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	public void setConstraints(Constraints constraints) {
		this.constraints = constraints;
	}
}
