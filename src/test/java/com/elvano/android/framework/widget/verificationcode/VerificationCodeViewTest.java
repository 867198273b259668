package com.elvano.android.framework.widget.verificationcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS code boxes: each digit moves on to the next box; the whole code arrives once all are filled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationCodeViewTest {

    @Test
    public void completeCodeReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView view = new VerificationCodeView(activity);
        activity.setContentView(view);
        List<String> completed = new ArrayList<>();
        List<String> changes = new ArrayList<>();
        view.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View v, String content) {
                changes.add(content);
            }

            @Override
            public void onComplete(View v, String content) {
                completed.add(content);
            }
        });

        view.getChildAt(0).requestFocus();
        String code = "204816";
        for (int i = 0; i < code.length(); i++) {
            ((EditText) view.findFocus()).setText(code.substring(i, i + 1));
        }

        assertEquals("20481", changes.get(4));
        assertEquals(1, completed.size());
        assertEquals(code, completed.get(0));
    }
}
