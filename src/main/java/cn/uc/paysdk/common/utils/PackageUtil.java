/*
 * Looks up this app's versionCode from its own package info, printing the stack trace and
 * returning 0 when the lookup throws.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;

/**
 * 应用包信息工具类
 */
public class PackageUtil {
	/**
	 * @return 当前应用的版本号，取不到时为0
	 */
	public static int getPackageVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
