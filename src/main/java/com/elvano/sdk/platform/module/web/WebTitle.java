package com.elvano.sdk.platform.module.web;

import com.elvano.android.framework.json.annotation.JSONField;

/**
 * The title bar a page asks for (URL param extend_params, Base64 JSON): title, bar shown
 * (head 0 hides it), bar colour, left and right buttons. Titles are told apart by their page url.
 */
public class WebTitle {
    @JSONField(serialize = false, deserialize = false)
    private String url;
    private String title;
    private int head = 1;
    private String headBgColor;
    private LeftButton leftButton = new LeftButton();
    private RightButton rightButton;

    public WebTitle() {
    }

    public WebTitle(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public int getHead() {
        return head;
    }

    public String getHeadBgColor() {
        return headBgColor;
    }

    public LeftButton getLeftButton() {
        return leftButton;
    }

    public RightButton getRightButton() {
        return rightButton;
    }

    public void setRightButton(RightButton rightButton) {
        this.rightButton = rightButton;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebTitle && (url == null ? ((WebTitle) o).url == null : url.equals(((WebTitle) o).url));
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
