// Stand-in for WebRTC's RendererCommon: the scaling type a renderer is given.
package org.webrtc;

public class RendererCommon {
	public enum ScalingType {
		SCALE_ASPECT_FIT
	}
}
