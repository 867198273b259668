/*
 * Mirrors each edit the soft keyboard makes in the local view to the remote side through
 * JNIWrapper.sendInputMethodData, always with (byte) 14 as the first argument, and also applies
 * most of them to the wrapped local connection. Text-changing calls send first and then call the
 * delegate; they return true whatever the delegate reports. Queries such as the cursor caps mode,
 * the selected text or the text around the cursor go only to the local delegate. The first
 * getExtractedText call is the one exception that waits for a reply: it blocks on a static queue
 * shared by every instance until takeResponse yields a message.
 */
package com.huawei.cloudappsdk.surface;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import com.huawei.cloudappsdk.common.CasMessage;
import com.huawei.cloudappsdk.common.Logger;
import com.huawei.cloudappsdk.jniwrapper.JNIWrapper;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

class RemoteInputConnection implements InputConnection {
    /**
     * Static, so it is shared by every connection; the Done path resets it to false.
     */
    public static final AtomicBoolean editorActionPending = new AtomicBoolean(false);
    public static final AtomicBoolean connectionActive = new AtomicBoolean(false);
    /**
     * The framework connection created by the view; every call that is not purely remote is passed
     * to it.
     */
    private InputConnection delegate;
    /**
     * False when the editor asked for no fullscreen; then getExtractedText returns null and Done
     * does not hide the keyboard.
     */
    private boolean sendRemote;
    private KeyboardEditText editText;
    /**
     * True only until the first remote extract has been copied into the view, so the blocking
     * round trip happens at most once per connection.
     */
    private boolean firstTime;
    /**
     * Holds replies from the remote side; it is also the monitor that takeResponse waits on, so
     * anything that adds to it must do so inside a block synchronized on the queue and call
     * notify.
     */
    private static final Queue<CasMessage> extractQueue = new LinkedList<>();

    RemoteInputConnection(@NonNull final InputConnection connection, KeyboardEditText editText, final boolean sendRemote) {
        this.delegate = connection;
        this.sendRemote = sendRemote;
        this.editText = editText;
        this.firstTime = true;
        Logger.error("RInputConnection", "Create a RInputConnection. firsttime = " + firstTime);
    }

