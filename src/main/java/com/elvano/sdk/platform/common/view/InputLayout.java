/*
 * Builds a single-line text input with a rounded background from GrayRoundCorner, inside an outer
 * RelativeLayout meant for a LinearLayout parent. Its inner RelativeLayout holds a centered
 * EditText and, once the add methods run, optional icons and a label. The constructor derives
 * every size from the layout width as a fraction of 625, then init builds the inner layout and the
 * EditText. The class listens to its own EditText: each text change toggles the clear icon and
 * bold typeface, and either regroups digits as 3-4-4 (mobile mode) or lowercases the text
 * (lowercase mode), keeping the cursor in place. Setters for the logo, label and state icon do
 * nothing until the matching add method has created that view.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.GrayRoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

import java.lang.reflect.Field;
import java.util.Locale;

public class InputLayout extends RelativeLayout implements OnFocusChangeListener, TextWatcher {
	protected EditText mEditText;
	protected RelativeLayout mParentLayout;
	/**
	 * Side of every square icon and part of the EditText's side margins; grows by however much the
	 * height exceeds the minimum.
	 */
	protected int mIconWidth;
	/**
	 * Reference width from LayoutUtils; every size below is this width times a design value over
	 * 625.
	 */
	protected int mLayoutWidth;

	private int mMargin;
	private int mTextWidth;
	private int mParentMargin;

	private ImageView mDeleteImage;
	private ImageView mStateImage;
	private TextView mTextView;
	private ImageView mLogoImage;
	/**
	 * Checked before mIsLower in onTextChanged, so if both are set only the phone formatting runs.
	 */
	private boolean mIsMobile = false;
	private boolean mIsLower = false;

	/**
	 * Reused buffer for the formatted phone number; cleared on every change.
	 */
	private StringBuffer sb = new StringBuffer();
	private String mAccount;
	private String mMobile;
	private String defPath;
	private String anotherPath;

	/**
	 * DEFAULT and ANOTHER are reported to InputStateCallback and accepted by setStateImage; they
	 * match tags 1 and 2 stored on mStateImage.
	 */
	public final static int DEFAULT = 1;
	public final static int ANOTHER = 2;

	public interface ActionListener {
		public abstract void onAction();
	}

	public interface InputStateCallback{
		public void onStateChange(int value);
	}

	/**
	 * A tHeight below 80/625 of the width is replaced by the minimum 90/625. Any other height is
	 * kept, and its difference from the minimum is added to the icon width and default top margin.
	 * With width 625: tHeight 0 gives height 90, icon 55, margin 20; tHeight 100 gives icon 65,
	 * margin 30; tHeight 85 gives a negative difference and icon 50.
	 */
	public InputLayout(Context context, int margin, int rules, int tHeight) {
		super(context);
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		int minHeight = mLayoutWidth * 90 / 625;
		int height = tHeight;
		if (tHeight < mLayoutWidth * 80 / 625) {
			height = minHeight;
		}
		mTextWidth = mLayoutWidth * 28 / 625;
		mIconWidth = mLayoutWidth * 55 / 625 + height - minHeight;
		mMargin = mLayoutWidth * 30 / 625;
		mParentMargin = mLayoutWidth * 44 / 625;
		// A negative margin asks for the default top margin.
		if (margin < 0) {
			margin = mLayoutWidth * 20 / 625 + height - minHeight;
		}
		init(context, margin, rules, height);
	}

	/**
	 * The constructor chain ends with margin -1, rules 0 and height 0, so every size takes its
	 * default.
	 */
	public InputLayout(Context context) {
		this(context, -1);
	}

	public InputLayout(Context context, int margin) {
		this(context, margin, 0);
	}

	public InputLayout(Context context, int margin, int rules) {
		this(context, margin, rules, 0);
	}

	protected void init(Context context, int margin, int rules, int height) {
		// rules is passed as the LinearLayout weight; 0 means no weight is set.
		if (rules == 0) {
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, rules));
		}
		setGravity(Gravity.CENTER);
		// createParentLayout creates mEditText, so every EditText-based method only works after
		// this line; an override of it must still set mEditText.
		mParentLayout = createParentLayout(context, margin, height);
		addView(mParentLayout);
	}

	protected RelativeLayout createParentLayout(Context context, int margin, int height) {
		RelativeLayout rl = new RelativeLayout(context);
		// Full width, fixed height from the constructor, with mParentMargin on both sides.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		lp.topMargin = margin;
		lp.leftMargin = mParentMargin;
		lp.rightMargin = mParentMargin;
		rl.setLayoutParams(lp);
		rl.setBackgroundDrawable(new GrayRoundCorner(context));
		mEditText = createEditText(context);
		rl.setFocusable(true);
		rl.setFocusableInTouchMode(true);
		rl.addView(mEditText);
		rl.setGravity(Gravity.CENTER_VERTICAL);
		return rl;
	}

	private EditText createEditText(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Both side margins reserve one icon width plus a 30/625 gap, so centered text stays clear
		// of a left logo or a right icon.
		lp.leftMargin = mIconWidth + mLayoutWidth * 30/ 625;
		lp.rightMargin = mIconWidth + mLayoutWidth * 30/ 625;

		EditText editText = new EditText(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setInputType(0x80);
		// Caps input at 20 characters; spaces added by phone formatting count toward this cap.
		editText.setFilters(new InputFilter[] { new LengthFilter(20) });
		int padding = mLayoutWidth * 25 / 625;
		editText.setGravity(Gravity.CENTER);
		editText.setPadding(padding, padding, padding, padding);
		editText.setSingleLine();
		editText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		editText.setHintTextColor(Color.rgb(0xcd, 0xcc, 0xce));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextWidth);
		editText.setLayoutParams(lp);
		// Registering this object links the EditText to onTextChanged and onFocusChange below.
		editText.addTextChangedListener(this);
		editText.setOnFocusChangeListener(this);
		editText.setCursorVisible(true);
		// Cursor gets the same gray as the hint text.
		setCursorDrawableColor(editText, Color.rgb(0xcd, 0xcc, 0xce));
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		return editText;
	}

	// Tints the cursor via reflection on TextView internals; silently ignored if unavailable
	private void setCursorDrawableColor(EditText editText, int cursorColor) {
		try {
			// Reads the cursor drawable's resource id, loads two copies, tints both with SRC_IN
			// and stores them in the editor's cursor drawable array.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			int fr = f.getInt(editText);

			Field fe = TextView.class.getDeclaredField("mEditor");
			fe.setAccessible(true);
			Object editor = fe.get(editText);

			Field cf = editor.getClass().getDeclaredField("mCursorDrawable");
			cf.setAccessible(true);
			Drawable[] drawables = new Drawable[2];
			drawables[0] = editText.getContext().getResources().getDrawable(fr);
			drawables[1] = editText.getContext().getResources().getDrawable(fr);
			drawables[0].setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
			drawables[1].setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
			cf.set(editor, drawables);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * A negative argument leaves that side unchanged; the params are changed in place without
	 * calling setLayoutParams.
	 */
	public void setEditMargin(int ml,int mr) {
		LayoutParams lp = (LayoutParams)mEditText.getLayoutParams();
		if(ml >= 0)
			lp.leftMargin = ml;
		if(mr >= 0)
			lp.rightMargin = mr;
	}

	public void addExtView(View v) {
		mParentLayout.addView(v);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Clicks go to the inner container, not to this outer view.
		mParentLayout.setOnClickListener(l);
	}

	/**
	 * Adds a clear icon on the right, shown at first only if there is text; later its visibility
	 * follows onTextChanged and onFocusChange. It uses the same right-aligned slot and margin as
	 * the state icon.
	 */
	public void addDeleteView(Context context) {
		LayoutParams lp = new LayoutParams(mIconWidth, mIconWidth);
		lp.rightMargin = mMargin;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mDeleteImage = new ImageView(context);
		mDeleteImage.setScaleType(ScaleType.FIT_CENTER);
		mDeleteImage.setAdjustViewBounds(true);
		mDeleteImage.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/clear"));
		mDeleteImage.setLayoutParams(lp);
		int padding = mLayoutWidth * 10 / 625;
		mDeleteImage.setPadding(padding, padding, padding, padding);
		mDeleteImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing fires onTextChanged, which hides this icon again.
				mEditText.getEditableText().clear();
			}
		});
		mDeleteImage.setVisibility(mEditText.length() > 0 ? View.VISIBLE : View.GONE);
		mParentLayout.addView(mDeleteImage);
	}

	/**
	 * Adds a right-side toggle icon whose tag holds the current state, 1 for defPath and 2 for
	 * anotherPath.
	 */
	public void addStateView(final Context context,String defPath, String anotherPath, final InputStateCallback icb) {

		this.defPath = defPath;
		this.anotherPath = anotherPath;

		LayoutParams lp = new LayoutParams(mIconWidth, mIconWidth);
		lp.rightMargin = mMargin;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mStateImage = new ImageView(context);
		mStateImage.setScaleType(ScaleType.FIT_CENTER);
		mStateImage.setAdjustViewBounds(true);
		mStateImage.setImageDrawable(DrawableUtils.getDrawable(context, defPath));
		mStateImage.setTag(1);
		mStateImage.setLayoutParams(lp);
		int padding = mLayoutWidth * 10 / 625;
		mStateImage.setPadding(padding, padding, padding, padding);
		mStateImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the tag back as text, switches to the other image and reports the new
				// state to the callback if one was given.
				if(Integer.parseInt(mStateImage.getTag().toString()) == 1){
					setStateImageAno(context);
					if(icb != null)
						icb.onStateChange(ANOTHER);
				}else{
					setStateImageDef(context);
					if(icb != null)
						icb.onStateChange(DEFAULT);
				}
			}

		});
		mParentLayout.addView(mStateImage);

	}
	
	/**
	 * Any type other than DEFAULT selects the other image.
	 */
	public void setStateImage(Context context,int type) {
		if(type == DEFAULT){
			setStateImageDef(context);
		}else{
			setStateImageAno(context);
		}
	}

	private void setStateImageDef(Context context) {
		if(mStateImage != null){
			mStateImage.setImageDrawable(DrawableUtils.getDrawable(context,defPath));
			mStateImage.setTag(1);
		}
	}

	private void setStateImageAno(Context context) {
		if(mStateImage != null){
			mStateImage.setImageDrawable(DrawableUtils.getDrawable(context,anotherPath));
			mStateImage.setTag(2);
		}
	}

	public void setStateImageVisible(boolean visible) {
		if(mStateImage != null) {
			mStateImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setLogoDrawable(Drawable drawable) {
		if(mLogoImage != null) {
			mLogoImage.setImageDrawable(drawable);
		}
	}

	public void addTextView(Context context, String text) {
		// Label at the left edge, full height, placed with no alignment rule.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.leftMargin = mMargin;
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(Color.rgb(0x59, 0x56, 0x56));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextWidth);
		mTextView.setLayoutParams(lp);
		mTextView.setText(text);
		mParentLayout.addView(mTextView);
	}

	public void addLogoView(Context context, String path) {
		LayoutParams lp = new LayoutParams(mIconWidth, mIconWidth);
		lp.leftMargin = mMargin;
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mLogoImage = new ImageView(context);
		mLogoImage.setScaleType(ScaleType.FIT_CENTER);
		mLogoImage.setAdjustViewBounds(true);
		mLogoImage.setImageDrawable(DrawableUtils.getDrawable(context, path));
		mLogoImage.setLayoutParams(lp);
		mParentLayout.addView(mLogoImage);
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Changes the label only, not the typed text, and drops the EditText's horizontal padding;
	 * nothing happens unless addTextView ran.
	 */
	public void setText(String text) {
		if(mTextView != null) {
			mTextView.setText(text);
			mTextView.setVisibility(View.VISIBLE);
			int padding = mLayoutWidth * 25 / 625;
			mEditText.setPadding(0, padding, 0, padding);
		}
	}

	public void setLogo(Context context, String path) {
		if(mLogoImage != null) {
			mLogoImage.setImageDrawable(DrawableUtils.getDrawable(context, path));
		}
	}

	/**
	 * In mobile mode the grouping spaces are removed, so callers get digits only.
	 */
	public String getText() {
		if(mIsMobile)
			return mEditText.getText().toString().replace(" ", "");
		else
			return mEditText.getText().toString();
	}

	public void setHint(String hint) {
		mEditText.setHint(hint);
	}

	public void setTextSize(int textSize) {
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setTextColor(int color) {
		mEditText.setTextColor(color);
	}

	public void setEditText(String text) {
		mEditText.setText(text);
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	public void setPassword(boolean pass) {
		// false shows the text in plain form.
		mEditText.setTransformationMethod(pass ? PasswordTransformationMethod
				.getInstance() : HideReturnsTransformationMethod.getInstance());
	}

	/**
	 * Switches the input type to phone even when passed false, and never restores the previous
	 * type.
	 */
	public void setMobile(boolean mobile) {
		mIsMobile = mobile;
		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	public void toLowerCase(boolean lower) {
		// Only sets the flag; the text is lowercased on the next change.
		mIsLower = lower;
	}

	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		// Acts only when there is text: gaining focus shows the clear icon and losing it hides it;
		// empty text leaves the icon as onTextChanged set it.
		if (mDeleteImage != null)
			if(mEditText.length() > 0) {
				mDeleteImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
	}

	@Override
	public void afterTextChanged(Editable arg0) {


	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mDeleteImage != null)
			mDeleteImage.setVisibility(s != null && s.length() > 0 ? View.VISIBLE
					: View.GONE);
		if(mEditText.getText().length() < 1){
			mEditText.setTypeface(Typeface.DEFAULT);
		}else{
			mEditText.setTypeface(Typeface.DEFAULT_BOLD);
		}

		if (mIsMobile) {
			// Format phone number as "xxx xxxx xxxx"
			mMobile = mEditText.getText().toString().replace(" ", "");
			sb.setLength(0);
			// Examples: "138" stays "138"; "1381234" becomes "138 1234"; "13812345678" becomes
			// "138 1234 5678".
			if (mMobile.length() < 4) {
				sb.append(mMobile);
			} else {
				sb.append(mMobile.substring(0, 3));
				sb.append(" ");
				sb.append(mMobile.substring(3, mMobile.length() > 7 ? 7
						: mMobile.length()));
				if (mMobile.length() > 7) {
					sb.append(" ");
					sb.append(mMobile.substring(7));
				}
			}
			if (!mEditText.getText().toString().equals(sb.toString())) {
				// The cursor moves by the change in length. Typing "4" after "123" gives text
				// "1234" with the cursor at 4, formatted "123 4", so the cursor moves to 5.
				int location = mEditText.getSelectionStart();
				if (location > 0) {
					location += sb.toString().length()
							- mEditText.getText().toString().length();
				}
				mEditText.setText(sb.toString());
				// Clamps the cursor to the new text, then steps back over a trailing space so it
				// sits before the separator.
				location = Math.min(location, mEditText.length());
				if (location > 0
						&& sb.toString().charAt(location - 1) == ' ') {
					location -= 1;
				}
				mEditText.setSelection(location);
			}
		} else if (mIsLower) {
			// Lowercase mode: when lowercasing changes the length, as some locales can, the cursor
			// is shifted by the difference.
			mAccount = mEditText.getText().toString();
			String str = mAccount.toLowerCase(Locale.getDefault());
			if (!mAccount.equals(str)) {
				int location = mEditText.getSelectionStart();
				if (mAccount.length() != str.length())
					location -= mAccount.length() - str.length();
				mEditText.setText(str);
				mEditText.setSelection(location);
			}
		}
	}
}
