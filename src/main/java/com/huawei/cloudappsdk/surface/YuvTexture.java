/*
 * Draws one planar YUV frame on a full-screen quad: the Y plane is uploaded as a full-size
 * luminance texture and the U and V planes as half-width, half-height ones, and the shader program
 * combines them through three samplers. setData stores the three planes; draw, on the GL thread,
 * uploads them, draws, and then drops them, so each frame is drawn at most once. init must run on
 * the GL thread before draw, since it builds the program, looks up the attribute and uniform
 * handles and creates the three texture names that draw uses.
 */
package com.huawei.cloudappsdk.surface;

import android.content.Context;

import com.huawei.cloudappsdk.R;
import com.huawei.cloudappsdk.common.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class YuvTexture {
    private Context context;
    private int width;
    private int height;
    /**
     * VERTICES has 12 floats, so this is 4 vertices, the count passed to glDrawArrays.
     */
    private final int vertexCount = VERTICES.length / 3;
    // 每个顶点3个float，共12字节
    private final int stride = 12;
    private int program;
    // 纹理ID
    private int[] textures;

    private int positionHandle;
    private int texCoordHandle;
    private int samplerYHandle;
    private int samplerUHandle;
    private int samplerVHandle;

    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * Order bottom-left, bottom-right, top-left, top-right, which a triangle strip turns into two
     * triangles covering the whole viewport.
     */
    static float[] VERTICES = {
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f};
    /**
     * The v coordinate is flipped against the vertices, for example bottom-left (-1,-1) maps to
     * (0,1), so the first image row appears at the top of the screen.
     */
    static float[] TEX_COORDS = {
            0.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f,
            1.0f, 0.0f, 0.0f
    };
    /**
     * Direct buffers in native byte order, 4 bytes per float, are what glVertexAttribPointer reads
     * from; each is rewound to position 0 after the put so reading starts at the first vertex.
     */
    public YuvTexture(Context context) {
        this.context = context;
        // 顶点坐标
        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(VERTICES);
        ((Buffer) vertexBuffer).position(0);
        // 纹理坐标
        texCoordBuffer = ByteBuffer.allocateDirect(TEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TEX_COORDS);
        ((Buffer) texCoordBuffer).position(0);
    }

    public void init() {
        Logger.info("LEX:Texture420", "initYUV");

        int vertexShader = ShaderUtil.loadShader(this.context, R.raw.vertex_shader);
        int fragmentShader = ShaderUtil.loadShader(this.context, R.raw.fragment_shader);
        // 创建OpenGL ES程序，注意：需要在OpenGL渲染线程中创建，否则无法渲染
        program = ShaderUtil.createProgram(vertexShader, fragmentShader);
        // 如果程序创建成功
        if(program > 0) {
            // Handles and textures are set only in this branch; if program creation fails they
            // keep their defaults.
            Logger.info("LEX:Texture420", "initYUV - createProgram succ");

            // 获取顶点着色器的位置的句柄
            positionHandle = glGetAttribLocation(program, "av_Position");
            texCoordHandle = glGetAttribLocation(program, "af_Position");
            // 获取纹理的句柄
            samplerYHandle = glGetUniformLocation(program, "sampler_y");
            samplerUHandle = glGetUniformLocation(program, "sampler_u");
            samplerVHandle = glGetUniformLocation(program, "sampler_v");
            textures = new int[3];

            // 创建纹理
            glGenTextures(3, textures, 0);
            // Each of the three textures gets edge clamping and linear filtering, so sampling at
            // the quad edges does not wrap and scaled frames are smoothed.
            for(int texture : textures) {
                Logger.info("LEX:Texture420", "initYUV - glBindTexture");

                // 绑定纹理
                glBindTexture(GL_TEXTURE_2D, texture);
                // 设置环绕方向S为边缘截取
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                // 设置环绕方向T为边缘截取
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                // 设置缩小过滤为线性过滤
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                // 设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            }

            Logger.info("LEX:Texture420", "initYUV - done");
        }
    }

    /**
     * ByteBuffer.wrap shares the caller's arrays instead of copying them, so the arrays must stay
     * unchanged until draw has uploaded them.
     */
    public void setData(int width, int height, byte[] y, byte[] u, byte[] v) {
        this.width = width;
        this.height = height;
        this.yBuffer = ByteBuffer.wrap(y);
        this.uBuffer = ByteBuffer.wrap(u);
        this.vBuffer = ByteBuffer.wrap(v);
    }

    public void draw() {

        // Draws only when data is pending and the frame is wider than 480 and taller than 640; for
        // example 720x1280 is drawn, while 480x800 is skipped because the width is not above 480.
        if (width > 480 && height > 640 && yBuffer != null && uBuffer != null && vBuffer != null) {
            // 使用OpenGL程序
            glUseProgram(program);
            // 启用顶点位置句柄
            glEnableVertexAttribArray(positionHandle);
            // 准备坐标数据
            glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, stride, vertexBuffer);
            // 启用顶点纹理坐标句柄
            glEnableVertexAttribArray(texCoordHandle);
            glVertexAttribPointer(texCoordHandle, 3, GL_FLOAT, false, stride, texCoordBuffer);

            // 激活第一个纹理
            glActiveTexture(GL_TEXTURE0);
            // 绑定第一个纹理
            glBindTexture(GL_TEXTURE_2D, textures[0]);
            // 这里可以实现渲染YUV，令texture0渲染Y，texture1渲染U，texture2渲染V
            // 把数据源给第一个纹理句柄
            glTexImage2D(GL_TEXTURE_2D, 0,
                    GL_LUMINANCE, width, height,
                    0, GL_LUMINANCE,
                    GL_UNSIGNED_BYTE,
                    yBuffer);
            // 激活第二个纹理
            glActiveTexture(GL_TEXTURE1);
            // 绑定第二个纹理
            glBindTexture(GL_TEXTURE_2D, textures[1]);
            // Chroma planes are half size in each direction via shift, for example 720x1280 gives
            // 360x640; an odd width such as 721 rounds down to 360.
            glTexImage2D(GL_TEXTURE_2D,
                    0, GL_LUMINANCE,
                    width>>1, height>>1,
                    0, GL_LUMINANCE,
                    GL_UNSIGNED_BYTE,
                    uBuffer);
            // 激活第三个纹理
            glActiveTexture(GL_TEXTURE2);
            // 绑定第三个纹理
            glBindTexture(GL_TEXTURE_2D, textures[2]);
            glTexImage2D(GL_TEXTURE_2D, 0,
                    GL_LUMINANCE,
                    width >> 1,
                    height >> 1, 0,
                    GL_LUMINANCE,
                    GL_UNSIGNED_BYTE,
                    vBuffer);
            // 给Y分量纹理句柄赋值
            glUniform1i(samplerYHandle, 0);
            // 给U分量纹理句柄赋值
            glUniform1i(samplerUHandle, 1);
            // 给V分量纹理句柄赋值
            glUniform1i(samplerVHandle, 2);
            // 绘制
            glDrawArrays(GL_TRIANGLE_STRIP, 0, vertexCount);

            ((Buffer) yBuffer).clear();
            ((Buffer) uBuffer).clear();
            ((Buffer) vBuffer).clear();
            // Dropping the buffers means a redraw without a new setData fails the null check and
            // draws nothing; clear above only resets position and limit and does not erase the
            // data.
            yBuffer = null;
            uBuffer = null;
            vBuffer = null;

            // 禁用顶点纹理坐标句柄
            glDisableVertexAttribArray(texCoordHandle);
            // 禁用顶点位置句柄
            glDisableVertexAttribArray(positionHandle);

            // Both attribute arrays are disabled above, so the GL state is left as it was before
            // the draw.
            Logger.info("LEX:Texture420", "draw - cycle - done - Exit");
        }
    }
}
