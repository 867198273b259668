/*
 * Holds encoder settings for four quality tiers, High, Medium, Low and LowFlow: bitrate, I-frame
 * interval, frame rate, width, height and IDR rate, each with a default. Setters take a boxed
 * Integer, so a source that supplies only some values leaves the rest at their defaults. A null
 * argument is always ignored. For bitrate and IDR rate, 0 is ignored as well. Every other field
 * stores 0 or a negative value as given. Getters return primitive ints, so a read never yields
 * null.
 */
package com.brisarel.appstreamlib.pojo;

public class VideoParamOffset {
    /**
     * Default bitrates: High (5000000) is twice Medium (2500000), and Medium is five times Low.
     * LowFlow equals Low, so those two tiers differ in frame rate, not bitrate.
     */
    private int bitrateHigh=5000000;
    private int bitrateMedium=2500000;
    private int bitrateLow=500000;
    private int bitrateLowFlow=500000;
    /**
     * Default I-frame intervals are 3 for the two upper tiers and 6 for the two lower ones.
     */
    private int iFrameIntervalHigh=3;
    private int iFrameIntervalMedium=3;
    private int iFrameIntervalLow=6;
    private int iFrameIntervalLowFlow=6;
    /**
     * Default frame rates fall by tier: 30, 30, 18, then 12 for LowFlow.
     */
    private int frameHigh=30;
    private int frameMedium=30;
    private int frameLow=18;
    private int frameLowFlow=12;
    /**
     * High and Medium default to 0 width and height, while the Low tiers default to 360 by 640.
     * Because these setters accept 0, a caller can also set a Low tier to 0.
     */
    private int widthHigh=0;
    private int widthMedium=0;
    private int widthLow=360;
    private int widthLowFlow=360;
    private int heightHigh=0;
    private int heightMedium=0;
    private int heightLow=640;
    private int heightLowFlow=640;
    /**
     * Every IDR rate defaults to 1. Their setters reject 0, so once set, an IDR rate can never
     * become 0.
     */
    private int idrRateHigh=1;
    private int idrRateMedium=1;
    private int idrRateLow=1;
    private int idrRateLowFlow=1;

    public int getBitrateHigh() {
        return bitrateHigh;
    }

    /**
     * The null check runs first, and || short-circuits, so the == 0 test never unboxes null. For
     * example, setBitrateHigh(0) leaves 5000000 in place, while setBitrateHigh(-1) stores -1.
     */
    public void setBitrateHigh(Integer bitrateHigh) {
        if(bitrateHigh==null||bitrateHigh==0){
            return;
        }
        this.bitrateHigh = bitrateHigh;
    }

    public int getBitrateMedium() {
        return bitrateMedium;
    }

    public void setBitrateMedium(Integer bitrateMedium) {
        if(bitrateMedium==null||bitrateMedium==0){
            return;
        }
        this.bitrateMedium = bitrateMedium;
    }

    public int getBitrateLow() {
        return bitrateLow;
    }

    public void setBitrateLow(Integer bitrateLow) {
        if(bitrateLow==null||bitrateLow==0){
            return;
        }
        this.bitrateLow = bitrateLow;
    }

    public int getBitrateLowFlow() {
        return bitrateLowFlow;
    }

    public void setBitrateLowFlow(Integer bitrateLowFlow) {
        if(bitrateLowFlow==null||bitrateLowFlow==0){
            return;
        }
        this.bitrateLowFlow = bitrateLowFlow;
    }

    public int getiFrameIntervalHigh() {
        return iFrameIntervalHigh;
    }

    /**
     * Only null is filtered here, so 0 replaces the default of 3.
     */
    public void setiFrameIntervalHigh(Integer iFrameIntervalHigh) {
        if(iFrameIntervalHigh==null){
            return;
        }
        this.iFrameIntervalHigh = iFrameIntervalHigh;
    }

    public int getiFrameIntervalMedium() {
        return iFrameIntervalMedium;
    }

    public void setiFrameIntervalMedium(Integer iFrameIntervalMedium) {
        if(iFrameIntervalMedium==null){
            return;
        }
        this.iFrameIntervalMedium = iFrameIntervalMedium;
    }

    public int getiFrameIntervalLow() {
        return iFrameIntervalLow;
    }

    public void setiFrameIntervalLow(Integer iFrameIntervalLow) {
        if(iFrameIntervalLow==null){
            return;
        }
        this.iFrameIntervalLow = iFrameIntervalLow;
    }

