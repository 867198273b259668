/*
 * Builds an ID entry row that pairs a chosen document type with a text field for the ID number,
 * plus a dropdown ListView of every label in mTypes. The label and the arrow icon both use this
 * view as their click and focus listener. The listener either shows the list and sets the up
 * arrow, or hides the list and sets the down arrow. Picking an entry copies its label into
 * mShowView and closes the list. Callers read the type through getIdType, which turns the label
 * into 1 to 5, and read the number through getText or getIdEditText.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.GrayRoundCorner;
import com.elvano.sdk.platform.common.bg.PopupRoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

import java.lang.reflect.Field;

public class RealIdTypeLayoutNew extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

	private TypeAdapter mPopupAdapter;

	private int mHeight;

	private ListView mListView;

	private TextView mShowView;

	private Context mContext;

	/**
	 * Labels in list order. getIdType maps them to 1 through 5 in this same order, so any change
	 * here needs the same change there.
	 */
	private String[] mTypes = new String[] { "身份证", "港澳台居民往来内地通行证", "港澳台身份证", "护照", "军人/警察身份证" };

	/**
	 * Arrow icon placed after the label in the row. It switches between the down and up images as
	 * the list closes and opens.
	 */
	private ImageView mLeftView;

	private EditText idEditText;

	public RealIdTypeLayoutNew(Context context, int top, int width) {
		super(context);
		mContext = context;
		mHeight = LayoutUtils.dip2px(context, 40f);
		// Must be assigned before init, because createListView reads it for the divider height and
		// the padding. Assigned any later, those values would all be computed from 0.
		mLayoutWidth = width;
		init(context, top);
	}

	private int mLayoutWidth;

	private float LIST_LINES = 3 + 0.5f;

	private void init(Context context, int top) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// top is applied as this view's own top margin.
		layoutParams.topMargin = top;
		setLayoutParams(layoutParams);

		LinearLayout linearLayout = new LinearLayout(context);
		// The row is 40 high, like mHeight, with 24-unit side margins. It holds the label, the
		// arrow and the input from left to right, in the order they are added below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutUtils.dip2px(context, 40f));
		params.leftMargin = LayoutUtils.dip2px(context, 24);
		params.rightMargin = LayoutUtils.dip2px(context, 24);
		linearLayout.setLayoutParams(params);
		linearLayout.setBackgroundDrawable(new GrayRoundCorner(context));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mShowView = createShowView(context);
		// The label and the arrow each open and close the list, so the tap target covers both.
		mShowView.setOnClickListener(this);
		mShowView.setOnFocusChangeListener(this);
		mLeftView = createLeftView(context);
		mLeftView.setOnClickListener(this);
		mLeftView.setOnFocusChangeListener(this);
		idEditText = createEditText(context);
		linearLayout.addView(mShowView);
		linearLayout.addView(mLeftView);
		linearLayout.addView(idEditText);
		mListView = createListView(top);
		addView(linearLayout);
		addView(mListView);
	}

	private TextView createShowView(Context context) {
		// The label has a fixed 95-unit width. A long label stays on one line and is cut with an
		// ellipsis at the end.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutUtils.dip2px(context, 95f),
				mHeight);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(LayoutUtils.dip2px(context, 15f), 0, 0, 0);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(0xff595656);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setLayoutParams(params);
		textView.setText(mTypes[0]);
		return textView;
	}

	private ImageView createLeftView(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutUtils.dip2px(context, 25),
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_LEFT);
		ImageView icon_right = new ImageView(context);
		icon_right.setPadding(LayoutUtils.dip2px(context, 5), 0, LayoutUtils.dip2px(context, 5), 0);
		icon_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon_right.setAdjustViewBounds(true);
		icon_right.setLayoutParams(params);
		icon_right.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/arrow_down"));
		return icon_right;
	}

	private EditText createEditText(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.leftMargin = LayoutUtils.dip2px(context, 14);
		EditText editText = new EditText(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Input stops at 20 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setPadding(0, 0, 0, 0);
		editText.setSingleLine();
		editText.setTextColor(Color.BLACK);
		editText.setHintTextColor(0xffcdccce);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		editText.setLayoutParams(params);
		editText.setCursorVisible(true);
		// Tints the cursor with the hint color 0xffcdccce. If the reflection fails, the platform's
		// default cursor stays.
		setCursorDrawableColor(editText, 0xffcdccce);
		editText.setImeOptions(268435456);
		return editText;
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
		mLeftView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/arrow_up"));
		mListView.setVisibility(View.VISIBLE);
	}

	private void hide() {
		mLeftView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/arrow_down"));
		mListView.setVisibility(View.GONE);
	}

	private ListView createListView(int top) {
		// If dip2px(30) returns 60, the cap is (int)(3.5 * 60) = 210 px. That is three and a half
		// adapter rows, since each row is also dip2px(30) tall.
		final int maxHeight = (int) (LIST_LINES * LayoutUtils.dip2px(getContext(), 30));
		android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A top margin of 38 against the 40-high row puts the list's top edge 2 units over the
		// row's bottom.
		param.topMargin = LayoutUtils.dip2px(getContext(), 38);
		param.leftMargin = LayoutUtils.dip2px(getContext(), 23);
		param.rightMargin = LayoutUtils.dip2px(getContext(), 25);

		mListView = new ListView(getContext()) {
			// caps the popup height at LIST_LINES rows
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				heightMeasureSpec = (maxHeight > -1 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
						: heightMeasureSpec);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};

		mListView.setDivider(new ColorDrawable(0xffd3d3d3));
		// Divider and padding scale with the width passed to the constructor: 1080 gives a 3 px
		// divider and padding of 51, 155, 51 and 6 px.
		mListView.setDividerHeight(mLayoutWidth * 2 / 600);
		mPopupAdapter = new TypeAdapter();
		mListView.setAdapter(mPopupAdapter);
		mListView.setCacheColorHint(0);
		mListView.setVisibility(View.GONE);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOverScrollMode(OVER_SCROLL_NEVER);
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
		String item = adapter.getItem(position);
		mShowView.setText(item);
		mLeftView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/arrow_down"));
		mListView.setVisibility(View.GONE);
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
	 * Returns the entered text with surrounding whitespace removed. An empty or all-space field
	 * gives an empty string.
	 */
	public String getText() {
		return idEditText.getText().toString().trim();
	}

	/**
	 * Returns the field itself, so callers can attach listeners or change its input settings
	 * directly.
	 */
	public EditText getIdEditText() {
		return idEditText;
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

	private class TypeAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row view on every call without reusing convertView. The left padding is
			// 15 units; the other sides use pad.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					LayoutUtils.dip2px(getContext(), 30));
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(layoutParams);
			int pad = LayoutUtils.dip2px(getContext(), 4);
			textView.setPadding(LayoutUtils.dip2px(getContext(), 15), pad, pad, pad);
			textView.setText(mTypes[position]);
			textView.setTextColor(0xff595656);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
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
			return position;
		}
	}

	// tints the cursor drawables through TextView's internal fields; failures are ignored
	private void setCursorDrawableColor(EditText editText, int color) {
		try {
			// Reads the resource id of the cursor image from a field declared on TextView itself.
			Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			fCursorDrawableRes.setAccessible(true);
			int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
			Field fEditor = TextView.class.getDeclaredField("mEditor");
			fEditor.setAccessible(true);
			Object editor = fEditor.get(editText);
			// getDeclaredField finds only fields declared on that exact class, so this lookup uses
			// the editor object's runtime class rather than TextView.
			Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
			fCursorDrawable.setAccessible(true);
			// Loads the cursor image twice and gives each copy an SRC_IN filter, which keeps the
			// cursor's shape but paints it in the given color. The pair then replaces the editor's
			// cursor array.
			Drawable[] drawables = new Drawable[2];
			drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
			drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
			drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			fCursorDrawable.set(editor, drawables);
		} catch (Throwable ignored) {
		}
	}
}
