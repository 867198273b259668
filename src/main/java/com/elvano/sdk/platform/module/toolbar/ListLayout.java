/*
 * Holds a horizontal list of InitConfig toolbar entries inside a rounded inner layout, and
 * animations and side padding act on that inner layout. initView builds the adapter, the list view
 * and its item click listener in that order, because the click listener is built from mAdapter's
 * data. Entries arrive through loadData and are reordered in place by reverse or order, each
 * followed by a scroll and an adapter refresh. The layout starts GONE, and each later
 * setVisibility to GONE or VISIBLE is reported to the registered OnVisibilityChangedListener.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.base.response.InitConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * ListLayout.java 
 * 
 * 介绍 : ToolBar 获取用户的多个按钮并自动添加到该容器.
 */
public class ListLayout extends LinearLayout {

	private LinearLayout mAnimLayout;
	private HorizontalListView mListView;
	private HorizontalListAdapter mAdapter;
	private int mLayoutWidth;
	private OnVisibilityChangedListener mListener;
	
	public ListLayout(Context context, int listViewHeight, int linearLayoutWidthHeight, int linearLayoutPadding){
		super(context);
		initView(context, listViewHeight, linearLayoutWidthHeight, linearLayoutPadding);
	}
	
	/**
	 * Ignores x and y and always selects the first item instead of scrolling by pixels.
	 */
	@Override
	public void scrollTo(int x, int y) {
		mListView.setSelection(0);
	}
	
	public void scrollToEnd() {
		mListView.scrollToEnd();
	}
	
	public void scrollToStart() {
		mListView.scrollToStart();
	}
	
	public void setListListener (OnVisibilityChangedListener listener) {
		mListener = listener;
	}
	
	private void initView(Context context, int listViewHeight, int linearLayoutWidthHeight , int linearLayoutPadding) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		// mAdapter must exist before createListView runs, because that method reads its data list
		// for the click listener.
		mAdapter = new HorizontalListAdapter(context, null);
		mListView = createListView(context, mAdapter, listViewHeight, linearLayoutPadding);
		mAnimLayout = createLinearLayout(context, listViewHeight, linearLayoutWidthHeight);
		mAnimLayout.addView(mListView);
		// The inner layout takes WRAP_CONTENT (-2) width and MATCH_PARENT (-1) height.
		addView(mAnimLayout, new LayoutParams(-2, -1));
		// Runs before any listener can be set, so no onDismiss fires during construction.
		setVisibility(GONE);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * 
	 * 描述 : 创建 LinearLayout
	 * 
	 * @param context
	 * @param listViewHeight
	 * @param linearLayoutWidthHeight
	 * @return
	 */
	private LinearLayout createLinearLayout(Context context, int listViewHeight, int linearLayoutWidthHeight) {
		LinearLayout layout = new LinearLayout(context);
		// With a layout width of 1200 the scaled value passed to RoundCorner is 1200 * 3 / 600 =
		// 6; the other size passed is half of linearLayoutWidthHeight.
		layout.setBackgroundDrawable(new RoundCorner(context, 0xffededed, linearLayoutWidthHeight / 2, mLayoutWidth * 3 / 600, 0xffd3d3d3));
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listViewHeight, linearLayoutWidthHeight);
		params.gravity =Gravity.CENTER_VERTICAL;
		layout.setPadding(0, 0, 0, 0);
		layout.setLayoutParams(params);
		return layout;
	}

	/**
	 * Orders by descending getSort(), so entries with sorts 1, 3 and 2 become 3, 2, 1.
	 */
	private Comparator<InitConfig> mComparable = new Comparator<InitConfig>() {
		
		public int compare(InitConfig lhs, InitConfig rhs) {
			return rhs.getSort() - lhs.getSort();
		}
	};
	
	/**
	 * 
	 * 描述 : 创建 ListView 并设置点击监听
	 * 
	 * @param context
	 * @param adapter
	 * @param listViewHeight
	 * @param linearLayoutWidthHeight
	 * @return
	 */
	private HorizontalListView createListView(Context context, HorizontalListAdapter adapter, int listViewHeight,  int linearLayoutWidthHeight) {
		// The value arriving in linearLayoutWidthHeight is the linearLayoutPadding passed from
		// initView, so it sets the list's height here.
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listViewHeight, linearLayoutWidthHeight);
		HorizontalListView listView = new HorizontalListView(context);
		params.gravity =Gravity.CENTER_VERTICAL;
		listView.setPadding(0, 0, 0, 0);
		listView.setLayoutParams(params);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ToolBarItemClickListener(context, mAdapter.getData(), this));
		mListView = listView;
		return listView;
	}

	/**
	 * 
	 * 描述 : 按照 sort 倒序排列
	 * 
	 */
	public void reverse() {
		// The sort rearranges the adapter's own list, so notifyDataSetChanged is needed afterwards
		// for the view to redraw in the new order.
		Collections.sort(mAdapter.getData(), mComparable);
		mListView.scrollToEnd();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * 描述 : 按照默认顺序排序
	 * 
	 */
	public void order() {
		// Uses InitConfig's own Comparable ordering rather than mComparable.
		Collections.sort(mAdapter.getData());
		mListView.scrollToStart();
		mAdapter.notifyDataSetChanged();
	}
	

	public void loadData(List<InitConfig> data) {
		mAdapter.update(data);
	}

	/**
	 * 
	 * 描述 : 左右两边的填充值
	 * 
	 * @param left
	 * @param right
	 */
	public void setPadding(int left, int right) {
		mAnimLayout.setPadding(left, 0, right, 0);
	}

	@Override
	public void startAnimation(Animation animation) {
		mAnimLayout.startAnimation(animation);
	}
	
	/**
	 * Only VISIBLE and GONE notify the listener; INVISIBLE changes the view without a callback.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (mListener != null) {
			if (visibility == GONE) {
				mListener.onDismiss();
			} else if (visibility == VISIBLE) {
				mListener.onShow();
			}
		}
	}
	
	public interface OnVisibilityChangedListener {
		void onDismiss();
		void onShow();
	}
}
