/*
 * Listens to the accelerometer after the float is hidden and, on a strong shake, reopens the
 * toolbar at its initial point and stops listening. open registers the listener and creates the
 * SensorManager lazily. close unregisters and drops it, so the next open starts fresh. A single
 * lazily created instance is shared.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;

/**
 * @description 摇一摇重现浮窗
 */
public class HideSensorMananger implements SensorEventListener {
	private static class Impl {
		private static HideSensorMananger instance = new HideSensorMananger();
	}

	private HideSensorMananger() {

	}

	public static HideSensorMananger getInstance() {
		return Impl.instance;
	}

	private Context mContext;
	private SensorManager mSensorManager;
	private Sensor mAccelerateSensor;

	public void open(Context context) {
		if (!init(context)) {
			return;
		}
		mContext = context;
		mSensorManager.registerListener(this, mAccelerateSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void close() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
	}

	long lastShake; // 上次记录摇晃时间戳，避免多次刷新浮动小球

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		// A reading is ignored only while every axis stays within ±15. Resting readings sit near
		// gravity, about 9.8, so only a sharp movement on some axis passes.
		if (x < 15 && x > -15 && y < 15 && y > -15 && z < 15 && z > -15) {
			return;
		}
		if (!allowShake()) {
			return;
		}
		ToolBar toolBar = SdkManager.getInstance().createToolbar();
		if (toolBar != null) {
			LogStatusNewUtils.saveHideFloat(mContext, "通过摇一摇重现浮窗", "shake");
			toolBar.openInitPoint(mContext);
			close();
		}
		// Stamped even when no toolbar exists, so allowShake then blocks further attempts for 2000
		// ms.
		lastShake = System.currentTimeMillis();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private boolean allowShake() {
		long now = System.currentTimeMillis();
		if ((now - lastShake) >= 2000L) {
			return true;
		}
		return false;
	}

	private boolean init(Context context) {
		if (context == null) {
			return false;
		}
		if (mSensorManager != null) {
			return true;
		}
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager == null) {
			return false;
		}
		mAccelerateSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		return true;
	}
}
