/*
 * Hidden edit field that feeds a soft keyboard into a remote input channel: when the framework
 * asks for an input connection, the view wraps the standard one in a RemoteInputConnection, and
 * that wrapper calls hideKeyboard back once the Done action arrives.
 */
package com.huawei.cloudappsdk.surface;

import android.content.Context;
import android.os.IBinder;
import android.support.v7.widget.AppCompatEditText;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.huawei.cloudappsdk.common.Logger;

class KeyboardEditText extends AppCompatEditText {
    private InputConnection inputConnection;

    protected KeyboardEditText(Context context) {
        super(context);
    }
    /**
     * Needs the view to be attached to a window; with no window token or no input method service,
     * nothing is hidden.
     */
    public void hideKeyboard(){
        Logger.error("RInputConnection", "Hide keyboard local.");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder binder = getWindowToken();

        if(binder != null && imm != null) {
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttributes) {
        // The wrapper is kept in a field and returned; if the base class yields no connection,
        // none is wrapped and null is returned.
        InputConnection connection = super.onCreateInputConnection(outAttributes);
        if(connection != null) {
            //Creates remote input connection
            inputConnection = new RemoteInputConnection(connection, this, (outAttributes.imeOptions & EditorInfo.IME_FLAG_NO_FULLSCREEN) == 0);//Send to remote unless fullscreen mode is disabled
            return inputConnection;
        }
        return null;
    }
}
