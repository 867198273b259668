package com.huawei.cloudappsdk.surface;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.huawei.cloudappsdk.common.Logger;

/**
 * GL view that shows frames handed to setYUVData, redrawing only when a new frame arrives.
 */
public class CasGLSurfaceView extends GLSurfaceView {

    private YuvRenderer renderer;
    public CasGLSurfaceView( Context context) {
        this(context, null);
    }

    public CasGLSurfaceView( Context context, AttributeSet attrs) {
        super(context, attrs);

        Logger.info("CasGLSurfaceView", "CasGLSurfaceView - Start");

        // Set an EGL context client version.
        setEGLContextClientVersion(2);
        // Set a custom view drawer.
        renderer = new YuvRenderer(context);
        // setEGLContextClientVersion must come before setRenderer, and setRenderMode must follow
        // it, or GLSurfaceView throws.
        setRenderer(renderer);
        // To draw a view if its data changed, set the render mode to
        // GLSurfaceView.RENDERMODE_WHEN_DIRTY.
        // To draw a view automatically and continuously, set the render mode to
        // GLSurfaceView.RENDERMODE_CONTINUOUSLY.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        Logger.info("CasGLSurfaceView", "CasGLSurfaceView - done");
    }

    public void setYUVData(int width, int height, byte[] y, byte[] u, byte[] v) {
        if (renderer != null) {
            renderer.setYUVData(width, height, y, u, v);
            // The frame is stored before requestRender so the queued draw finds it.
            requestRender();
            Logger.info("CasGLSurfaceView", "setYUVData - done");
        }
    }
}
