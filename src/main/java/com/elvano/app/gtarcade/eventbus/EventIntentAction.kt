/*
 * Holds the string action names, each equal to its constant's own name, that event-bus messages
 * use for user login and logout, downloads, installs, app removal and Wi-Fi changes.
 */
package com.elvano.app.gtarcade.eventbus

object EventIntentAction {
    //用户
    val ACTION_USER_LOGIN = "ACTION_USER_LOGIN"
    val ACTION_USER_LOGOUT = "ACTION_USER_LOGOUT"
    val ACTION_DOWNLOAD_COMPLETE = "ACTION_DOWNLOAD_COMPLETE"
    val ACTION_START_DOWNLOAD = "ACTION_START_DOWNLOAD"
    val ACTION_CLICK_DOWNLOAD = "ACTION_CLICK_DOWNLOAD"
    val ACTION_APP_DELETE = "ACTION_APP_DELETE"
    val ACTION_APK_INSTALL = "ACTION_APK_INSTALL"
    val ACTION_WIFI_STATUS_CHANGE = "ACTION_WIFI_STATUS_CHANGE"
    val ACTION_DOWNLOAD_RETRY = "ACTION_DOWNLOAD_RETRY"
}
