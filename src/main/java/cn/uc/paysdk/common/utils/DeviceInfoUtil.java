/*
 * Reads device identifiers from the telephony and wifi services, turning a null result or any
 * thrown exception into an empty string. The phone model comes straight from Build.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具类，取不到时返回空串
 */
public class DeviceInfoUtil {

	/**
	 * Package-private so the other utils here can share it. The cast result may be null, which the
	 * getters in this class absorb through their catch blocks.
	 */
	static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getIMEICode(Context context) {
		try {
			String imei = getTelephony(context).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSICode(Context context) {
		try {
			String imsi = getTelephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMACAddress(Context context) {
		try {
			// Goes through the application context to reach the wifi service.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneStyle(Context context) {
		return Build.MODEL;
	}
}
