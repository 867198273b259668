/*
 * Shows a floating icon and a sliding list of items as two overlay windows added through
 * WindowManager, and moves, snaps, hides and restores them. init builds the views, sizes and
 * window parameters once per context. The open, show and updateLayout methods place the icon on a
 * screen edge and add both windows. Touches go through mTouchListener into a GestureDetector whose
 * GestureListener drags the icon, snaps it to the nearer side on release and toggles the list on a
 * tap. The last position is kept in destroyX/destroyY across hides, and closeFloat, set by close
 * and cleared by open, stops init from building or showing anything.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.notice.NoticeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * 功能：浮动图标。<br>
 */
public final class ToolBar {
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private WindowManager.LayoutParams mListParams;
	private GestureDetector mGestureDetector;
	private GestureListener mGestureListener;
	private ImageLayout mImageLayout;
	private ListLayout mListLayout;
	private ToolbarHandler mToolbarHandler;
	/**
	 * These stay -1 until a show or updateLayout measures the screen, and openInitPoint uses -1 to
	 * mean the sizes are not known yet.
	 */
	private int mScreenWidth = -1, mScreenHeight = -1;
	/**
	 * When set through setDisplay, this point replaces the measured size in getDisplay.
	 */
	private Point mScreenPoint;
	private Context mContext;
	private ToolBarAnimations mToolBarAnimations = new ToolBarAnimations();
	/**
	 * Last position saved by hide or by a drag release, or -1 for none; show(Context) restores it,
	 * and destroy resets it.
	 */
	private int destroyX = -1, destroyY = -1;
	/**
	 * Set by close and cleared by open; while it is true, init returns false, and hide calls
	 * HideSensorMananger.close instead of HideManager.hide.
	 */
	private boolean closeFloat;

	/** 布局宽度 **/
	private int mLayoutWidth;
	/** 浮动按钮的边距与高度 **/
	private int mToolbarMargin, mToolbarHeight;
	/** list的每个item宽高 **/
	private int mListItemWidth, mListHeight;

	/**
	 * mListLines is the number of list items that are visible, capped at mMaxListLines (4.5); with
	 * 7 items the list is 4.5 item widths wide, so half an item shows at its end.
	 */
	private float mListLines, mMaxListLines;

	/** 震荡的宽度 **/
	private int mShakeWidth;

