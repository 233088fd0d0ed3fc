// Stand-in for the media-server SDK's SessionOptions: the server URL and the renderers (no video is drawn into them).
package com.norvanix.fpwcsapi.session;

import org.webrtc.SurfaceViewRenderer;

public class SessionOptions {
	private final String url;
	private SurfaceViewRenderer remoteRenderer;
	private SurfaceViewRenderer localRenderer;

	public SessionOptions(String url) {
		this.url = url;
	}

	String getUrl() {
		return url;
	}

	public void setRemoteRenderer(SurfaceViewRenderer renderer) {
		remoteRenderer = renderer;
	}

	public void setLocalRenderer(SurfaceViewRenderer renderer) {
		localRenderer = renderer;
	}
}
