/*
 * Clears the SDK's private ucpaysdk preferences file through the shared CommonVars context, and
 * does nothing while that context is null.
 */
package cn.uc.paysdk.setting;

import android.content.Context;

import cn.uc.paysdk.common.CommonVars;

/**
 * SDK保存在SharedPreferences中的数据
 */
public class SdkPreference {

	public static final String PREF_NAME = "ucpaysdk";

	/**
	 * 清空SDK保存的全部数据
	 */
	public static void clearData() {
		if (CommonVars.context != null) {
			CommonVars.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		}
	}
}
