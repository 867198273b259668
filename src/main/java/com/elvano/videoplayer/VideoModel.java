/*
 * A plain data holder for one video: its id, four URL fields, four size fields, title, cover image
 * URL, display type and duration. Every String getter except getVid turns null into an empty
 * string, so callers can use those values without null checks. The type is supplied at
 * construction through the TYPE annotation, which limits the argument to the four TYPE_ constants.
 */
package com.elvano.videoplayer;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoModel {
    /**
     * SOURCE retention drops the annotation from compiled classes, so the restriction is checked
     * only by lint and the compiler, never at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
//    定义注解参数信息
    @IntDef({TYPE_NORMAL, TYPE_LIST_TITLE, TYPE_FINDER, TYPE_DETAILS})
    public @interface TYPE {
    }

    public static final int TYPE_NORMAL = 161;
    public static final int TYPE_LIST_TITLE = 162;
    public static final int TYPE_DETAILS = 163;
    public static final int TYPE_FINDER = 164;

    /**
     * Unlike the other String fields, this one is returned as stored, so getVid can return null
     * when it was never set.
     */
    private String vid;

    private String url;

    private String m3u8SdUrl;

    private String sdUrl;

    private String mp4SdUrl;

    private String title;

    private String imageUrl;

    /**
     * Size fields stay 0 until their setters are called.
     */
    private long playSize;

    private long m3u8Sdsize;

    private long sdsize;

    private long mp4Sdsize;

    private int videoType;

    private int duration;

    /**
     * No no-arg constructor exists, so every instance must be given a type.
     */
    public VideoModel(@VideoModel.TYPE int type) {
        videoType = type;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getM3u8SdUrl() {
        return m3u8SdUrl == null ? "" : m3u8SdUrl;
    }

    public void setM3u8SdUrl(String m3u8SdUrl) {
        this.m3u8SdUrl = m3u8SdUrl;
    }

    public String getSdUrl() {
        return sdUrl == null ? "" : sdUrl;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    public String getMp4SdUrl() {
        return mp4SdUrl == null ? "" : mp4SdUrl;
    }

    public void setMp4SdUrl(String mp4SdUrl) {
        this.mp4SdUrl = mp4SdUrl;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getPlaySize() {
        return playSize;
    }

    public void setPlaySize(long playSize) {
        this.playSize = playSize;
    }

    public long getM3u8Sdsize() {
        return m3u8Sdsize;
    }

    public void setM3u8Sdsize(long m3u8Sdsize) {
        this.m3u8Sdsize = m3u8Sdsize;
    }

    public long getSdsize() {
        return sdsize;
    }

    public void setSdsize(long sdsize) {
        this.sdsize = sdsize;
    }

    public long getMp4Sdsize() {
        return mp4Sdsize;
    }

    public void setMp4Sdsize(long mp4Sdsize) {
        this.mp4Sdsize = mp4Sdsize;
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * The parameter has no TYPE annotation, so lint does not restrict what is passed here, unlike
     * the constructor.
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
