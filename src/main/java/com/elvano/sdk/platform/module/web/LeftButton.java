package com.elvano.sdk.platform.module.web;

import com.elvano.android.framework.json.annotation.JSONField;

/**
 * The title bar's left side: style -1 default (back only when the page can go back), 0 none,
 * 1 back, 2 close, 3 both; closing may first ask (closeTitle, closeMessage).
 */
public class LeftButton {
    private Integer style;
    private boolean confirm;
    private String closeTitle;
    private String closeMessage;
    @JSONField(serialize = false, deserialize = false)
    private boolean showBack;
    @JSONField(serialize = false, deserialize = false)
    private boolean showClose;

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public boolean needConfirm() {
        return confirm;
    }

    public String getCloseTitle() {
        return closeTitle;
    }

    public String getCloseMessage() {
        return closeMessage;
    }
}
