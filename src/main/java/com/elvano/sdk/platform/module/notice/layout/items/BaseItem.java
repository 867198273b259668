/*
 * Base row for the notice list: a rounded date chip centred at the top and, below it on the left,
 * the app logo and name taken from NoticeManager. Subclasses place their content relative to
 * DATE_ID and LOGO_ID, and they pass notices to setNotice through super so the chip shows a
 * relative time for create_time. All spacing is scaled from the layout width against a 600-unit
 * design, computed in init before any child view is built.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BaseItem extends RelativeLayout {

	/**
	 * Row kind codes 0 to 6; TAGS_COUNT holds their number, 7.
	 */
	public static final int TAGS_NULL = 0;
	public static final int TAGS_MIX = 1;
	public static final int TAGS_TEXT = 2;
	public static final int TAGS_IMAGE = 3;
	public static final int TAGS_VIDEO = 4;
	public static final int TAGS_LINK = 5;
	public static final int TAGS_AUDIO = 6;
	public static final int TAGS_COUNT = 7;

	/**
	 * View ids shared with subclasses so they can lay out BELOW the date chip and RIGHT_OF the
	 * logo block.
	 */
	protected static final int DATE_ID = 0x01;
	protected static final int LOGO_ID = 0x02;

	protected Context mContext;
	protected int mTopSpace;
	protected int mCenterSpace;
	protected int mBottomSpace;
	protected int mPadding;
	protected int mLayoutWidth;
	protected RefreshAdapter.onItemClickListener mOnItemClickListener;

	public BaseItem(Context context, RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context);
		mContext = context;
		mOnItemClickListener = onItemClickListener;
		init();
	}

	private void init() {
		mLayoutWidth = LayoutUtils.getLayoutWidth(mContext);
		// For example, a width of 1080 px gives top 36, centre 46, bottom 72 and padding 36 px.
		mTopSpace = mLayoutWidth * 20 / 600;
		mCenterSpace = mLayoutWidth * 26 / 600;
		mBottomSpace = mLayoutWidth * 40 / 600;
		mPadding = mLayoutWidth * 20 / 600;
		
		this.setBackgroundColor(0xffebebeb);
		// The chip is kept in a field because setNotice later writes the formatted time into it.
		mTimeView = createTimeView();
		RelativeLayout logoLayout = createLogoView();
		addView(mTimeView);
		addView(logoLayout);
	}

	// date view
	private Button mTimeView;

	private Button createTimeView() {
		Button timeView = new Button(mContext);
		LayoutParams timeParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeParams.addRule(CENTER_HORIZONTAL);
		timeParams.topMargin = mTopSpace;
		timeView.setLayoutParams(timeParams);
		// Gray rounded background with a radius argument of 10, and white text at 24/600 of the
		// width; vertical padding is a quarter of horizontal.
		timeView.setBackgroundDrawable(new RoundCorner(mContext, 0xffcecece,
				10));
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 24 / 600);
		timeView.setTextColor(0xffFFFFFF);
		timeView.setId(DATE_ID);
		int padding = mLayoutWidth * 20 / 600;
		timeView.setPadding(padding, padding / 4, padding, padding / 4);
		return timeView;
	}

	// logo and name, below the date
	private RelativeLayout createLogoView() {
		RelativeLayout logoLayout = new RelativeLayout(mContext);
		logoLayout.setId(LOGO_ID);
		LayoutParams logoLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoLayoutParams.setMargins(mTopSpace, mCenterSpace, mTopSpace / 2,
				mTopSpace);
		logoLayoutParams.addRule(RelativeLayout.BELOW, DATE_ID);
		logoLayout.setLayoutParams(logoLayoutParams);

		// logo view
		LayoutParams logoParams = new LayoutParams(mLayoutWidth * 80 / 600,
				mLayoutWidth * 80 / 600);
		ImageView mLogo = new ImageView(mContext);
		mLogo.setLayoutParams(logoParams);
		// Fixed id so the name label can sit BELOW the logo inside the logo block.
		mLogo.setId(10000);
		// The same placeholder shows while the logo loads and if loading fails; each row makes its
		// own BitmapUtils.
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/perch_square"));
		config.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/perch_square"));
		BitmapUtils utils = new BitmapUtils(mContext);
		utils.display(mLogo, NoticeManager.getInstance().getLogoPath(), config);

		// logo name
		LayoutParams nameParams = new LayoutParams(mLayoutWidth * 80 / 600,
				LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.BELOW, 10000);
		TextView mLogName = new TextView(mContext);
		mLogName.setLayoutParams(nameParams);
		mLogName.setGravity(Gravity.CENTER);
		mLogName.setText(NoticeManager.getInstance().getLogoName());
		mLogName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 28
				/ 600);
		mLogName.setTextColor(0xff595656);

		logoLayout.addView(mLogo);
		logoLayout.addView(mLogName);
		return logoLayout;
	}

	public void setNotice(Notice notice) {
		// time starts as the raw create_time, so if parsing or formatting throws, the chip shows
		// the unformatted string.
		String time = notice.getCreate_time();

		// These formatters use the default locale and time zone, the same zone whose offset is
		// taken below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		final SimpleDateFormat sdf0 = new SimpleDateFormat("HH:mm");
		final SimpleDateFormat sdf1 = new SimpleDateFormat("昨天 HH:mm");
		final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");
		final SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日 HH:mm");
		final SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		try {
			Date currDate = new Date();
			Date createDate = sdf.parse(notice.getCreate_time());
			// Subtracting the local time of day truncates createTime to local midnight of its
			// day. For example, created at 1.5 DAY and now 2.2 DAY gives 2.2 - 1.0 = 1.2
			// DAY, which is case 1, shown as "昨天 HH:mm". A creation time less than a day ahead
			// casts to 0; more than a day ahead goes to default.
			long offset = TimeZone.getDefault().getOffset(createDate.getTime());
			long diffDate = currDate.getTime()
					- (createDate.getTime() - (createDate.getTime() + offset) % DAY);
			// Counts whole days since the creation day: 0 shows only the time, 1 shows yesterday
			// plus the time, 2 and 3 show a weekday name plus the time, and 4 or more show a date.
			switch ((int) (diffDate / DAY)) {
			case 0:
				time = sdf0.format(createDate);
				break;
			case 1:
				time = sdf1.format(createDate);
				break;
			case 2:
				time = getWeek(2) + " " + sdf0.format(createDate);
				break;
			case 3:
				time = getWeek(3) + " " + sdf0.format(createDate);
				break;

			default:
				// Within the same calendar year the year is dropped (MM月dd日 HH:mm); otherwise the
				// full yyyy年MM月dd日 HH:mm form is used.
				if (sdf2.format(currDate).equals(sdf2.format(createDate))) {
					time = sdf3.format(createDate);
				} else {
					time = sdf4.format(createDate);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTimeView.setText(time);
	}

	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000;

	/**
	 * Names the weekday dayAgo days before today from Calendar's DAY_OF_WEEK, where 1 is Sunday
	 * and 7 is Saturday, so it reads the current day, not the notice's. For example, Wednesday
	 * gives 4, and with dayAgo 2 it maps to 一 and returns 星期一. Any dayAgo other than 2 or 3 keeps
	 * the digit, as in 星期4.
	 */
	private String getWeek(int dayAgo) {
		Calendar cal = Calendar.getInstance();
		String weekday = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
		if (dayAgo == 2) {
			if ("1".equals(weekday)) {
				weekday = "五";
			} else if ("2".equals(weekday)) {
				weekday = "六";
			} else if ("3".equals(weekday)) {
				weekday = "天";
			} else if ("4".equals(weekday)) {
				weekday = "一";
			} else if ("5".equals(weekday)) {
				weekday = "二";
			} else if ("6".equals(weekday)) {
				weekday = "三";
			} else if ("7".equals(weekday)) {
				weekday = "四";
			}
		} else if (dayAgo == 3) {
			if ("1".equals(weekday)) {
				weekday = "四";
			} else if ("2".equals(weekday)) {
				weekday = "五";
			} else if ("3".equals(weekday)) {
				weekday = "六";
			} else if ("4".equals(weekday)) {
				weekday = "天";
			} else if ("5".equals(weekday)) {
				weekday = "一";
			} else if ("6".equals(weekday)) {
				weekday = "二";
			} else if ("7".equals(weekday)) {
				weekday = "三";
			}
		}
		return "星期" + weekday;
	}

}
