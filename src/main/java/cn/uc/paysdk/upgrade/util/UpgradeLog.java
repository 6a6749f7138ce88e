/*
 * Logs upgrade messages at info, warn or error level; error messages get the numeric code
 * prefixed, e.g. (8010)download failed.
 */
package cn.uc.paysdk.upgrade.util;

import android.util.Log;

/**
 * 升级日志
 */
public class UpgradeLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, int code, String msg) {
        Log.e(tag, "(" + code + ")" + msg);
    }
}
