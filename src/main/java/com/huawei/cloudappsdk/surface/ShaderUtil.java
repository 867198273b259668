package com.huawei.cloudappsdk.surface;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.cloudappsdk.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the GL program of YuvTexture from the GLSL sources in res/raw. Call on the GL thread.
 */
public class ShaderUtil {

    private static final String TAG = "ShaderUtil";

    /**
     * Compiles the shader in a raw resource; a source that writes gl_FragColor is a fragment
     * shader, any other a vertex shader.
     * @return the shader, or 0 when it cannot be read or compiled
     */
    public static int loadShader(Context context, int rawId) {
        String source = readRaw(context, rawId);
        if (source == null) {
            return 0;
        }
        int type = source.contains("gl_FragColor") ? GLES20.GL_FRAGMENT_SHADER : GLES20.GL_VERTEX_SHADER;
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.error(TAG, "compile failed: %s", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Links the two shaders into a program.
     * @return the program, or 0 when a shader is missing or linking fails
     */
    public static int createProgram(int vertexShader, int fragmentShader) {
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Logger.error(TAG, "link failed: %s", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static String readRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.error(TAG, "cannot read shader %d: %s", rawId, e.getMessage());
            return null;
        }
    }
}
