/*
 * Stand-in for the old QQ Open SDK's result listener (com.tencent.tauth.IUiListener): the Tencent
 * stand-in reports a sign-in through it.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
