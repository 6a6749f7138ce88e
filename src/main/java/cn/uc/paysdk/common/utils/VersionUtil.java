/*
 * Compares dotted numeric version strings segment by segment.
 */
package cn.uc.paysdk.common.utils;

import android.text.TextUtils;

/**
 * 版本号工具类
 */
public class VersionUtil {
	/**
	 * 按点分的数字逐段比较版本号，缺少的段按0计；空版本号低于任何版本号
	 * 
	 * @return 大于0表示v1较新，小于0表示v2较新，0表示相同
	 */
	public static int versionCompare(String v1, String v2) {
		if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
			// Each side counts as 0 when empty and 1 otherwise, so empty against non-empty gives
			// -1 and two empty strings give 0.
			return (TextUtils.isEmpty(v1) ? 0 : 1) - (TextUtils.isEmpty(v2) ? 0 : 1);
		}
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		// The shorter version is padded with zero segments, so "4.2" equals "4.2.0" and "4.10"
		// beats "4.9". A non-numeric segment makes parseInt throw.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int diff = Integer.compare(part(a, i), part(b, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		return i < parts.length ? Integer.parseInt(parts[i]) : 0;
	}
}
