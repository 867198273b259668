package com.elvano.sdk.platform.module.web;

/**
 * The title bar's right side: style 0 none, 1 more, 2 text, 3 image (url), 4 top-up, 5 share;
 * a tap loads action, or runs it on the device when it reads "x:<function>:<arg>" (x:tel:N).
 */
public class RightButton {
    private static final String LOCAL_PREFIX = "x:";
    private Integer style;
    private String text;
    private String image;
    private String action;

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getAction() {
        return action;
    }

    public boolean isLocalFunction() {
        return action != null && action.startsWith(LOCAL_PREFIX);
    }
}
