/*
 * Hosts a screen, either a dialog or fullscreen, whose behaviour comes from a BaseModel subclass
 * named in the launching Intent. onCreate applies theme and orientation before the superclass
 * call, sets up the window, then builds the model by reflection with this activity and the Intent.
 * After that, key events, back presses, activity and permission results, and pause, resume,
 * restart and destroy are forwarded to the model whenever one was created.
 */
package com.elvano.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.common.util.LiuHaiScreenUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SdkActivity extends Activity {
    /**
     * Intent extra holding the fully qualified class name of the model to build; that class needs
     * a public constructor taking (SdkActivity, Intent).
     */
    public static final String MODEL_NAME = "model";
    /**
     * Stays null when there is no Intent or construction failed, which is why every forwarding
     * method checks it first.
     */
    private BaseModel mBaseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the chosen theme is in place when the window is set
        // up.
        loadTheme();
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//兼容多设备（设置背景色透明）
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);//弹出动画
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A touch that reaches the decor view itself hides the soft keyboard and is consumed by
        // returning true.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Tools.hideKeyboard(SdkActivity.this);
                return true;
            }
        });

        LiuHaiScreenUtils.deal(this);

        initModelAndView();
    }

    private void loadTheme() {
        Intent intent = getIntent();
        // The theme_dialog extra defaults to true, so a missing Intent or missing extra gives the
        // dialog theme; only an explicit false selects the fullscreen no-title theme.
        if(intent != null && !intent.getBooleanExtra("theme_dialog",true)) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        } else {
            setTheme(android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        }
        // An orientation extra other than -1 wins outright; otherwise GameConfig's orientation is
        // used, and with no config the orientation is left unchanged, e.g. extra 1 calls
        // setRequestedOrientation(1) and skips the config.
        if(intent != null && intent.getIntExtra("orientation",-1) != -1) {
            setRequestedOrientation(intent.getIntExtra("orientation", -1));
            return;
        } else {
            GameConfig config = SdkConfig.getInstance().getConfig();
            if(config != null) {
                setRequestedOrientation(config.getOrientation());
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The model gets the event first; if it returns true the event is consumed, otherwise
        // normal dispatch runs.
        if (null != mBaseModel && mBaseModel.dispatchKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void initModelAndView() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        String model = intent.getStringExtra(MODEL_NAME);
        try {
            // Any reflection failure is only printed and leaves mBaseModel null, so the activity
            // stays up with no model; exceptions thrown inside the model constructor arrive
            // wrapped as InvocationTargetException.
            Class<?> modelClass = Class.forName(model);
            Constructor<?> constructor = modelClass.getConstructor(SdkActivity.class, Intent.class);
            mBaseModel = (BaseModel) constructor.newInstance(this, intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        if (null != mBaseModel) {
            // A true result means the model handled back, so the default finish is skipped.
            if (mBaseModel.onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("sdkactivity onActivityResult" + mBaseModel);
        // The superclass handles the result before the model sees it.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mBaseModel) {
            mBaseModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mBaseModel) {
            mBaseModel.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mBaseModel) {
            mBaseModel.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mBaseModel) {
            mBaseModel.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != mBaseModel) {
            mBaseModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != mBaseModel) {
            mBaseModel.onRestart();
        }
    }
}
