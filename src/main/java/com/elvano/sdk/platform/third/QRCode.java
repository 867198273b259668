package com.elvano.sdk.platform.third;

import android.app.Activity;
import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.constant.Constants;

/**
 * Opens the QR-code scanner (the CaptureModel screen) for a result. The host hands that result
 * on to SdkManager.onActivityResult: request code 256, extras result_type (1 read, 2 not read)
 * and result_string (the code's text).
 */
public final class QRCode {
    public static final int REQUEST_CODE = 256;

    private QRCode() {
    }

    public static void scan(Activity activity) {
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra(SdkActivity.MODEL_NAME, Constants.CAPTURE_MODEL);
        intent.putExtra(Constants.KEY_DIALOG_STYLE, false);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
