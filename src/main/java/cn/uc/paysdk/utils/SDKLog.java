/*
 * Thin wrapper over the Android debug and error logs; error messages carry the numeric code in
 * parentheses.
 */
package cn.uc.paysdk.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class SDKLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, int code, String msg) {
		Log.e(tag, "(" + code + ")" + msg);
	}
}
