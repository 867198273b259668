package com.brisarel.appstream.jni;

/**
 * One touch point; arrays of these go to multiControlTouch.
 */
public class TouchEvent {
	/**
	 * 触摸的动作类型
	 */
	public int actionType;
	/**
	 * 触摸点的下标
	 */
	public int slot;
	/**
	 * 触摸点的X坐标值
	 */
	public int x;
	/**
	 * 触摸点的Y坐标值
	 */
	public int y;
	/**
	 * 动作延迟时间
	 */
	public long timeDelay;

}
