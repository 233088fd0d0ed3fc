// Stand-in for the media-server SDK's Constraints: whether a published stream carries audio and video.
package com.norvanix.fpwcsapi.constraints;

public class Constraints {
	private final boolean audio;
	private final boolean video;

	public Constraints(boolean audio, boolean video) {
		this.audio = audio;
		this.video = video;
	}
}
