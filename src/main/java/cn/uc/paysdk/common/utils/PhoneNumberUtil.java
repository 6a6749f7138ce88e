/*
 * Strips a leading China country code from a phone number; null becomes an empty string.
 */
package cn.uc.paysdk.common.utils;

/**
 * 手机号工具类
 */
public class PhoneNumberUtil {
	/**
	 * 去掉号码前的国家码(+86或86)
	 */
	public static String removePhoneCountryPrefxi(String number) {
		if (number == null) {
			return "";
		}
		if (number.startsWith("+86")) {
			return number.substring(3);
		}
		// A bare 86 is stripped only from strings longer than 11 characters, so an 11-digit number
		// that starts with 86 is left intact.
		if (number.startsWith("86") && number.length() > 11) {
			return number.substring(2);
		}
		return number;
	}
}
