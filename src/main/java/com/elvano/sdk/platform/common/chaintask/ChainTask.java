/*
 * Runs a list of HTTP tasks one after another on a background AsyncTask. Each task's loading text
 * is shown in a shared dialog, and the dialog closes when the last task ends. Tasks must be added
 * before execute, and execute may be called only once per instance because an AsyncTask cannot run
 * twice.
 */
package com.elvano.sdk.platform.common.chaintask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.elvano.sdk.platform.common.LoadingDialog;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ChainTask {

	public List<Task<BaseResponse>> tasks = new ArrayList<Task<BaseResponse>>();

	private LoadingDialog mDialog;
	private Context mContext;

	private AsyncTask<Void, String, Void> loginTask = new AsyncTask<Void, String, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			// A task that hits an HttpException does not stop the chain, because Task.run passes
			// that error to its own callback. Each callback runs on this background thread.
			for (int i = 0; i < tasks.size(); i++) {
				final Task<BaseResponse> task = tasks.get(i);
                publishProgress(task.getmLoadingText());
				task.run();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			dissmissDialog();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

            showDialog(values[0]);
		}

	};

	public ChainTask(Context context) {
		this.mContext = context;
	}

	public void addTask(Task task) {
		tasks.add(task);
	}

	public void execute() {
		loginTask.execute();
	}

	private void showDialog(String loagdingText) {
		if (!(mContext instanceof Activity)) {
			return;
		}

		// A dialog that is still showing only gets its text changed, so one dialog spans the whole
		// chain.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setText(loagdingText);
		} else {
			mDialog = new LoadingDialog((Activity) mContext);
			mDialog.setCancelable(false);
			mDialog.setText(loagdingText);
			if (!((Activity) mContext).isFinishing()) {
				mDialog.show();
			}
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
