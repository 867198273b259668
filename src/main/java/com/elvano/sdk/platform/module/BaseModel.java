/*
 * Base class for a screen module hosted by SdkActivity. Its lifecycle, key, result and permission
 * hooks do nothing, so subclasses override the ones they need. Back handling opens a new
 * SdkActivity for the module named by getBackModel and copies in the extras from getBackData.
 */
package com.elvano.sdk.platform.module;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.elvano.sdk.platform.SdkActivity;

/**
 * 功能模块基类
 */
public class BaseModel {

    /**
     * Host activity. onBackPressed uses it both as the Intent context and as the launcher, so it
     * must be non-null whenever a subclass returns a back module.
     */
    protected SdkActivity mSdkActivity;

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    /**
     * 拦截物理键
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false reports the key event as not handled by this module.
        return false;
    }

    /**
     * 点击返回键时若有BackModel则跳转至BackModel
     *
     * @return 始终为false
     */
    public boolean onBackPressed() {
        // A null or empty name means there is no back module, and nothing is launched.
        String mBackModel = getBackModel();
        if (!TextUtils.isEmpty(mBackModel)) {
            Intent intent = new Intent(mSdkActivity, SdkActivity.class);
            intent.putExtra("model", mBackModel);
            if (getBackData() != null) {
                intent.putExtras(getBackData());
            }
            mSdkActivity.startActivity(intent);
        }
        // Returns false even after a back module was started.
        return false;
    }

    /**
     * 返回上一模块key（Intent的ModelClassName）,继承实现之
     *
     * @return 没有返回空字符
     */
    protected String getBackModel() {
        return "";
    }

    /**
     * 获取返回上一模块时传递的数据,继承之实现
     */
    protected Intent getBackData() {
        return null;
    }

    /**
     * 接收 回来的result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
