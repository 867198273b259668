/*
 * Drives the notice screen: it builds a NoticeLayout, wires its title, error, list and web views
 * to listeners, and fetches notice pages through NoticeManager. The list and the web view take
 * turns in the same area. Tapping an item hides the list and loads the item's URL, while the back
 * button, the system back key and onPause bring the list back. The first page is requested from
 * the constructor and again from the error view's retry button, and later pages come from the
 * refresh layout's pull gestures through refreshData.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.ErrorLayout;
import com.elvano.sdk.platform.module.notice.layout.NoticeLayout;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;
import com.elvano.sdk.platform.module.notice.layout.RefreshLayout;
import com.elvano.sdk.platform.module.notice.layout.TitleLayout;
import com.elvano.sdk.platform.module.notice.layout.WebLayout;
import com.elvano.sdk.platform.module.notice.layout.items.AudioItem;

import java.util.List;

public class NoticeModel extends BaseModel {

	private RefreshAdapter mAdapter;
	private RefreshLayout mRefreshLayout;
	private ErrorLayout mErrorLayout;
	private TitleLayout mTitleLayout;
	private ProgressBar mProgressBar;
	private WebLayout mWebLayout;

	// request type: 1 = pull-down refresh, 2 = pull-up load more
	private RefreshLayout.onRefreshListener onRefreshListener = new RefreshLayout.onRefreshListener() {

		@Override
		public void onRefresh(int currentPage) {
			refreshData(currentPage, 1);
		}

		@Override
		public void onPullup(int currentPage) {
			// The shared static requestable flag is cleared before a pull-up request, and
			// refreshData's type-2 callbacks set it back to true on both success and failure, so
			// it is never left false.
			RefreshLayout.requestable = false;
			refreshData(currentPage, 2);
		}
	};

	private RefreshAdapter.onItemClickListener onItemClickListener = new RefreshAdapter.onItemClickListener() {

		@Override
		public void onItemClick(String url) {
			// Audio is paused before leaving the list. The title layout gets the (VISIBLE, GONE)
			// pair, which onBackListener and onBackPressed reverse with (GONE, VISIBLE).
			AudioPlayer.getInstance().pause();
			mRefreshLayout.setVisibility(View.GONE);
			mTitleLayout.setVisible(View.VISIBLE, View.GONE);
			mWebLayout.setVisibility(View.VISIBLE);
			mWebLayout.setLoadUrl(url);
		}
	};

	private View.OnClickListener onErrorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retrying hides the error view and reruns the first-page load from the start.
			mErrorLayout.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.VISIBLE);
			initData();
		}
	};

	private View.OnClickListener onCloseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The web view is reset before the activity finishes. mSdkActivity is null-checked
			// only here.
			mWebLayout.reset();
			if (mSdkActivity != null) {
				mSdkActivity.finish();
			}
		}
	};

	private View.OnClickListener onBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Restores the list state: AudioItem.onResume is called, the title pair is reversed,
			// and the web view is reset and hidden before the list is shown again; onBackPressed
			// repeats the same steps.
			AudioItem.onResume();
			mTitleLayout.setVisible(View.GONE, View.VISIBLE);
			mWebLayout.reset();
			mWebLayout.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.VISIBLE);
		}
	};

	public interface onRequestListCallback {

		public void onSuccess(List<Notice> data);

		public void onFailed(HttpException ex, String errorMsg);
	}

	/**
	 * The intent is not read. The title comes from the notice config's name and stays null when
	 * there is no config. The web client gets the same progress bar that initData uses, so page
	 * loads and list requests both drive one spinner.
	 */
	public NoticeModel(SdkActivity sdkActivity, Intent intent) {
		this.mSdkActivity = sdkActivity;
		InitConfig noticeConfig = SdkConfig.getInstance().getNoticeConfig();
		String title = null;
		if ((noticeConfig != null)) {
			title = noticeConfig.getName();
		}
		NoticeLayout mLayout = new NoticeLayout(mSdkActivity, title);
		mSdkActivity.setContentView(mLayout);
		mTitleLayout = mLayout.getTitleLayout();
		mTitleLayout.setBackClickListener(onBackListener);
		mTitleLayout.setCloseClickListener(onCloseListener);
		mProgressBar = mLayout.getProgressBar();
		mErrorLayout = mLayout.getErrorLayout();
		mErrorLayout.setErrorListener(onErrorListener);
		mRefreshLayout = mLayout.getRefreshLayout();
		mAdapter = mRefreshLayout.getAdapter();
		mRefreshLayout.setOnRefreshListener(onRefreshListener);
		mAdapter.setOnItemClickListener(onItemClickListener);
		mWebLayout = mLayout.getWebLayout();
		mWebLayout.getWebClient().setProgressBar(mProgressBar);
		initData();
	}

	private void initData() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Loads page 0 as a type-1 request. On success the adapter's data is replaced; on failure
		// only the error view is shown and the list is left as it was.
		NoticeManager.getInstance().requestList(mSdkActivity, 0, 1, new onRequestListCallback() {

			@Override
			public void onSuccess(List<Notice> data) {
				mProgressBar.setVisibility(View.GONE);
				mAdapter.refreshData(data);
			}

			@Override
			public void onFailed(HttpException ex, String msg) {
				mProgressBar.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.VISIBLE);
			}

		});
	}

	@Override
	public void onPause() {
		super.onPause();
		AudioPlayer.getInstance().pause();
		// The back listener is called directly with a null view, which its body never reads, so
		// leaving the screen always returns it to the list state.
		onBackListener.onClick(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		AudioItem.onResume();
	}

	@Override
	public boolean onBackPressed() {
		// A GONE list means the web page is showing. Only then is back consumed with true and the
		// list restored; otherwise false leaves back handling to the caller.
		if (View.GONE == mRefreshLayout.getVisibility()) {
			AudioItem.onResume();
			mTitleLayout.setVisible(View.GONE, View.VISIBLE);
			mWebLayout.reset();
			mWebLayout.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.VISIBLE);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AudioPlayer.getInstance().destory();
	}

	/**
	 * Type 1 ends the refresh spinner and replaces the list, while type 2 hands the data to
	 * pullupData and re-enables requestable. For any other type the request is still sent, but its
	 * result is ignored. On failure the same resets run without touching the data. Example:
	 * onPullup(3) calls refreshData(3, 2), and requestable stays false until a callback arrives.
	 */
	public void refreshData(int currentPage, final int type) {
		NoticeManager.getInstance().requestList(mSdkActivity, currentPage, type, new onRequestListCallback() {

			@Override
			public void onSuccess(List<Notice> data) {
				if (1 == type) {
					mRefreshLayout.setRefreshing(false);
					mAdapter.refreshData(data);
				} else if (2 == type) {
					mAdapter.pullupData(data);
					RefreshLayout.requestable = true;
				}
			}

			@Override
			public void onFailed(HttpException ex, String msg) {
				if (1 == type) {
					mRefreshLayout.setRefreshing(false);
				} else if (2 == type) {
					RefreshLayout.requestable = true;
				}
			}

		});
	}

}
