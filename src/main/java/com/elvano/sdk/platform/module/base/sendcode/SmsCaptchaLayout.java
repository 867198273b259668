/*
 * Lays out six one-character captcha boxes in a centred horizontal row and drives them from key
 * events and text changes. Each box carries a ViewMap tag linking it to its neighbours, so
 * afterTextChanged moves focus forward and delete moves it back. Both rely on mView, the focused
 * box, which onFocusChange records. setKeyEvent writes each key into the first empty box. Every
 * text change runs checkResult, which reports the six characters joined in order once all boxes
 * are filled.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.util.Tools;

public class SmsCaptchaLayout extends LinearLayout implements
		View.OnFocusChangeListener, TextWatcher {

	/**
	 * Neighbour links stored as a box's view tag: forward is null for the last box and backward is
	 * null for the first.
	 */
	public class ViewMap {
		private SmsCaptchaView forward;
		private SmsCaptchaView backward;

		public ViewMap(SmsCaptchaView forward, SmsCaptchaView backward) {
			super();
			this.forward = forward;
			this.backward = backward;
		}

		public SmsCaptchaView getForward() {
			return forward;
		}

		public void setForward(SmsCaptchaView forward) {
			this.forward = forward;
		}

		public SmsCaptchaView getBackward() {
			return backward;
		}

		public void setBackward(SmsCaptchaView backward) {
			this.backward = backward;
		}

	}

	public SmsCaptchaLayout(final Activity activity, int margin) {
		super(activity);

		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		init(activity, margin);
		// Tapping anywhere in the row, not only on a box, asks Tools to show the soft keyboard for
		// the activity.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.showKeyboard(activity);
			}
		});
	}

	private void init(Context context, int margin) {
		view1 = new SmsCaptchaView(context, margin);
		view1.addTextChangedListener(this);
		view1.setOnFocusChangeListener(this);
		view2 = new SmsCaptchaView(context, margin);
		view2.addTextChangedListener(this);
		view2.setOnFocusChangeListener(this);
		view3 = new SmsCaptchaView(context, margin);
		view3.addTextChangedListener(this);
		view3.setOnFocusChangeListener(this);
		view4 = new SmsCaptchaView(context, margin);
		view4.addTextChangedListener(this);
		view4.setOnFocusChangeListener(this);
		view5 = new SmsCaptchaView(context, margin);
		view5.addTextChangedListener(this);
		view5.setOnFocusChangeListener(this);
		view6 = new SmsCaptchaView(context, margin);
		view6.addTextChangedListener(this);
		view6.setOnFocusChangeListener(this);

		// Tag links and add order follow the same sequence, so the left-to-right order on screen
		// equals the forward chain from view1 to view6.
		view1.setTag(new ViewMap(view2, null));
		addView(view1);
		view2.setTag(new ViewMap(view3, view1));
		addView(view2);
		view3.setTag(new ViewMap(view4, view2));
		addView(view3);
		view4.setTag(new ViewMap(view5, view3));
		addView(view4);
		view5.setTag(new ViewMap(view6, view4));
		addView(view5);
		view6.setTag(new ViewMap(null, view5));
		addView(view6);

		// Gives the first box the cursor style only; mView stays null until a box actually gains
		// focus, and delete and afterTextChanged both read mView, so a box must have gained focus
		// before they run.
		view1.setCurSor(true);
	}

	// 验证码输入框
	private SmsCaptchaView view1;
	private SmsCaptchaView view2;
	private SmsCaptchaView view3;
	private SmsCaptchaView view4;
	private SmsCaptchaView view5;
	private SmsCaptchaView view6;

	/**
	 * The box that most recently gained focus; it is set only in onFocusChange and is kept when
	 * that box loses focus.
	 */
	private SmsCaptchaView mView;

	/**
	 * Returns true only for an ACTION_MULTIPLE event that carries characters, and uses just the
	 * first of them. ACTION_UP events for delete, digits and letters are handled but still return
	 * false, and other actions are ignored. Example: KEYCODE_7 gives '0' + (KEYCODE_7 - KEYCODE_0)
	 * = '7', and KEYCODE_C gives 'a' + 2 = 'c'.
	 */
	public boolean setKeyEvent(KeyEvent event) {

		if (KeyEvent.ACTION_MULTIPLE == event.getAction()) {
			String characters = event.getCharacters();
			if (!TextUtils.isEmpty(characters)) {
				char[] array = characters.toCharArray();
				addSmsCaptcha(array[0]);
				return true;
			}
		} else if (KeyEvent.ACTION_UP == event.getAction()) {
			if (KeyEvent.KEYCODE_DEL == event.getKeyCode()) {
				delete();
			} else if (event.getKeyCode() >= KeyEvent.KEYCODE_0
					&& event.getKeyCode() <= KeyEvent.KEYCODE_9) {
				addSmsCaptcha((char) ('0' + (event.getKeyCode() - KeyEvent.KEYCODE_0)));
			} else if (event.getKeyCode() >= KeyEvent.KEYCODE_A
					&& event.getKeyCode() <= KeyEvent.KEYCODE_Z) {
				addSmsCaptcha((char) ('a' + (event.getKeyCode() - KeyEvent.KEYCODE_A)));
			}
		}
		return false;
	}

	private onCaptchaListener mListener;

	public interface onCaptchaListener {
		void onFinish(String smsCaptcha);
	}

	/**
	 * A null listener is ignored, and any earlier listener stays in place.
	 */
	public void setCaptchaListener(onCaptchaListener listener) {

		if (listener != null) {
			mListener = listener;
		}
	}

	/**
	 * Writes into the first empty box in order, then gives the next box the cursor style. When all
	 * six boxes are full the character is dropped. Boxes are chosen by emptiness, not by focus, so
	 * a box cleared in the middle is refilled before any later box.
	 */
	private void addSmsCaptcha(char ch) {

		if (TextUtils.isEmpty(view1.getText())) {
			view1.addCaptcha(ch);
			view2.setCurSor(true);
		} else if (TextUtils.isEmpty(view2.getText())) {
			view2.addCaptcha(ch);
			view3.setCurSor(true);
		} else if (TextUtils.isEmpty(view3.getText())) {
			view3.addCaptcha(ch);
			view4.setCurSor(true);
		} else if (TextUtils.isEmpty(view4.getText())) {
			view4.addCaptcha(ch);
			view5.setCurSor(true);
		} else if (TextUtils.isEmpty(view5.getText())) {
			view5.addCaptcha(ch);
			view6.setCurSor(true);
		} else if (TextUtils.isEmpty(view6.getText())) {
			view6.addCaptcha(ch);
		}
	}

	/**
	 * If the focused box has text, only that text is cleared. If the box is already empty, its
	 * backward neighbour is cleared and takes the focus. Example: boxes 1 to 3 are filled and
	 * focus is on empty box 4; delete clears box 3 and focuses it. On an empty first box nothing
	 * happens.
	 */
	private void delete() {
		if (!TextUtils.isEmpty(mView.getText())) {
			mView.setText("");
		} else {
			Object tag = mView.getTag();
			if (tag != null && tag instanceof ViewMap) {
				ViewMap map = (ViewMap) tag;
				SmsCaptchaView backward = map.getBackward();
				if (backward != null) {
					mView.clearFocus();
					backward.setText("");
					backward.requestFocus();
				}
			}
		}
	}

	/**
	 * Checks from the last box down and returns at the first empty one. onFinish runs only when
	 * all six boxes hold text, with the texts joined from view1 to view6.
	 */
	private void checkResult() {
		if (TextUtils.isEmpty(view6.getText())) {
			return;
		} else if (TextUtils.isEmpty(view5.getText())) {
			return;
		} else if (TextUtils.isEmpty(view4.getText())) {
			return;
		} else if (TextUtils.isEmpty(view3.getText())) {
			return;
		} else if (TextUtils.isEmpty(view2.getText())) {
			return;
		} else if (TextUtils.isEmpty(view1.getText())) {
			return;
		} else {
			if (mListener != null) {
				mListener.onFinish(""+ view1.getText() + view2.getText()
						+ view3.getText() + view4.getText() + view5.getText()
						+ view6.getText());
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * All six boxes share this watcher, so it reads the neighbour links of mView, the focused box,
	 * rather than those of the box whose text changed.
	 */
	@Override
	public void afterTextChanged(Editable editable) {

		String str = editable.toString();
		// A single character moves focus to the forward neighbour; the last box has none, so focus
		// stays there.
		if (!TextUtils.isEmpty(str) && str.length() == 1) {
			Object tag = mView.getTag();
			if (tag != null && tag instanceof ViewMap) {
				ViewMap map = (ViewMap) tag;
				SmsCaptchaView forward = map.getForward();
				if (forward != null) {
					mView.clearFocus();
					forward.requestFocus();
				}
			}
		} else if (!TextUtils.isEmpty(str) && str.length() != 1) {
			// Longer text is cut to its first character; this setText runs the watcher again, this
			// time with length one.
			mView.setText(str.substring(0, 1));
		}
		// Runs after every change, including clears, so the listener is called again each time all
		// six boxes become full.
		checkResult();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Switches the cursor style with focus and records a newly focused box; losing focus
		// leaves mView unchanged.
		if (v instanceof SmsCaptchaView) {
			SmsCaptchaView captchaView = (SmsCaptchaView) v;
			captchaView.setCurSor(hasFocus);
			if (hasFocus) {
				mView = captchaView;
			}
		}

	}
}