    public int getiFrameIntervalLowFlow() {
        return iFrameIntervalLowFlow;
    }

    public void setiFrameIntervalLowFlow(Integer iFrameIntervalLowFlow) {
        if (iFrameIntervalLowFlow==null){
            return;
        }
        this.iFrameIntervalLowFlow = iFrameIntervalLowFlow;
    }

    public int getFrameHigh() {
        return frameHigh;
    }

    /**
     * Frame rate accepts 0 and negative values; only null keeps the previous value.
     */
    public void setFrameHigh(Integer frameHigh) {
        if (frameHigh==null){
            return;
        }
        this.frameHigh = frameHigh;
    }

    public int getFrameMedium() {
        return frameMedium;
    }

    public void setFrameMedium(Integer frameMedium) {
        if (frameMedium==null){
            return;
        }
        this.frameMedium = frameMedium;
    }

    public int getFrameLow() {
        return frameLow;
    }

    public void setFrameLow(Integer frameLow) {
        if (frameLow==null){
            return;
        }
        this.frameLow = frameLow;
    }

    public int getFrameLowFlow() {
        return frameLowFlow;
    }

    public void setFrameLowFlow(Integer frameLowFlow) {
        if (frameLowFlow==null){
            return;
        }
        this.frameLowFlow = frameLowFlow;
    }

    public int getWidthHigh() {
        return widthHigh;
    }

    public void setWidthHigh(Integer widthHigh) {
        if (widthHigh==null){
            return;
        }
        this.widthHigh = widthHigh;
    }

    public int getWidthMedium() {
        return widthMedium;
    }

    public void setWidthMedium(Integer widthMedium) {
        if (widthMedium==null){
            return;
        }
        this.widthMedium = widthMedium;
    }

    public int getWidthLow() {
        return widthLow;
    }

    public void setWidthLow(Integer widthLow) {
        if (widthLow==null){
            return;
        }
        this.widthLow = widthLow;
    }

    public int getWidthLowFlow() {
        return widthLowFlow;
    }

    public void setWidthLowFlow(Integer widthLowFlow) {
        if (widthLowFlow==null){
            return;
        }
        this.widthLowFlow = widthLowFlow;
    }

    public int getHeightHigh() {
        return heightHigh;
    }
    /**
     * A null argument leaves the previous height, which is 0 by default for this tier.
     */
    public void setHeightHigh(Integer heightHigh) {
        if (heightHigh==null){
            return;
        }
        this.heightHigh = heightHigh;
    }

    public int getHeightMedium() {
        return heightMedium;
    }

    public void setHeightMedium(Integer heightMedium) {
        if (heightMedium==null){
            return;
        }
        this.heightMedium = heightMedium;
    }

    public int getHeightLow() {
        return heightLow;
    }

    public void setHeightLow(Integer heightLow) {
        if (heightLow==null){
            return;
        }
        this.heightLow = heightLow;
    }

    public int getHeightLowFlow() {
        return heightLowFlow;
    }

    public void setHeightLowFlow(Integer heightLowFlow) {
        if (heightLowFlow==null){
            return;
        }
        this.heightLowFlow = heightLowFlow;
    }

    public int getIdrRateHigh() {
        return idrRateHigh;
    }

    /**
     * Same rule as the bitrate setters: null or 0 keeps the current value, and any other value is
     * stored.
     */
    public void setIdrRateHigh(Integer idrRateHigh) {
        if (idrRateHigh == null || idrRateHigh == 0) {
            return;
        }
        this.idrRateHigh=idrRateHigh;
    }

    public int getIdrRateMedium() {
        return idrRateMedium;
    }

    public void setIdrRateMedium(Integer idrRateMedium) {
        if (idrRateMedium == null || idrRateMedium == 0) {
            return;
        }
        this.idrRateMedium=idrRateMedium;
    }

    public int getIdrRateLow() {
        return idrRateLow;
    }

    public void setIdrRateLow(Integer idrRateLow) {
        if (idrRateLow == null || idrRateLow == 0) {
            return;
        }
        this.idrRateLow=idrRateLow;
    }

    public int getIdrRateLowFlow() {
        return idrRateLowFlow;
    }

    /**
     * For example, setIdrRateLowFlow(0) keeps 1, while setIdrRateLowFlow(2) stores 2.
     */
    public void setIdrRateLowFlow(Integer idrRateLowFlow) {
        if (idrRateLowFlow == null || idrRateLowFlow == 0) {
            return;
        }
        this.idrRateLowFlow=idrRateLowFlow;
    }


}
