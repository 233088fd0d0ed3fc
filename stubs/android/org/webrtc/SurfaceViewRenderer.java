// Stand-in for WebRTC's SurfaceViewRenderer: a plain SurfaceView; no video is rendered into it.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
	private RendererCommon.ScalingType scalingType;

	public SurfaceViewRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScalingType(RendererCommon.ScalingType scalingType) {
		this.scalingType = scalingType;
	}
}
