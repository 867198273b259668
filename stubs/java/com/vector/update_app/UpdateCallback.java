/*
 * Stand-in for the update-app library (com.vector.update_app, not served): what a version check
 * reports back. parseJson turns the server's answer into an offer; a newer version shows the
 * update dialog, otherwise noNewApp is called.
 */
package com.vector.update_app;

public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean bean, UpdateAppManager manager) {
        manager.showDialog(bean);
    }

    protected void noNewApp(String error) {
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }
}
