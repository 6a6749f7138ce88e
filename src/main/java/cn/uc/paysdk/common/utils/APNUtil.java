/*
 * Reads the active network from ConnectivityManager and reports it either as an access-point name
 * or as a connected flag. Both public methods go through the private lookup, which yields null
 * when there is no service or no active network.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络接入点工具类
 */
public class APNUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no active network, so callers see
		// the same null.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * @return 当前网络的接入点名称，wifi网络为"wifi"，无网络时为空串
	 */
	public static String getApnName(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// For non-wifi types the extra info is used in lowercase, e.g. "CMNET" becomes "cmnet".
		String apn = info.getExtraInfo();
		return apn == null ? "" : apn.toLowerCase();
	}

	/**
	 * @return 是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}
}
