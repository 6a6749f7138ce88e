/*
 * Returns the SIM operator code from the telephony lookup shared with DeviceInfoUtil, mapping null
 * to an empty string.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;

/**
 * 运营商信息工具类
 */
public class PhoneInfoUtil {
	/**
	 * @return SIM卡运营商代码（MCC+MNC，如46001），无SIM卡时为空串
	 */
	public static String getOperator(Context context) {
		String operator = DeviceInfoUtil.getTelephony(context).getSimOperator();
		return operator == null ? "" : operator;
	}
}
