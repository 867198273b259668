/*
 * Keeps process-wide lists of weakly held download observers and of per-game notifications, and
 * fans each download event out to every observer still alive. Each notify method copies the
 * observer list under its lock, then calls the matching DownloadDataSetObserver method outside it.
 * Notifications are keyed by game id, which is how deleteNotify finds, cancels and removes one.
 */
package com.elvano.app.gtarcade.download

import com.liulishuo.filedownloader.BaseDownloadTask

import java.lang.ref.WeakReference

/**
 * Process-wide registry. Observers are held weakly; cleared references are skipped during
 * notify and dropped when an observer unregisters.
 */
object DownloadObservable {
    val mObservers = ArrayList<WeakReference<DownloadDataSetObserver>>()
    val mNotifyListener = ArrayList<NotifyListener>()

    /**
     * contains compares WeakReference instances, not referents. Wrapping one observer twice
     * registers it twice.
     */
    fun registerObserver(observer: WeakReference<DownloadDataSetObserver>) {
        synchronized(this.mObservers) {
            if (!this.mObservers.contains(observer)) {
                this.mObservers.add(observer)
            }
        }
    }

    fun unregisterObserver(observer: WeakReference<DownloadDataSetObserver>) {
        synchronized(this.mObservers) {
            // Callers wrap the observer anew, so the registered reference is found by its referent.
            this.mObservers.removeAll { it.get() == null || it.get() === observer.get() }
        }
    }

    /**
     * A second notification for the same game id replaces the first, so the list keeps one entry
     * per id through this method.
     */
    fun addNotifyListener(id: String, listener: DownloadNotification) {
        synchronized(mNotifyListener) {
            val sub = mNotifyListener.find { it.id == id }
            if (sub != null) {
                mNotifyListener.remove(sub)
            }
            mNotifyListener.add(NotifyListener(id, listener))
        }
    }

    fun removeNotifyListener(id: String) {
        synchronized(mNotifyListener) {
            val sub = mNotifyListener.find { it.id == id }
            if (sub != null) {
                mNotifyListener.remove(sub)
            }
        }
    }

    /**
     * Returns null when no notification is registered for the id.
     */
    fun getNotifyListener(id: String): DownloadNotification? {
        return synchronized(mNotifyListener) { mNotifyListener.find { it.id == id }?.notify }
    }

    fun removeNofityListener() {
        synchronized(mNotifyListener) {
        }
    }

    /**
     * Removes every observer, live or not; notification entries are left as they are.
     */
    fun unregisterAll() {
        synchronized(this.mObservers) {
            this.mObservers.clear()
        }
    }

    /** A copy taken under the lock, so observers may register or leave while one is called. */
    private fun observersSnapshot() = synchronized(this.mObservers) { ArrayList(this.mObservers) }

    /**
     * Callbacks run synchronously on the calling thread in registration order, so a slow observer
     * delays those after it.
     */
    fun notifyProgress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int, gameId: String) {
        for (mObserver in observersSnapshot()) {
            val observer = mObserver.get()
            if (observer != null) {
                observer.progress(task, soFarBytes, totalBytes, gameId)
            }
        }
    }

    fun notifyCompleted(task: BaseDownloadTask, gameId: String) {
        for (mObserver in observersSnapshot()) {
            val observer = mObserver.get()
            observer?.completed(task, gameId)
        }
    }

    fun notifyError(task: BaseDownloadTask?, gameId: String) {
        for (mObserver in observersSnapshot()) {
            val observer = mObserver.get()
            observer?.error(task, gameId)
        }
    }

    fun notifyPaused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int, gameId: String) {
        for (mObserver in observersSnapshot()) {
            val observer = mObserver.get()
            observer?.paused(task, soFarBytes, totalBytes, gameId)
        }
    }

    fun notifyWarn(task: BaseDownloadTask?, gameId: String) {
        for (mObserver in observersSnapshot()) {
            val observer = mObserver.get()
            observer?.warn(task, gameId)
        }
    }
}
