// Stand-in for the media-server SDK's StreamStatus: the states the server reports for a stream.
package com.norvanix.fpwcsapi.bean;

public enum StreamStatus {
	PLAYING, PUBLISHING, STOPPED, UNPUBLISHED, LOCAL_STREAM_STOPPED, FAILED
}
