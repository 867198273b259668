/*
 * Stand-in for the camera QR-code scanner screen (Constants.CAPTURE_MODEL, opened by
 * third.QRCode.scan): the camera is a device, so this screen reads the code's text from a field
 * instead. 确定 hands it back the way a scan does: result_type 1 and result_string (the text),
 * or result_type 2 when the field is empty (nothing read). Back cancels with no result.
 */
package com.elvano.sdk.platform.third.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;

public class CaptureModel extends BaseModel {

    public CaptureModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xff202020);
        final EditText text = new EditText(activity);
        text.setHint("扫描结果");
        text.setTextColor(0xffffffff);
        Button done = new Button(activity);
        done.setText("确定");
        layout.addView(text);
        layout.addView(done);
        activity.setContentView(layout);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scanned = text.getText().toString();
                Intent result = new Intent();
                result.putExtra("result_type", scanned.isEmpty() ? 2 : 1);
                result.putExtra("result_string", scanned);
                mSdkActivity.setResult(Activity.RESULT_OK, result);
                mSdkActivity.finish();
            }
        });
    }
}
