/*
 * Fetches the line-1 number from the shared telephony lookup, turning null or any exception into
 * an empty string.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;

/**
 * SIM卡信息工具类
 */
public class SIMCardInfoUtil {
	/**
	 * @return SIM卡登记的本机号码，可能是非真实号码；取不到时为空串
	 */
	public static String getNativePhoneNumber(Context context) {
		try {
			String number = DeviceInfoUtil.getTelephony(context).getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}
}
