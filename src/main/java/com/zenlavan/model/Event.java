/*
 * Event kinds: enter, leave, video request, and the start and end of video and of broadcast.
 */
package com.zenlavan.model;

public enum Event {
	enter,
	leave,
	video_request,
	video_start,
	video_end,
	broadcast_start,
	broadcast_end
}
