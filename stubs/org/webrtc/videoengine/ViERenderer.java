// Stand-in for the SIP SDK: the video renderer surfaces (video is disabled in the stand-in).
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public final class ViERenderer {

    private ViERenderer() {
    }

    /**
     * Always a plain SurfaceView in this stub, and useOpenGles2 is ignored, while WebRTC can
     * return an OpenGL ES 2 surface.
     */
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGles2) {
        return new SurfaceView(context);
    }

    public static SurfaceView CreateLocalRenderer(Context context) {
        return new SurfaceView(context);
    }
}
