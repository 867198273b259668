/*
 * Wraps an HTTP request callback so a non-cancelable loading dialog appears when the request
 * starts and closes when the request is cancelled, fails or succeeds. A failure also shows a fixed
 * error toast. The dialog is used only when the context is an Activity, so any other context gets
 * the toast but no dialog.
 */
package com.elvano.sdk.platform.callback;

import android.app.Activity;
import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.sdk.platform.common.LoadingDialog;
import com.elvano.sdk.platform.common.util.ToastUtils;

public class ProgressRequestCallback<T> extends RequestCallBack<T> {
	private Context mContext;
	private LoadingDialog mDialog;
	private String mLoaddingText;

	public ProgressRequestCallback(Context context) {
		this(context, "加载中...");
	}

	public ProgressRequestCallback(Context context, String loaddinText) {
		mContext = context;
		mLoaddingText = loaddinText;
	}

	@Override
	public void onStart() {
		showDialog();
	}

	@Override
	public void onCancelled() {
		dissmissDialog();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.show(mContext, "网络请求异常，请稍后再试");

		dissmissDialog();
	}

	@Override
	public void onSuccess(T response) {

		dissmissDialog();
	}

	private void showDialog() {
		try {
			if (!(mContext instanceof Activity)) {
				return;
			}

			// A dialog that is no longer showing is replaced with a new one rather than reused.
			if (mDialog == null || !mDialog.isShowing()) {
				mDialog = new LoadingDialog((Activity) mContext);
				mDialog.setCancelable(false);
				mDialog.setText(mLoaddingText);
			}

			if (!((Activity) mContext).isFinishing()) {
				mDialog.show();
			}
		} catch (Exception e) {

		}
	}

	protected void dissmissDialog() {
		try {
			if (!(mContext instanceof Activity)) {
				return;
			}

			Activity activity = (Activity) mContext;
			if (activity != null) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		} catch (Exception e) {

		}
	}
}
