package com.elvano.sdk.platform.module.base;

import com.elvano.android.framework.json.annotation.JSONField;

import java.io.Serializable;

/**
 * What the server asks the SDK to show after a login (a bulletin text), sent to BulletinModel
 * as the "login_action" extra.
 */
public class Action implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "action_content")
    private String actionContent;

    public String getActionContent() {
        return actionContent;
    }
}
