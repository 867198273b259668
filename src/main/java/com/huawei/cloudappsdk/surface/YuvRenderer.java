package com.huawei.cloudappsdk.surface;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.huawei.cloudappsdk.common.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Bridges frame data to the GL thread: frames are passed to a YuvTexture that exists only after
 * the surface is created.
 */
public class YuvRenderer implements GLSurfaceView.Renderer {

    private Context context;
    private volatile YuvTexture yuvTexture;

    public YuvRenderer(Context context) {
        this.context = context;
    }

    public void setYUVData(int width, int height, byte[] y, byte[] u, byte[] v) {
        // The volatile field is read once into a local, so a texture created at the same time is
        // seen either fully built or not at all; frames that arrive before the surface exists are
        // dropped.
        YuvTexture texture = yuvTexture;
        if (texture != null) {
            texture.setData(width, height, y, u, v);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // 设置清屏颜色(R,G,B,A)
        GLES20.glClearColor(0.4f, 0.7f, 0.4f, 1.0f);
        // GLSurfaceView runs onSurfaceCreated before the first onDrawFrame on the same thread, so
        // the texture is set here.
        yuvTexture.draw();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 设置视图窗口
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Fully initialised before it is published, so setYUVData never reaches a texture without
        // its program and texture names.
        YuvTexture texture = new YuvTexture(context);
        texture.init();
        yuvTexture = texture;
        Logger.info("LEX:myRender", "GL Surface Created");
    }
}
