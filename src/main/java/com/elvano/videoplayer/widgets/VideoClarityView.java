/*
 * A bottom-aligned group of three quality options inflated from a layout, where tapping one
 * reports its level to a registered OnClarityListener. Callers chain init720p, init480p and
 * init270p to choose which options appear and which one is highlighted, and register the listener
 * separately. Clicks made while no listener is set are ignored.
 */
package com.elvano.videoplayer.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.android.framework.util.ViewUtil;
import com.elvano.videoplayer.R;

public class VideoClarityView extends LinearLayout {

	private TextView tv720p, tv480p, tv270p;

	public VideoClarityView(Context context) {
		this(context, null);
	}

	public VideoClarityView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoClarityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Package-visible and may be null; each click handler checks it before calling.
	 */
	OnClarityListener onClarityListener;

	private void initView(Context context) {
		// Attaching to this view (attachToRoot true) makes root this view itself, so the lookups
		// search the freshly inflated children.
		View root = LayoutInflater.from(context).inflate(R.layout.view_video_clarity, this, true);
		tv720p = (TextView) root.findViewById(R.id.tv720p);
		tv480p = (TextView) root.findViewById(R.id.tv480p);
		tv270p = (TextView) root.findViewById(R.id.tv270p);

		// Pins the options to the bottom edge when this view is taller than its content.
		setGravity(Gravity.BOTTOM);

		// Clarity levels passed to the listener: 3 = 720p, 2 = 480p, 1 = 270p
		tv720p.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClarityListener != null) {
					onClarityListener.clarity(3);
				}
			}
		});

		tv480p.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClarityListener != null) {
					onClarityListener.clarity(2);
				}
			}
		});

		tv270p.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClarityListener != null) {
					onClarityListener.clarity(1);
				}
			}
		});


	}

	/**
	 * GONE removes the option from the layout entirely. The selected option gets color_FF023B text
	 * and the others white. Returns this for chaining, e.g. init720p(true, false).init480p(true,
	 * true).init270p(false, false) shows two options with 480p highlighted.
	 */
	public VideoClarityView init720p(boolean show, boolean select) {
		tv720p.setVisibility(show ? VISIBLE : GONE);
		ViewUtil.setTextColor(getContext(), tv720p, select ? R.color.color_FF023B : R.color.white);
		return this;
	}

	public VideoClarityView init480p(boolean show, boolean select) {
		tv480p.setVisibility(show ? VISIBLE : GONE);
		ViewUtil.setTextColor(getContext(), tv480p, select ? R.color.color_FF023B : R.color.white);
		return this;
	}

	public VideoClarityView init270p(boolean show, boolean select) {
		tv270p.setVisibility(show ? VISIBLE : GONE);
		ViewUtil.setTextColor(getContext(), tv270p, select ? R.color.color_FF023B : R.color.white);
		return this;
	}

	/**
	 * Replaces any earlier listener; passing null makes clicks do nothing.
	 */
	public void setOnClarityListener(OnClarityListener onClarityListener) {
		this.onClarityListener = onClarityListener;
	}

	public interface OnClarityListener {
		void clarity(int clarity);
	}
}
