/*
 * Closes any Closeable quietly: a null stream is skipped, and an IOException on close is only
 * printed, never rethrown.
 */
package cn.uc.paysdk.common.security;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具类
 */
public class StreamUtil {
	/**
	 * 关闭流，忽略null和关闭时的异常
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
