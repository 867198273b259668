/*
 * Builds a bordered single-line input field: the outer view wraps an inner RelativeLayout that
 * holds an EditText, and the add* methods append optional extras (logo, label, clear button,
 * toggle icon) to that inner box after construction. The constructor works out sizes first and
 * then calls init, so createParentLayout and createEditText can read the margins and icon widths
 * already set. The outer view listens to its own EditText for text and focus changes. Each edit
 * updates the clear button and the bold typeface, and in mobile or lowercase mode it also rewrites
 * the text in place and restores the cursor. The toggle icon keeps its current mode in its view
 * tag.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.GrayRoundCorner;
import com.elvano.sdk.platform.common.bg.ShadowDrawable;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.AnyMore.InputStyleType;

import java.lang.reflect.Field;
import java.util.Locale;

public class InputLayoutNew extends RelativeLayout implements View.OnFocusChangeListener, TextWatcher
{
	
	/**
	 * Values stored in the toggle icon's tag and passed to InputStateCallback; DEFAULT is also
	 * compared with the constructor's type to pick the compact sizing.
	 */
	public final static int DEFAULT = 1;
	public final static int ANOTHER = 2;
	
	
	protected EditText mEditText;
	private TextView mTextView;
	private ImageView mStateImage;
	private ImageView mLogoImage;
	private ImageView mDeleteImage;

	private RelativeLayout relativeLayout;

	protected RelativeLayout mParentLayout;

	private String mMobile;
	private String mAccount;
	private boolean mIsMobile = false;
	private boolean mIsLower = false;
	/**
	 * Style code from the constructor, compared both with DEFAULT and with InputStyleType values
	 * to choose sizes, margins, offsets and background.
	 */
	private int type = 0;
	private int mParentMargin;
	private int mMargin;

	protected int mIconWidth;
	protected int mRightIconWidth;

	private int mTextWidth;

	protected int mLayoutWidth;

	/**
	 * Reused buffer for building the spaced phone number; its length is reset to zero at the start
	 * of each formatting pass.
	 */
	private StringBuffer sb = new StringBuffer();


	public InputLayoutNew(Context context) {
		this(context, -1);
	}
	
	public InputLayoutNew(Context context, int marginTop) {
		this(context, marginTop, 0);
	}

    public interface ActionListener{
        void onAction();
    }
    public interface InputStateCallback {
        void onStateChange(int type);
    }

	public InputLayoutNew(Context context, int marginTop, int type) {
		this(context, marginTop, type, 0);
	}

	public InputLayoutNew(Context context, int marginTop, int type, int nettype) {
		super(context);
		this.type = type;
		int h = 0;
		int p = 0;
		// DEFAULT gives a 40dp box with 24dp side margins; every other type, including the
		// InputStyleType ones, gets 58dp and 21dp.
		if (type == DEFAULT) {
			h = LayoutUtils.dip2px(context, 40);
			p = LayoutUtils.dip2px(context, 24);
			this.mParentMargin = p;
		} else {
			h = LayoutUtils.dip2px(context, 58);
			p = LayoutUtils.dip2px(context, 21);
			this.mParentMargin = p;
		}

		// These sizes must be set before init runs, because createParentLayout and createEditText
		// read mParentMargin and mIconWidth while building the views.
		this.mTextWidth = LayoutUtils.dip2px(context, 140);
		this.mIconWidth = LayoutUtils.dip2px(context, 26);
		this.mRightIconWidth = LayoutUtils.dip2px(context, 15);
		this.mMargin = LayoutUtils.dip2px(context, 14);
		this.mLayoutWidth = LayoutUtils.getLayoutWidth(context);

		init(context, marginTop, type, h);
	}

	protected void init(Context context, int marginTop, int type, int h) {
		// Uses LinearLayout params (match parent width, wrap content height) for placement inside
		// a LinearLayout; gravity 17 centers the inner box.
		setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		setGravity(17);

		// mParentLayout and relativeLayout end up pointing at the same inner box: the add* methods
		// append to mParentLayout, while setMargin and setWidth edit relativeLayout.
		addView(this.mParentLayout = createParentLayout(context, marginTop, h, type));
	}

	protected RelativeLayout createParentLayout(Context context, int marginTop, int h, int type) {
		this.relativeLayout = new RelativeLayout(context);
		LayoutParams l = new LayoutParams(-1, h);
		l.topMargin = marginTop;
		l.leftMargin = this.mParentMargin;
		l.rightMargin = this.mParentMargin;
		l.bottomMargin = LayoutUtils.dip2px(context, 5.0F);
		this.relativeLayout.setLayoutParams(l);
		this.mEditText = createEditText(context);
		this.relativeLayout.setFocusable(true);
		this.relativeLayout.setFocusableInTouchMode(true);
		this.relativeLayout.addView(this.mEditText);
		this.relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The two shade styles get a drop shadow through ShadowDrawable; all other types get a
		// GrayRoundCorner background.
		if ((type == InputStyleType.IS_PHONE_SHADE) || (type == InputStyleType.IS_PHONE_SHADE_NOICON)) {
			ShadowDrawable.setShadowDrawable(this.relativeLayout, Color.parseColor("#00000000"), LayoutUtils.dip2px(context, 3), Color.parseColor("#23000000"), LayoutUtils.dip2px(context, 5), 0, LayoutUtils.dip2px(context, 2.5F));
		} else {
			this.relativeLayout.setBackgroundDrawable(new GrayRoundCorner(context));
		}
		return this.relativeLayout;
	}
	

	private EditText createEditText(Context context) {
		LayoutParams l = new LayoutParams(-1, -1);
		l.leftMargin = LayoutUtils.dip2px(context, 14.0F);

		// IS_PHONE_SHADE moves the text right past the logo slot (icon width plus 2dp) and raises
		// it 3dp; the NOICON variant only raises it, matching addTextView's 3dp for shade styles.
		if (this.type == InputStyleType.IS_PHONE_SHADE) {
			l.bottomMargin = LayoutUtils.dip2px(context, 3.0F);
			l.leftMargin += this.mIconWidth + LayoutUtils.dip2px(context, 2.0F);
		} else if (this.type == InputStyleType.IS_PHONE_SHADE_NOICON) {
			l.bottomMargin = LayoutUtils.dip2px(context, 3.0F);
		}

		// Reserves room at the right edge, where addDeleteView and addStateView place their icons.
		l.rightMargin = this.mIconWidth;
		EditText editText = new EditText(context);
		editText.setBackgroundColor(0);
		editText.setInputType(128);
		// Caps input at 20 characters, and that count includes the spaces that mobile formatting
		// inserts, so an 11-digit number uses 13 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		editText.setGravity(16);
		editText.setPadding(0, 0, 0, 0);
		editText.setSingleLine();
		editText.setTextColor(-13421773);
		editText.setHintTextColor(-3289906);
		editText.setTextSize(2, 14);
		editText.setLayoutParams(l);
		// Registering this view as both listeners is what drives onTextChanged and onFocusChange
		// below.
		editText.addTextChangedListener(this);
		editText.setOnFocusChangeListener(this);
		editText.setCursorVisible(true);

		setCursorDrawableColor(editText, -3289906);
		return editText;
	}




	// Tints the cursor through TextView/Editor internals; failures are ignored.
	private void setCursorDrawableColor(EditText editText, int color) {
		try {
			Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			fCursorDrawableRes.setAccessible(true);
			int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
			Field fEditor = TextView.class.getDeclaredField("mEditor");
			fEditor.setAccessible(true);
			Object editor = fEditor.get(editText);
			Class<?> clazz = editor.getClass();
			Field fCursorDrawable = clazz.getDeclaredField("mCursorDrawable");
			fCursorDrawable.setAccessible(true);
			// Two tinted copies of the same cursor resource replace the editor's cursor array;
			// SRC_IN keeps each drawable's shape and paints it in the given color.
			Drawable[] drawables = new Drawable[2];
			drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
			drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
			drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			fCursorDrawable.set(editor, drawables);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * A negative argument leaves that margin unchanged; the existing params object is edited in
	 * place.
	 */
	public void setEditMargin(int left, int right) {
		LayoutParams l = (LayoutParams)this.mEditText.getLayoutParams();
		if (left >= 0) {
			l.leftMargin = left;
		}
		if (right >= 0) {
			l.rightMargin = right;
		}
	}
	
	/**
	 * Same rule as setEditMargin, applied to the inner box's top and bottom margins.
	 */
	public void setMargin(int top, int bottom) {
		LayoutParams l = (LayoutParams) relativeLayout.getLayoutParams();
		if (top >= 0) {
			l.topMargin = top;
		}
		if (bottom >= 0) {
			l.bottomMargin = bottom;
		}
	}
	
	/**
	 * A negative width is ignored; zero or more replaces the inner box's width.
	 */
	public void setWidth(int width) {
		LayoutParams l = (LayoutParams) relativeLayout.getLayoutParams();
		if (width >= 0) {
			l.width = width;
		}
	}
	
	
	public void addExtView(View view) {
		this.mParentLayout.addView(view);
	}
	
	/**
	 * The listener goes to the inner box, not to this outer view, so taps on the surrounding
	 * margin don't trigger it.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		this.mParentLayout.setOnClickListener(listener);
	}
	
	/**
	 * Clear button pinned to the right edge and vertically centered; its padding scales with
	 * layout width, e.g. a 1250px width gives 1250*10/625 = 20px.
	 */
	public void addDeleteView(final Context context) {
		LayoutParams l = new LayoutParams(this.mRightIconWidth, this.mRightIconWidth);

		l.rightMargin = this.mMargin;
		l.addRule(11);
		l.addRule(15);
		this.mDeleteImage = new ImageView(context);
		this.mDeleteImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.mDeleteImage.setAdjustViewBounds(true);
		this.mDeleteImage.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/clear"));
		this.mDeleteImage.setLayoutParams(l);
		int padding = this.mLayoutWidth * 10 / 625;
		this.mDeleteImage.setPadding(padding, padding, padding, padding);
		this.mDeleteImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the editable fires onTextChanged, which then hides this button.
				mEditText.getEditableText().clear();
			}
		});
		// Initial visibility follows the current text; after this, onTextChanged and onFocusChange
		// keep it updated.
		this.mDeleteImage.setVisibility(this.mEditText.length() > 0 ? View.VISIBLE : View.GONE);
		this.mParentLayout.addView(this.mDeleteImage);
	}

	private String defPath;
	private String anotherPath;

	/**
	 * defPath and anotherPath are stored so later calls can swap images. The icon uses the same
	 * rules and margin as the clear button, so adding both puts them in the same spot.
	 */
	public void addStateView(final Context context, String defPath, String anotherPath, final InputStateCallback callback) {
		this.defPath = defPath;
		this.anotherPath = anotherPath;

		LayoutParams l = new LayoutParams(this.mRightIconWidth, this.mRightIconWidth);
		
		l.rightMargin = this.mMargin;
		l.addRule(11);
		l.addRule(15);
		this.mStateImage = new ImageView(context);
		this.mStateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.mStateImage.setAdjustViewBounds(true);
		this.mStateImage.setImageDrawable(DrawableUtils.getDrawable(context, this.defPath));
		this.mStateImage.setTag(DEFAULT);
		this.mStateImage.setLayoutParams(l);
		int padding = this.mLayoutWidth * 10 / 625;
		this.mStateImage.setPadding(padding, padding, padding, padding);
		this.mStateImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the current mode; a click flips it and reports the new mode, not
				// the old one, to the callback if one was given.
				if (Integer.parseInt(mStateImage.getTag().toString()) == DEFAULT) {
					setStateImageAno(context);
					if(null!=callback){
                        callback.onStateChange(ANOTHER);
                    }
				} else {
					setStateImageDef(context);
                    if(null!=callback){
                        callback.onStateChange(DEFAULT);
                    }
				}
			}
		});
		this.mParentLayout.addView(this.mStateImage);
	}
	
	/**
	 * Sets the mode without notifying any callback, and any value other than DEFAULT counts as
	 * ANOTHER; the helpers do nothing before addStateView has created the image.
	 */
	public void setStateImage(Context context,int type){
		if(type==DEFAULT){
			setStateImageDef(context);
		}else{
			setStateImageAno(context);
		}
	}
	
	private void setStateImageDef(Context context){
		if(null!=mStateImage){
			this.mStateImage.setImageDrawable(DrawableUtils.getDrawable(context, this.defPath));
			this.mStateImage.setTag(DEFAULT);
		}
	}
	
	private void setStateImageAno(Context context){
		if(null!=mStateImage){
			this.mStateImage.setImageDrawable(DrawableUtils.getDrawable(context, this.anotherPath));
			this.mStateImage.setTag(ANOTHER);
		}
	}

	public void setStateImageVisible(boolean visible) {
		if(null!=mStateImage){
			this.mStateImage.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}
	
	public void setLogoDrawable(Drawable drawable){
		if(null!=mLogoImage){
			this.mLogoImage.setImageDrawable(drawable);
		}
	}
	

	/**
	 * Full-height label at the box's left; shade styles raise it 3dp, as they do the EditText.
	 */
	public void addTextView(Context context, String title) {
		LayoutParams l = new LayoutParams(-2, -1);

		l.leftMargin = this.mMargin;
		if ((this.type == InputStyleType.IS_PHONE_SHADE) || (this.type == InputStyleType.IS_PHONE_SHADE_NOICON)) {
			l.bottomMargin = LayoutUtils.dip2px(context, 3.0F);
		}
		this.mTextView = new TextView(context);
		this.mTextView.setGravity(17);
		this.mTextView.setTextColor(-10922410);
		this.mTextView.setTextSize(2, 14);
		this.mTextView.setLayoutParams(l);
		this.mTextView.setText(title);
		this.mParentLayout.addView(this.mTextView);
	}
	
	/**
	 * Square logo of mIconWidth, vertically centered at the left; for IS_PHONE_SHADE the
	 * EditText's left margin already leaves this space.
	 */
	public void addLogoView(Context context, String path) {
		LayoutParams l = new LayoutParams(this.mIconWidth, this.mIconWidth);
		l.leftMargin = this.mMargin;
		l.addRule(15);
		this.mLogoImage = new ImageView(context);
		this.mLogoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.mLogoImage.setAdjustViewBounds(true);
		this.mLogoImage.setImageDrawable(DrawableUtils.getDrawable(context, path));
		this.mLogoImage.setLayoutParams(l);
		this.mParentLayout.addView(this.mLogoImage);
	}

	public EditText getEditText() {
		return this.mEditText;
	}

	/**
	 * Only acts after addTextView. Besides updating the label, it gives the EditText vertical
	 * padding of 25/625 of layout width, e.g. 50px for a 1250px width.
	 */
	public void setText(String title) {
		if (mTextView != null) {
			this.mTextView.setText(title);
			this.mTextView.setVisibility(View.VISIBLE);
			int padding = this.mLayoutWidth * 25 / 625;
			this.mEditText.setPadding(0, padding, 0, padding);
		}
	}
	

	public void setLogo(Context context, String path) {
		if (this.mLogoImage != null) {
			this.mLogoImage.setImageDrawable(DrawableUtils.getDrawable(context, path));
		}
	}

	/**
	 * In mobile mode the display spaces are stripped, e.g. "138 1234 5678" is returned as
	 * "13812345678".
	 */
	public String getText() {
		if (this.mIsMobile) {
			return this.mEditText.getText().toString().replace(" ", "");
		}
		return this.mEditText.getText().toString();
	}

	public void setHint(String hint) {
		this.mEditText.setHint(hint);
	}

	public void setTextSize(int size) {
		this.mEditText.setTextSize(2, size);
	}

	public void setTextColor(int color) {
		this.mEditText.setTextColor(color);
	}

	public void setEditText(String text) {
		this.mEditText.setText(text);
	}

	public void setInputType(int type) {
		this.mEditText.setInputType(type);
	}

	public void setPassword(boolean isPassword) {
		if(isPassword){
			this.mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			this.mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	/**
	 * Switches the field to phone input whichever flag is passed, replacing any earlier
	 * setInputType.
	 */
	public void setMobile(boolean isMobile) {
		this.mIsMobile = isMobile;
		this.mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * Only sets the flag; existing text is lowercased the next time it changes.
	 */
	public void toLowerCase(boolean isLower) {
		this.mIsLower = isLower;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
			// Focus only shows or hides the clear button when there is text; with empty text,
			// onTextChanged has already hidden it.
			if ((this.mDeleteImage != null) && (this.mEditText.length() > 0)) {
				this.mDeleteImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The clear button follows text presence on every edit, whether or not the field has
		// focus.
		if (this.mDeleteImage != null) {
				this.mDeleteImage.setVisibility((s != null) && (s.length() > 0) ? View.VISIBLE : View.GONE);
		}
			// Bold while there is text; regular when the field is empty.
			if (this.mEditText.getText().length() < 1) {
				mEditText.setTypeface(Typeface.DEFAULT);
			} else {
				mEditText.setTypeface(Typeface.DEFAULT_BOLD);
			}
			// Mobile mode takes priority: lowercase conversion only runs when mobile mode is off.
			if (this.mIsMobile) {
				// Reformat the number as "xxx xxxx xxxx" and keep the cursor in place
				this.mMobile = this.mEditText.getText().toString().replace(" ", "");
				this.sb.setLength(0);
				// Groups the digits as 3-4-rest: "1381" becomes "138 1" and "13812345678" becomes
				// "138 1234 5678"; fewer than four characters get no space.
				if (this.mMobile.length() < 4) {
					this.sb.append(this.mMobile);
				} else {
					this.sb.append(this.mMobile.substring(0, 3));
					this.sb.append(" ");
					this.sb.append(this.mMobile.substring(3, this.mMobile.length() > 7 ? 7 : this.mMobile.length()));
					if (this.mMobile.length() > 7) {
						this.sb.append(" ");
						this.sb.append(this.mMobile.substring(7));
					}
				}
				// The setText below fires onTextChanged again; on that pass the text already
				// equals the formatted form, so this check ends the recursion.
				if (!this.mEditText.getText().toString().equals(this.sb.toString())) {
					int index = this.mEditText.getSelectionStart();
					// Shifts the cursor by the number of spaces added or removed, e.g. typing a
					// 4th digit gives "1381" with the cursor at 4, and the formatted length 5
					// minus 4 moves it to 5.
					if (index > 0) {
						index += this.sb.toString().length() - this.mEditText.getText().toString().length();
					}
					this.mEditText.setText(this.sb.toString());
					// Clamped to the new length; a cursor that would land right after a space is
					// moved in front of it.
					index = Math.min(index, this.mEditText.length());
					if ((index > 0) && (" ".equals(String.valueOf(this.sb.toString().charAt(index - 1))))) {
						index--;
					}
					this.mEditText.setSelection(index);
				}
			} else if (this.mIsLower) {
				// Lowercases with the device locale, and if that changes the length the cursor
				// moves back by the difference; setText re-enters here, but the second pass finds
				// the text already lowercase and stops.
				this.mAccount = this.mEditText.getText().toString();
				String temp = this.mAccount.toLowerCase(Locale.getDefault());
				if (!this.mAccount.equals(temp)) {
					int index = this.mEditText.getSelectionStart();
					if (this.mAccount.length() != temp.length()) {
						index -= this.mAccount.length() - temp.length();
					}
					this.mEditText.setText(temp);
					this.mEditText.setSelection(index);
				}
			}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

}
