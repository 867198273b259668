/*
 * Static entry points for the SDK. init creates a QCRegister, calls its register with the given
 * arguments and returns it, and uninit later hands that same object back to unregister and returns
 * its result. newQCApp builds a new QCApp on each call, and getVersion returns a fixed string
 * constant.
 */
package com.garretix.sdk;

import android.content.Context;

import java.util.List;

public class QCInterface {

	private static final String VERSION = "2.0.6-beta-17";
	
	//SDK初始化结果回调接口
	public interface QCInitListener {			
		public void initResult(QCErrorCode status, String errorInfo, List<QCNetTestItem> netItems);		
	}

	//SDK初始化
	public static QCRegister init(Context context, String appKey, String appName, boolean reconnect,  QCInitListener listener) {
		QCRegister reg = new QCRegister();
		reg.register(context, appKey, appName, reconnect, listener);
		return reg;
	}
	
	//SDK卸载
	public static boolean uninit(QCRegister reg) {
		// A null reg throws NullPointerException here, because the call is made on it directly.
		return reg.unregister();
	}
	
	public static QCApp newQCApp() {
		return new QCApp();
	}	
	
	// 获取版本号
	public static String getVersion() {
		return VERSION;
	}

}
