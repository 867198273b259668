/*
 * Builds a view with a tappable row that shows the chosen ID document type, and a hidden ListView
 * below it that holds every label in mTypes. Tapping the row or giving it focus shows the list and
 * turns the arrow icon up. Losing focus, tapping again or picking an entry hides the list and
 * turns the arrow back down. Picking an entry copies its label into mShowView, and getIdType maps
 * that label back to a number from 1 to 5.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.PopupRoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class RealIdTypeLayout extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

	private TypeAdapter mPopupAdapter;

	private ImageView mRightView;
	/**
	 * Pixel height of the row, the label and each list item, set from dip2px(40f) in the
	 * constructor before init runs.
	 */
	private int mHeight;

	private ListView mListView;

	private TextView mShowView;

	private Context mContext;

	public RealIdTypeLayout(Context context, int top, int width) {
		super(context);
		mContext = context;
		mHeight = LayoutUtils.dip2px(context, 40f);
		init(context, top);
	}

	/**
	 * Reference width that sizes the arrow icon, the list padding and the divider by ratio. It is
	 * set at the start of init, so createRightView and createListView see it: 1080 gives an icon
	 * 1080*55/625 = 95 px square.
	 */
	private int mLayoutWidth;
	private TextView mLeftView;

	private void init(Context context, int top) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);

		LayoutParams layoutParams = new LayoutParams(LayoutUtils.dip2px(context, 120f), LayoutParams.WRAP_CONTENT);
		setBackgroundColor(Color.GREEN);
		setLayoutParams(layoutParams);

		addDropDownIcon(context, top);
	}

	private void addDropDownIcon(Context context, int top) {
		mRightView = createRightView(context);
		// createParentLayout creates mShowView and adds it first, so the icon added next is the
		// later child and draws above the label.
		RelativeLayout parentLayout = createParentLayout(context, top);
		parentLayout.addView(mRightView);
		// Both listeners sit on the row, not on the label or the icon. Because the row is
		// focusable in touch mode, the first tap gives it focus and opens the list through
		// onFocusChange; later taps reach onClick.
		parentLayout.setOnClickListener(this);
		parentLayout.setOnFocusChangeListener(this);

		mListView = createListView(top);

		addView(parentLayout);
		addView(mListView);
	}

	protected RelativeLayout createParentLayout(Context context, int top) {
		RelativeLayout parentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		layoutParams.topMargin = top;
		parentLayout.setLayoutParams(layoutParams);
		parentLayout.setBackgroundColor(Color.BLUE);
		mShowView = createShowView(context);
		parentLayout.setFocusable(true);
		parentLayout.setFocusableInTouchMode(true);
		parentLayout.addView(mShowView);

		return parentLayout;
	}

	/**
	 * Labels in list order. getIdType maps them to 1 through 5 in this same order, so any change
	 * here needs the same change there.
	 */
	private String[] mTypes = new String[] { "身份证", "港澳台居民往来内地通行证", "港澳台身份证", "护照", "军人/警察身份证" };

	private TextView createShowView(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		TextView textView = new TextView(context);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine();
		textView.setTextColor(0xff595656);
		textView.setHintTextColor(0xffcdccce);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setLayoutParams(params);
		// Starts on the first label, so getIdType returns 1 before any choice is made.
		textView.setText(mTypes[0]);
		return textView;
	}

	private ImageView createRightView(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLayoutWidth * 55 / 625,
				mLayoutWidth * 55 / 625);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView icon_right = new ImageView(context);
		// Padding is proportional too: 1080 gives 1080*10/600 = 18 px on each side.
		icon_right.setPadding(mLayoutWidth * 10 / 600, mLayoutWidth * 10 / 600, mLayoutWidth * 10 / 600,
				mLayoutWidth * 10 / 600);
		icon_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon_right.setAdjustViewBounds(true);
		icon_right.setLayoutParams(params);
		icon_right.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/arrow_down"));
		return icon_right;
	}

	@Override
	public void onClick(View v) {
		showOrHidePopup();
	}

	private void showOrHidePopup() {
		// A visible list is hidden; a gone list is shown.
		if (mListView != null && mListView.getVisibility() == View.VISIBLE) {
			hide();
		} else {
			show();
		}
	}

	private void show() {
		mRightView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/arrow_up"));
		mListView.setVisibility(View.VISIBLE);
	}

	private void hide() {
		mRightView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/arrow_down"));
		mListView.setVisibility(View.GONE);
	}

	private float LIST_LINES = 3 + 0.5f;

	private ListView createListView(int top) {

		// The row unit is mLayoutWidth*90/625, with integer division done before the float
		// multiply: 1080 gives 155, so the cap is (int)(3.5*155) = 542 px.
		final int maxHeight = (int) (LIST_LINES * (mLayoutWidth * 90 / 625));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = LayoutUtils.dip2px(getContext(), 48);
		param.leftMargin = LayoutUtils.dip2px(getContext(), 25);
		param.rightMargin = LayoutUtils.dip2px(getContext(), 25);

		mListView = new ListView(getContext()) {
			// caps the popup height at LIST_LINES rows
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// AT_MOST lets the list be shorter than maxHeight when its items need less, but
				// never taller.
				heightMeasureSpec = (maxHeight > -1 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
						: heightMeasureSpec);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};

		mListView.setDivider(new ColorDrawable(0xffd3d3d3));
		mListView.setDividerHeight(mLayoutWidth * 2 / 600);
		mPopupAdapter = new TypeAdapter();
		mListView.setAdapter(mPopupAdapter);
		// A zero cache color hint stops the list from filling itself with a solid color while
		// scrolling, so the PopupRoundCorner background stays visible.
		mListView.setCacheColorHint(0);
		mListView.setVisibility(View.GONE);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOverScrollMode(OVER_SCROLL_NEVER);
		// With mLayoutWidth 1080 the divider is 3 px, and the padding is 51 px left and right, 155
		// px top and 6 px bottom.
		mListView.setPadding(mLayoutWidth * 30 / 625, mLayoutWidth * 90 / 625, mLayoutWidth * 30 / 625,
				mLayoutWidth * 4 / 625);

		mListView.setBackgroundDrawable(new PopupRoundCorner(mContext));

		mListView.setLayoutParams(param);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listItemClick(mPopupAdapter, position);
			}

		});
		return mListView;
	}

	/**
	 * Copies the chosen label into mShowView, then resets the arrow and hides the list the same
	 * way hide does.
	 */
	private void listItemClick(TypeAdapter adapter, int position) {
		String string = adapter.getItem(position);
		mShowView.setText(string);
		mRightView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/arrow_down"));
		mListView.setVisibility(View.GONE);
	}

	private class TypeAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					mHeight);
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(layoutParams);
			int pad = mLayoutWidth * 5 / 625;
			textView.setPadding(pad + 7, pad, pad, pad);
			textView.setText(mTypes[position]);
			textView.setTextColor(0xff595656);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			return textView;
		}

		@Override
		public String getItem(int position) {
			return mTypes[position];
		}

		@Override
		public int getCount() {
			return mTypes.length;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Visibility follows the focus state alone here, unlike the toggle in onClick.
		if (hasFocus) {
			show();
		} else {
			hide();
		}
	}

	/**
	 * Compares the shown label with each mTypes entry and returns its position plus one. Any other
	 * text yields 1, the same as the first label.
	 */
	public int getIdType() {
		String type = mShowView.getText().toString();
		if ("身份证".equals(type)) {
			return 1;
		} else if ("港澳台居民往来内地通行证".equals(type)) {
			return 2;
		} else if ("港澳台身份证".equals(type)) {
			return 3;
		} else if ("护照".equals(type)) {
			return 4;
		} else if ("军人/警察身份证".equals(type)) {
			return 5;
		} else {
			return 1;
		}
	}
}