    /**
     * Waits for and takes the next response of the remote input method.
     * @return the response, or null if interrupted
     */
    @Nullable
    public static CasMessage takeResponse() {
        // The loop, not a single wait, guards against spurious wakeups: the caller only proceeds
        // once an element is really present.
        synchronized (extractQueue) {
            while (extractQueue.size() <= 0) {
                try {
                    extractQueue.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Replies are taken in FIFO order, so each remote request pairs with the oldest unread
            // reply.
            return extractQueue.remove();
        }
    }

    @Override
    public boolean beginBatchEdit() {

        // The remote side is told first, so a batch opened here is also opened remotely before any
        // local edits are made.
        final CasMessage message = new CasMessage();
        message.setCommand("beginBatchEdit");
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.beginBatchEdit();
        return true;
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return delegate.clearMetaKeyStates(states);
    }

    @Override
    public void closeConnection() {
        // Only informs the remote side; the delegate connection is not closed here.
        final CasMessage message = new CasMessage();
        message.setCommand("closeConnection");
        JNIWrapper.sendInputMethodData((byte) 14, message);
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return delegate.commitCompletion(text);
    }

    @RequiresApi(api = 25)
    @Override
    public boolean commitContent(@NonNull final InputContentInfo inputContentInfo, final int flags, @Nullable final Bundle opts) {
        return delegate.commitContent(inputContentInfo, flags, opts);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return delegate.commitCorrection(correctionInfo);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        final CasMessage message = new CasMessage();
        // The text is flattened to a String, so spans and styling are not sent; text must not be
        // null or toString throws.
        message.setCommandText("commitText", text.toString(), newCursorPosition);
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.commitText(text, newCursorPosition);
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        final CasMessage message = new CasMessage();
        // Lengths are sent as given; for example (2, 0) removes two characters before the cursor
        // on both sides.
        message.setCommandInts("deleteSurroundingText", beforeLength, afterLength);
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.deleteSurroundingText(beforeLength, afterLength);
        return true;
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        final CasMessage message = new CasMessage();
        message.setCommandInts("deleteSurroundingTextInCodePoints", beforeLength, afterLength);
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        return true;
    }

    @Override
    public boolean endBatchEdit() {
        final CasMessage message = new CasMessage();
        message.setCommand("endBatchEdit");
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.endBatchEdit();
        return true;
    }

    @Override
    public boolean finishComposingText() {
        final CasMessage message = new CasMessage();
        message.setCommand("finishComposingText");
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.finishComposingText();
        return true;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return delegate.getCursorCapsMode(reqModes);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        // Returning null tells the keyboard no extracted text is available, which keeps it out of
        // extract mode.
        if (!sendRemote) {
            return null;
        }
        ExtractedText extra = delegate.getExtractedText(request, flags);

        // After the first call, the local extract is returned without asking the remote side.
        if (firstTime) {
            final CasMessage message = new CasMessage();
            message.setCommandRange("getExtractedText", request.flags, request.hintMaxChars, request.hintMaxLines, request.token, flags);
            JNIWrapper.sendInputMethodData((byte) 14, message);
           // Blocks the calling thread until a reply is queued; an interrupt makes takeResponse
           // return null, and then this method returns null.
           CasMessage input = takeResponse();
           if (input == null){
               Logger.error("RInputConnection", "extra is null");
               return null;
           }
            // The remote reply replaces the local values field by field, so text, offsets,
            // selection and flags all describe the remote editor.
            extra.text = input.text;
            extra.startOffset = input.intValue;
            extra.selectionStart = input.secondValue;
            extra.selectionEnd = input.thirdValue;
            extra.partialStartOffset = input.fourthValue;
            extra.partialEndOffset = input.fifthValue;
            extra.flags = input.extraValue;

            // Writes the remote text into the local view once, then clears the flag so later calls
            // skip the round trip.
            if (firstTime && delegate != null) {
                editText.setExtractedText(extra);
                firstTime = false;
            }
        }

        return extra;
    }

    @Override
    public Handler getHandler() {
        // Null makes the framework deliver calls on its default handler.
        return null;
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return delegate.getSelectedText(flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return delegate.getTextAfterCursor(n, flags);
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return delegate.getTextBeforeCursor(n, flags);
    }

    @Override
    public boolean performContextMenuAction(final int id) {
        final CasMessage message = new CasMessage();
        message.setCommandInt("performContextMenuAction", id);
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.performContextMenuAction(id);
        return true;
    }

    @Override
    public boolean performEditorAction(final int actionCode) {
        final CasMessage message = new CasMessage();
        message.setCommandInt("performEditorAction", actionCode);
        JNIWrapper.sendInputMethodData((byte) 14, message);
        // Only the Done action with remote sending on resets the pending flag and hides the
        // keyboard; the action code is sent remotely but not passed to the delegate.
        if (sendRemote && actionCode == EditorInfo.IME_ACTION_DONE) {
            editorActionPending.set(false);
            editText.hideKeyboard();
        }
        return true;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return delegate.performPrivateCommand(action, data);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        new CasMessage().setCommandFlag("reportFullscreenMode", enabled);
        delegate.reportFullscreenMode(enabled);
        return true;
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return delegate.requestCursorUpdates(cursorUpdateMode);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        final CasMessage message = new CasMessage();
        // Only the key code and action are sent, so meta state and repeat count reach only the
        // local delegate.
        message.setCommandPair("sendKeyEvent", event.getKeyCode(), event.getAction());
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.sendKeyEvent(event);
        return true;
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        final CasMessage message = new CasMessage();
        // Start and end are sent unchanged, for example (3, 7) marks characters 3 to 6 as
        // composing.
        message.setCommandInts("setComposingRegion", start, end);
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.setComposingRegion(start, end);
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        final CasMessage message = new CasMessage();
        message.setCommandText("setComposingText", text.toString(), newCursorPosition);
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.setComposingText(text, newCursorPosition);
        return true;
    }

    @Override
    public boolean setSelection(int start, int end) {
        final CasMessage message = new CasMessage();
        message.setCommandInts("setSelection", start, end);
        JNIWrapper.sendInputMethodData((byte) 14, message);
        delegate.setSelection(start, end);
        return true;
    }
}