	private Animation.AnimationListener mShakeAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Called once the shake animation started by updateImageLayout(true) has finished.
			mImageLayout.backToNormal();

		}
	};

	/**
	 * True from the start to the end of the list hide animation; onSingleTapUp does not toggle the
	 * list while it is true, so a tap cannot start a show over a running hide.
	 */
	private boolean animating;

	private Animation.AnimationListener mListHideistener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			animating = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The list is only made GONE once the hide animation ends, so the animation stays
			// visible while it runs.
			mListLayout.setVisibility(View.GONE);
			animating = false;
		}
	};

	private ListLayout.OnVisibilityChangedListener mListListener = new ListLayout.OnVisibilityChangedListener() {

		@Override
		public void onShow() {

		}

		@Override
		public void onDismiss() {
			// Removes the rounded background that showList puts behind the icon.
			mImageLayout.setImageBackground(null);
		}
	};

	/**
	 * 隐藏所有控件.<br>
	 */
	@SuppressLint("NewApi")
	public void close() {
		// Set before hide so hide takes the HideSensorMananger path, and so later init calls
		// refuse to run until open clears the flag.
		closeFloat = true;
		hide();
	}

	public void openInitPoint(Context context) {
		// Sizes are only known after a first show, so the icon is shown once before it is placed.
		if (mScreenWidth == -1) {
			open(context);
		}
		// Example with a 1920x1080 screen and mLayoutWidth 1080 (icon height 1080*85/600 = 153): x
		// = 1767, y = (1080-153)/2 = 463; show(context, x, y) keeps the icon on the right edge,
		// since 1767 is at least half of 1920.
		open(context, mScreenWidth - mToolbarHeight, (mScreenHeight - mToolbarHeight) / 2);
	}

	/**
	 * 显示新图标.<br>
	 * 若当前已经显示，恢复默认样式，并显示在当前activity右侧；<br>
	 * 若当前已经隐藏，恢复位置与样式，并显示在上次隐藏的位置，activity作为上下文参照。
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	public void open(Context context) {
		// A y of -1 selects show(Context), which restores the saved position instead of using x
		// and y.
		open(context, 0, -1);
	}

	/**
	 * 显示新图标.<br>
	 * 若当前没展示，恢复默认样式，并显示在x,y坐标。<br>
	 * 
	 * @param context
	 * @param x
	 * @param y
	 */
	@SuppressLint("NewApi")
	public void open(Context context, int x, int y) {
		// Cleared first so init can run inside show.
		closeFloat = false;
		if (y == -1) {
			show(context);
		} else {
			show(context, x, y);
		}
	}

	/**
	 * 显示初始图标.<br>
	 * 恢复默认样式，并显示在上次隐藏的位置，展示在当前的activity上面.
	 * 
	 * @param context
	 */
	public void show(Context context) {
		// When the icon is already attached, it is moved or rebuilt through updateLayout, so the
		// same views are not added a second time.
		if (isShown()) {
			updateLayout(context);
			return;
		}
		if (closeFloat) {
			HideSensorMananger.getInstance().open(context);
		}
		// A saved position takes priority and goes through the x,y variant, which snaps it to an
		// edge.
		if (destroyX != -1 || destroyY != -1) {
			show(context, destroyX, destroyY);
			return;
		}

		if (!init(context)) {
			return;
		}

		mScreenWidth = getDisplay().x;
		mScreenHeight = getDisplay().y;
		mToolbarHandler.setScreenWidth(mScreenWidth);

		// Clamps the start position: y is at least 0, and x lies between 0 and the screen width
		// minus the icon height.
		if (mLayoutParams.y < 0) {
			mLayoutParams.y = 0;
		}
		if (mLayoutParams.x < 0) {
			mLayoutParams.x = 0;
		} else if (mLayoutParams.x > mScreenWidth - mToolbarHeight) {
			mLayoutParams.x = mScreenWidth - mToolbarHeight;
		}
		// Resets the flags to not focusable and not touch modal, which drops the
		// FLAG_KEEP_SCREEN_ON set in createImageParams.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// The list is added first, so the icon window, which has the same type, is added later and
		// is stacked above it.
		mWindowManager.addView(mListLayout, mListParams);
		mWindowManager.addView(mImageLayout, mLayoutParams);
		mImageLayout.setVisibility(View.VISIBLE);
		updateImageLayout(true);
		// Starts the handler's hide timer; each touch cancels it, and onUp starts it again.
		sendHideMessage();

	}

	/**
	 * 在指定位置显示 在最近的位置.<br>
	 * 
	 * @param context
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 */
	public void show(Context context, int x, int y) {

		// Windows that are already attached are removed first, so the addView calls below do not
		// add attached views; a failure here is only logged.
		if (isShown()) {
			try {
				mWindowManager.removeViewImmediate(mListLayout);
				mWindowManager.removeViewImmediate(mImageLayout);
			} catch (Exception e) {
				LogUtils.e("游戏设置悬浮窗位置，并且悬浮窗存在，但是先移除的时候，出错：" + e.getMessage());
			}
		}

		if (!init(context)) {
			return;
		}

		mScreenWidth = getDisplay().x;
		mScreenHeight = getDisplay().y;
		mToolbarHandler.setScreenWidth(mScreenWidth);
		// Snaps to the nearer side. With a width of 1920 and an icon of 153, x = 900 gives 0 and x
		// = 1000 gives 1767; y is clamped only at the bottom, so a negative y passes through.
		mLayoutParams.x = x < mScreenWidth / 2 ? 0 : mScreenWidth - mToolbarHeight;
		mLayoutParams.y = (y > mScreenHeight - mToolbarHeight) ? mScreenHeight - mToolbarHeight : y;

		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mImageLayout.setVisibility(View.VISIBLE);
		mWindowManager.addView(mListLayout, mListParams);
		mWindowManager.addView(mImageLayout, mLayoutParams);
		updateImageLayout(true);
		sendHideMessage();
	}

	/**
	 * Keeps the finger's offset inside the icon and the last raw screen point of a drag; rawX
	 * stays -1 until the first scroll after this listener is created.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener {

		int internalX, internalY;
		int rawX = -1, rawY = -1;

		@Override
		public boolean onDown(MotionEvent e) {
			// The offset inside the icon is subtracted in onScroll, so the icon does not jump
			// under the finger.
			internalX = (int) e.getX();
			internalY = (int) e.getY();
			return false;
		}

		/**
		 * 手指抬起时调用.<br>
		 * 拖动结束后，把图标贴到最近的屏幕边缘.<br>
		 * 
		 */
		public void onUp() {
			sendHideMessage();
			// A negative rawX means no drag has happened, so there is nothing to snap.
			if (rawX < 0) {
				return;
			}

			// The icon is only snapped when it was left between the edges; the side is chosen by
			// comparing the finger's raw x with half the screen width.
			if (mLayoutParams.x != 0 && mLayoutParams.x != mScreenWidth - mToolbarHeight) {
				mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				if (rawX <= mScreenWidth / 2) {
					mToolbarHandler.moveToLeft();
				} else {
					mToolbarHandler.moveToRight();
				}
				// destroyX is saved as 0 or as the full screen width, and show later maps it back
				// to an edge with the same half-width test.
				destroyY = rawY;
				destroyX = rawX > mScreenWidth / 2 ? mScreenWidth : 0;
				HideManager.getInstance().hide();
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A drag can leave x off screen, because onScroll clamps only y, so x is clamped
			// before the icon is redrawn.
			if (mLayoutParams.x < 0) {
				mLayoutParams.x = 0;
			} else if (mLayoutParams.x > mScreenWidth - mToolbarHeight) {
				mLayoutParams.x = mScreenWidth - mToolbarHeight;
			}
			updateImageLayout();
			if (!animating) {
				showOrHide();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// No dragging while the list is open.
			if (mListLayout.isShown()) {
				return false;
			}

			rawX = (int) e2.getRawX();
			rawY = (int) e2.getRawY();
			// The new window position is the finger's raw point minus the offset inside the icon;
			// only y is clamped here.
			mLayoutParams.x = rawX - internalX;
			mLayoutParams.y = rawY - internalY;
			if (mLayoutParams.y < 0) {
				mLayoutParams.y = 0;
			} else if (mLayoutParams.y > mScreenHeight - mToolbarHeight) {
				mLayoutParams.y = mScreenHeight - mToolbarHeight;
			}

			updateImageLayout();

			// show 隐藏按钮
			HideManager.getInstance().show(mContext, mLayoutParams.x + mImageLayout.getWidth() / 2, mLayoutParams.y + mImageLayout.getHeight() / 2);

			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

	}

	/**
	 * 浮动图标隐藏.<br>
	 */
	public void hide() {

		// closeFloat decides which helper is asked to hide, and that call runs even when the icon
		// is not shown.
		if (!closeFloat) {
			HideManager.getInstance().hide();
		} else {
			HideSensorMananger.getInstance().close();
		}

		if (!isShown()) {
			return;
		}

		// Saves the last drag point for the next show(Context); if the icon was never dragged,
		// both stay -1 and the default position is used.
		destroyX = mGestureListener.rawX;
		destroyY = mGestureListener.rawY;

		if (isShown()) {
			if (mListLayout != null) {
				LogUtils.i("remove mListLayout");
				// The views are detached at once but kept, only set to GONE, so a later show with
				// the same context adds them back without init building new ones.
				mWindowManager.removeViewImmediate(mListLayout);
				mListLayout.setVisibility(View.GONE);
			}
			// Clears pending handler callbacks before the icon window is removed.
			mToolbarHandler.removeAllCallbacks();
			if (mImageLayout != null) {
				LogUtils.i("remove mImageLayout");
				mWindowManager.removeViewImmediate(mImageLayout);
				mImageLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 用于销毁浮动所有所有view.<br>
	 */
	public void destroy() {
		// Windows are removed and their references dropped only when the icon is shown; mContext
		// is cleared, so the next init treats any context as new and builds everything again.
		if (mToolbarHandler != null) {
			mToolbarHandler.removeAllCallbacks();
		}
		if (mListLayout != null && isShown()) {
			mWindowManager.removeViewImmediate(mListLayout);
			mListLayout = null;
		}
		if (mImageLayout != null && isShown()) {
			mWindowManager.removeViewImmediate(mImageLayout);
			mImageLayout = null;
		}
		mContext = null;
		mToolBarAnimations = null;
		destroyX = destroyY = -1;
		HideManager.getInstance().destroy();
	}

	public boolean isShown() {
		// True only when the icon view exists and View.isShown reports it, together with its
		// parents, as visible.
		return mImageLayout != null && mImageLayout.isShown();
	}

	/**
	 * In a landscape Activity on a device with a navigation bar, the visible frame width can
	 * change; when it differs from mScreenWidth, the width is stored and the icon is laid out
	 * again.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			LogUtils.d("onGlobalLayout");

			if (!isShown()) {
				return;
			}
			if (mContext != null && mContext instanceof Activity) {
				if (!checkDeviceHasNavigationBar(mContext)) {
					return;
				}

				GameConfig config = SdkConfig.getInstance().getConfig();
				if (config != null && Configuration.ORIENTATION_PORTRAIT == config.getOrientation()) {
					return;
				}

				Rect rect = new Rect();
				((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				LogUtils.d(rect.right + ", " + rect.left);

				// Example: a frame from 0 to 1794 against a stored width of 1920 sets mScreenWidth
				// to 1794, updates the handler, and updateLayout snaps the icon to the new edge.
				int temp = Math.abs(rect.right - rect.left);
				if (temp == mScreenWidth) {
					return;
				}

				mScreenWidth = temp;
				LogUtils.d("mScreenWidth: " + mScreenWidth);

				if (mToolbarHandler != null) {
					mToolbarHandler.setScreenWidth(mScreenWidth);
				}

				updateLayout(mContext);
				return;
			}
		}
	};

	/** -- start -- 列表 **/

	@SuppressLint("NewApi")
	private int getTooBarType(Context context) {
		// The first matching branch wins. Activity contexts get the type from getApplicationType
		// and other contexts get TYPE_PHONE, except that a granted overlay permission on API 23+
		// gives TYPE_PHONE, and a navigation bar on API 19 to 25 gives TYPE_TOAST when no earlier
		// branch matched.
		boolean blueStacks = checkBlueStacks();

		if (blueStacks) {
			return context instanceof Activity
					? getApplicationType()
					: WindowManager.LayoutParams.TYPE_PHONE;
		}

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

			return context instanceof Activity
					? getApplicationType()
					: WindowManager.LayoutParams.TYPE_PHONE;

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
			return context instanceof Activity
					? getApplicationType()
					: WindowManager.LayoutParams.TYPE_PHONE;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
			// 6.0版本判断是否授予权限
			return WindowManager.LayoutParams.TYPE_PHONE;
		} else if (checkDeviceHasNavigationBar(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			return context instanceof Activity
					? getApplicationType()
					: WindowManager.LayoutParams.TYPE_PHONE;
		}
	}

	private int getApplicationType() {
		// showFloatClosed selects TYPE_APPLICATION; otherwise FIRST_SUB_WINDOW is used.
		if (SdkConfig.getInstance().showFloatClosed()) {
			return WindowManager.LayoutParams.TYPE_APPLICATION;
		} else {
			return WindowManager.LayoutParams.FIRST_SUB_WINDOW;
		}
	}

	private boolean checkBlueStacks() {

		try {
			// Reads the ro.build.id property through Build's hidden getString by reflection; any
			// reflection failure leaves the result false.
			Class<?> buildClazz = Class.forName("android.os.Build");
			Method get_props = buildClazz.getDeclaredMethod("getString", new Class[] { String.class });
			get_props.setAccessible(true);
			Object result = get_props.invoke(buildClazz, new Object[] { "ro.build.id" });
			LogUtils.v(result + "");
			// The property is lower-cased and compared with a fixed value.
			if (result != null && "kot49h".equals(result.toString().toLowerCase())) {
				LogUtils.i("bluestacks=true");
				return true;
			}

		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {

		}
		return false;
	}

	/**
	 * 检查设备是否有虚拟导航键 没有则返回false.<br>
	 *
	 * @param context
	 * @return
	 */
	private boolean checkDeviceHasNavigationBar(Context context) {
		// Starts from the framework bool config_showNavigationBar when that resource exists. The
		// qemu.hw.mainkeys system property then overrides it: "1" means no bar, "0" means a bar,
		// and any other value or a reflection failure keeps the resource value.
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();

		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");

		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}

		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}

		return hasNavigationBar;
	}

	/**
	 * 关于屏幕的尺寸
	 */
	public void setDisplay(Point point) {
		mScreenPoint = point;
	}

	/**
	 * An explicit point from setDisplay wins. Otherwise the Activity's visible frame or the
	 * default display is measured and then oriented by the game config: for example, a 1080x1920
	 * measure with a landscape config gives (1920, 1080), and a null config returns the measure as
	 * it is.
	 */
	public Point getDisplay() {
		if (mScreenPoint != null) {
			return mScreenPoint;
		}

		int width = 0;
		int height = 0;

		if (mContext != null && mContext instanceof Activity) {

			Rect rect = new Rect();
			((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			LogUtils.d("rect:" + rect);

			width = Math.abs(rect.right - rect.left);
			height = Math.abs(rect.bottom - rect.top);
		} else {
			Display display = mWindowManager.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
		}

		GameConfig config = SdkConfig.getInstance().getConfig();
		if (config == null) {
			return new Point(width, height);
		}
		
		LogUtils.d("width:" + width + "  height:" + height);	
		if (Configuration.ORIENTATION_PORTRAIT == config.getOrientation()) {
			// 游戏设置竖屏
			return new Point(Math.min(width, height), Math.max(width, height));
		} else {
			return new Point(Math.max(width, height), Math.min(width, height));
		}
	}

	private WindowManager.LayoutParams createImageParams(Context context) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = mToolbarHeight;
		params.type = getTooBarType(context);
		LogUtils.d("param " + params.type);
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// Starts at the right edge and halfway down; show(Context) keeps this position after
		// clamping it, and the other show paths overwrite it.
		params.x = getDisplay().x - mToolbarHeight;
		params.y = getDisplay().y / 2;
		return params;
	}

	private WindowManager.LayoutParams getListParams(Context context) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The list window is as tall as the icon, so it forms a strip on the icon's row.
		params.height = mToolbarHeight;
		params.type = getTooBarType(context);
		LogUtils.d("param " + params.type);
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		return params;
	}

	public void showOrHide() {
		if (mListLayout.isShown()) {
			hideList();
		} else {
			showList();
		}
	}

	private void showList() {
		if (!mImageLayout.isShown()) {
			return;
		}

		// Rounded background with a radius of half the icon height while the list is open;
		// mListListener removes it on dismiss.
		mImageLayout.setImageBackground(new RoundCorner(mContext, 0xFFEDEDED, mToolbarHeight / 2));

		Animation listShowAnimtion;
		// The half-width test picks the side. On the left, items keep their order and the list
		// window starts at the icon's x. On the right, items are reversed and the window starts
		// one list width plus a margin to the left; for example 1767 - 4.5*198 - 90 = 786.
		if (mLayoutParams.x <= (mScreenWidth / 2)) {
			mListLayout.order();
			mListLayout.setPadding(mToolbarHeight, mToolbarMargin);
			listShowAnimtion = mToolBarAnimations.getLeftListShowAnimation(mToolbarHeight / 2);
			mListParams.x = mLayoutParams.x;
			mListParams.y = mLayoutParams.y;
		} else {
			mListLayout.reverse();
			mListLayout.setPadding(mToolbarMargin, mToolbarHeight);
			// hideList computes the same value for the right side, so the show and hide animations
			// use matching numbers.
			listShowAnimtion = mToolBarAnimations.getRightListShowAnimation((int) (mToolbarMargin + mListLines * mListItemWidth + mToolbarHeight / 2));
			mListParams.x = (int) (mLayoutParams.x - mListLines * mListItemWidth - mToolbarMargin);
			mListParams.y = mLayoutParams.y;
		}
		mListLayout.startAnimation(listShowAnimtion);
		mListLayout.setVisibility(View.VISIBLE);
		mImageLayout.setCircleVisible(false);
		mWindowManager.updateViewLayout(mListLayout, mListParams);
	}

	/**
	 * 列表隐藏.<br>
	 */
	public void hideList() {
		Animation listHideAnimation;
		// Uses the same half-width test as showList, so the list hides on the side it was shown;
		// mListHideistener sets it to GONE at the end.
		if (mLayoutParams.x <= (mScreenWidth / 2)) {
			listHideAnimation = mToolBarAnimations.getLeftListHideAnimation(mToolbarHeight / 2, mListHideistener);
		} else {
			listHideAnimation = mToolBarAnimations.getRightListHideAnimation((int) (mToolbarMargin + mListLines * mListItemWidth + mToolbarHeight / 2), mListHideistener);
		}
		mListLayout.startAnimation(listHideAnimation);
	}

	boolean isListShown() {
		// A missing list counts as shown.
		return mListLayout == null ? true : mListLayout.isShown();
	}

	/** -- end -- 列表 **/

	public void showYmhy(Context context) {
		// Adds an item through SdkConfig and reloads the existing list view; mListLines and the
		// list width are not computed again here.
		SdkConfig.getInstance().addYmhyItem();
		if (mListLayout != null) {
			List listY = SdkConfig.getInstance().getTopbarList();
			// Collections.sort needs Comparable elements and sorts the list returned by
			// getTopbarList in place.
			Collections.sort(listY);
			mListLayout.loadData(listY);
		}

	}

	/** -- start -- 浮动图标图片 * */

	/**
	 * 隐藏浮动图标图片.<br>
	 */
	void setImagePressed() {
		mImageLayout.setImageViewHide();
	}

	@SuppressLint("NewApi")
	void updateImageLayout() {
		// Callers that give no orientation get the landscape circle orientation.
		updateImageLayout(false, Configuration.ORIENTATION_LANDSCAPE);
	}

	void updateImageLayout(boolean shake) {
		updateImageLayout(shake, Configuration.ORIENTATION_LANDSCAPE);
	}

	void updateImageLayout(int orientation) {
		updateImageLayout(false, orientation);
	}

	/**
	 * 增加旋转的动画
	 * 
	 * @param shake
	 */
	@SuppressLint("NewApi")
	void updateImageLayout(boolean shake, int orientation) {

		mImageLayout.setCircleOrientaion(orientation);
		mImageLayout.setCircleVisible(true);
		mImageLayout.setImageNormal();
		if (Build.VERSION.SDK_INT >= 11) {
			// Rotation grows with x, from 0 degrees at the left edge to 720 at the right; for
			// example, x = 883 of 1767 gives 883*720/1767 = 359 in integer math.
			mImageLayout.setRotation(mLayoutParams.x * 360 * 2 / (mScreenWidth - mToolbarHeight));

		}

		mWindowManager.updateViewLayout(mImageLayout, mLayoutParams);
		// The shake runs only when it was requested and the list is hidden; the padding is raised
		// to twice the shake width before it starts, and the shake listener calls backToNormal at
		// the end.
		if (!shake || mListLayout.isShown()) {
			return;
		}
		mImageLayout.setPadding(mShakeWidth * 2);
		mImageLayout.startAnimation(mToolBarAnimations.getShakeAnimation(mShakeWidth, mShakeAnimationListener));
	}

	private void sendHideMessage() {
		mToolbarHandler.sendHideMessage();
	}

	private void removeMessage() {
		mToolbarHandler.removeHideMessage();
	}

	/** -- end -- 浮动图标图片 * */

	/********************************* 记录变化的layout width start **********************************************/

	public WindowManager.LayoutParams getImageParms() {
		return mLayoutParams;
	}

	private void updateLayout(Context context) {
		// A new context makes init build new views, so the shown views are removed here and the new
		// ones added below.
		boolean reattach = context != null && context != mContext && !closeFloat;
		// With the same context, the views stay attached and are only updated in place below.
		if (reattach) {
			mWindowManager.removeViewImmediate(mListLayout);
			mWindowManager.removeViewImmediate(mImageLayout);
		}
		if (!init(context)) {
			return;
		}

		mScreenWidth = getDisplay().x;
		mScreenHeight = getDisplay().y;
		mToolbarHandler.setScreenWidth(mScreenWidth);

		// With no saved position, the icon goes to the right edge at mid height; otherwise x snaps
		// by the half-width test and the saved y is used without clamping, so destroyX 0 and
		// destroyY 400 give (0, 400).
		mLayoutParams.x = destroyX == -1 ? mScreenWidth - mToolbarHeight : destroyX < mScreenWidth / 2 ? 0 : mScreenWidth - mToolbarHeight;
		mLayoutParams.y = destroyY == -1 ? (mScreenHeight - mToolbarHeight) / 2 : destroyY;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mImageLayout.setVisibility(View.VISIBLE);
		if (reattach) {
			mWindowManager.addView(mListLayout, mListParams);
			mWindowManager.addView(mImageLayout, mLayoutParams);
		}
		updateImageLayout(true);
		sendHideMessage();
	}

	/********************************* 记录变化的layout width end **********************************************/

	private boolean init(Context context) {

		LogUtils.d("context:" + context + "|" + mContext);
		// Returns false for a null context or while closeFloat is set; the same context returns
		// true without rebuilding, so the sizes and views are kept.
		if (context == null) {
			return false;
		}

		if (closeFloat) {
			LogUtils.e("game already close float,float init failed");
			return false;
		}

		if (context == mContext) {
			return true;
		}

		if (context instanceof Activity) {
			((Activity) context).getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalListener);
		}

		if (!NoticeManager.getInstance().isInit()) {
			NoticeManager.getInstance().initNewConfig(context);
		}

		mToolBarAnimations = new ToolBarAnimations();
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		// Sizes scale from the layout width on a 600 base; with 1080 they are margin 90, icon 153,
		// item 198, list height 129 and shake 10, after integer division.
		mToolbarMargin = mLayoutWidth * 50 / 600;
		mToolbarHeight = mLayoutWidth * 85 / 600;
		mListItemWidth = mLayoutWidth * 110 / 600;
		mListHeight = mLayoutWidth * 72 / 600;
		mShakeWidth = mLayoutWidth * 6 / 600;
		mMaxListLines = 4.5f;

		mContext = context;
		mLayoutParams = createImageParams(context);
		// The last argument is at least 20; a layout width of 1080 gives 21.
		mToolbarHandler = new ToolbarHandler(this, mToolbarHeight, Math.max(mLayoutWidth * 12 / 600, 20));

		// 浮动图标图片
		mImageLayout = new ImageLayout(context, mToolbarHeight);
		mImageLayout.setOnTouchListener(mTouchListener);

		// 列表
		List list = SdkConfig.getInstance().getTopbarList();
		Collections.sort(list);
		float size = list.size();
		mListLines = size > mMaxListLines ? mMaxListLines : size;

		mListLayout = new ListLayout(context, (int) (mListItemWidth * mListLines), mToolbarHeight, mListHeight);
		mListLayout.setListListener(mListListener);
		mListLayout.loadData(list);

		// A new GestureListener comes with each rebuild, so rawX and rawY go back to -1 for new
		// views.
		mGestureDetector = new GestureDetector(context, mGestureListener = new GestureListener());
		mListParams = getListParams(context);
		return true;
	}

	/**
	 * 浮动图标的触摸事件.<br>
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch cancels the pending hide message. On ACTION_UP, onUp snaps the icon and
			// starts the timer again before the detector sees the event and can call
			// onSingleTapUp.
			removeMessage();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mGestureListener.onUp();
			}
			return mGestureDetector.onTouchEvent(event);
		}
	};
}
