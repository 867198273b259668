/*
 * Pairs a task id string with its DownloadNotification item.
 */
package com.elvano.app.gtarcade.download

data class NotifyListener(val id: String, val notify: DownloadNotification)
