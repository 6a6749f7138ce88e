/*
 * Reports the Android release string and the SDK level from Build. Both methods ignore the context
 * argument.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Build;

/**
 * 系统信息工具类
 */
public class SystemInfoUtil {
	/** 操作系统版本号，如"15" */
	public static String getSysVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/** Android SDK版本号，如"35" */
	public static String getSDKVersion(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
}
