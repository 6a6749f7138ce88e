/*
 * Writes the category and event to the Android info log under the StatLogger tag.
 */
package cn.uc.paysdk.stat;

import android.util.Log;

/**
 * 统计日志：记录某个类别下发生的事件
 */
public class StatLogger {
    public static void log(String category, String event) {
        Log.i("StatLogger", category + ": " + event);
    }
}
