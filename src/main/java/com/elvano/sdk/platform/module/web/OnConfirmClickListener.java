package com.elvano.sdk.platform.module.web;

/** Told when the close-confirm dialog's 确定 is tapped, before the page closes. */
interface OnConfirmClickListener {
    void onClick();
}
