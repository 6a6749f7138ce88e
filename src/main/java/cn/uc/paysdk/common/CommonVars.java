/*
 * Holds the SDK's process-wide static state: build constants, device, SIM and network facts, game
 * and user identifiers, and the key pair. Other code reads these fields directly, so initVars must
 * run first. It calls preparePublicVars to store the Context and read the device facts. It then
 * overrides the identifiers from the Bundle. Last, it takes the keys from the Bundle, or from
 * PayConfigUtil.load callbacks when either key is empty. It returns null on success, or an
 * SDKError with code 4109 when that fallback load fails.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.common.utils.PayConfigUtil;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.common.utils.PhoneNumberUtil;
import cn.uc.paysdk.common.utils.SIMCardInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * 
 * 一些公共使用的变量
 *
 */
public class CommonVars {
	/**
	 * true-release版本，false-debug版本
	 */
	public static final boolean release = true;

	/**
	 * SDK文件版本号
	 */
	public static final String SDK_SHELL_VERSION = "4.1.0";
	
	/**
	 * SDK so 版本号
	 */
	public static String SDK_VERSION = SDK_SHELL_VERSION;
	
	/**
	 * 游戏中使用的SDK版本
	 */
	public static String GAME_SDK_VER = "";
	
	/**
	 * 游戏业务标识，默认取值JY
	 */
	public static String GAME_BIZ_ID = "JY";
	
	/**
	 * 渠道标识
	 */
	public static final String CHANNEL_JY = "JY";

	/**
	 * 调试模式，true-开启调试模式
	 */
	public static boolean debugMode = false;

	/**
	 * Context
	 */
	public static Context context = null;

	/**
	 * 设备IMEI号
	 */
	public static String EQUIPMENT_IMEI;

	/**
	 * 设备的MAC地址
	 */
	public static String EQUIPMENT_MAC;

	/**
	 * 设备型号
	 */
	public static String EQUIPMENT_MODEL;

	/**
	 * 操作系统版本号
	 */
	public static String EQUIPMENT_OS;

	/**
	 * 操作系统名称，默认值Android
	 */
	public static String EQUIPMENT_OS_NAME = "Android";

	/**
	 * 手机号，可能是非真实号码
	 */
	public static String PHONE_NUMBER;

	/**
	 * 手机IMSI号
	 */
	public static String PHONE_IMSI;

	/**
	 * 手机运营商
	 */
	public static String SIM_OPERATOR;
	
	/**
	 * 手机网络类型
	 */
	public static String NETWORK_TYPE;

	/**
	 * 软件客户端版本号
	 */
	public static String APP_VERSION_CODE;

	/**
	 * 操作系统软件平台版本号，Android为SDK版本号
	 */
	public static String OS_SDK;

	/**
	 * 渠道号
	 */
	public static String CHANNEL_ID = "";
	
	/**
	 * 原始包名，未传入时取当前应用包名
	 */
	public static String ORIGINAL_PACKNAME = "";
	
	/**
	 * 游戏私钥
	 */
	public static String PRIVATE_KEY = "";
	
	/**
	 * 游戏公钥
	 */
	public static String PUBLIC_KEY = "";
	
	/**
	 * 游戏标识
	 */
	public static String GAME_ID = "";

	/**
	 * 用户标识
	 */
	public static String USER_ID = "";
	
    /**
     * Game客户端登录成功SessionID
     */
    public static String GAME_SDK_CI = "";
    
	/**
	 * SDK中的Activity是否已显示
	 */
	public static boolean SDK_ACTIVITY_IS_SHOW = false;

	/**
	 * These constants are only the Bundle keys under which the caller passes the public and
	 * private key.
	 */
	private static final String PUB_KEY = "m90sewet00*=";
	private static final String PRI_KEY = "m90sewed=***";

	/**
	 * 公共变量初始化方法
	 * 
	 * @param aContext
	 * @param params
	 * @return 可能出错返回
	 */
	public static SDKError initVars(Context aContext, Bundle params) {
		// This must come first because the package-name fallback below reads the static context
		// that this call stores.
		preparePublicVars(aContext);
		// Unlike the string fields below, debugMode is reset to false on every call where the key
		// is absent.
		debugMode = params.getBoolean("debug_mode", false);
		// An absent key keeps the field's value, for example GAME_BIZ_ID keeps "JY".
		GAME_SDK_VER = params.getString("game_sdk_ver", GAME_SDK_VER);
		CHANNEL_ID = params.getString("channel_id", CHANNEL_ID);
		GAME_ID = params.getString("game_id", GAME_ID);
		USER_ID = params.getString("user_id", USER_ID);
		GAME_BIZ_ID = params.getString("biz_id", GAME_BIZ_ID);
		ORIGINAL_PACKNAME = params.getString("original_packname", ORIGINAL_PACKNAME);
		// This covers both an absent key and an explicitly empty value, e.g. "", which then
		// becomes the host app's own package name.
		if (TextUtils.isEmpty(ORIGINAL_PACKNAME)) {
			ORIGINAL_PACKNAME = context.getPackageName();
		}
		
		// There is no default here, so a missing key leaves the field null, which
		// TextUtils.isEmpty treats as empty.
		PUBLIC_KEY = params.getString(PUB_KEY);
		PRIVATE_KEY = params.getString(PRI_KEY);
		// Supplying only one key is not enough; the loader runs whenever either key is empty.
		if (TextUtils.isEmpty(PUBLIC_KEY) || TextUtils.isEmpty(PRIVATE_KEY)) {
			try {
                boolean result = PayConfigUtil.load(context, new PayConfigUtil.LoadCallback() {
					@Override
                    public void onPublicKeyLoaded(String publicKey) {
						PUBLIC_KEY = publicKey;
					}
					
					@Override
                    public void onPrivateKeyLoaded(String privateKey) {
						PRIVATE_KEY = privateKey;
					}
					
				});
				// A false result and a thrown exception end the same way, with error code 4109.
				if (!result) {
					return new SDKError("加载安全库文件失败!", 4109);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return new SDKError("加载安全库文件失败!", 4109);
			}			
		}
		// Null signals success to the caller.
		return null;
	}

	/**
	 * 准备公共变量
	 * 
	 * @param aContext 应用程序的上下文
	 */
	public static void preparePublicVars(Context aContext) {
		// The context is stored before the utility calls below, and each of them receives it.
		context = aContext;
		EQUIPMENT_IMEI = DeviceInfoUtil.getIMEICode(context);
		EQUIPMENT_MAC = DeviceInfoUtil.getMACAddress(context);
		EQUIPMENT_MODEL = DeviceInfoUtil.getPhoneStyle(context);
		EQUIPMENT_OS = SystemInfoUtil.getSysVersion(context);
		// The native number passes through country-prefix removal before it is stored.
		PHONE_NUMBER = PhoneNumberUtil.removePhoneCountryPrefxi(SIMCardInfoUtil.getNativePhoneNumber(context));
		PHONE_IMSI = DeviceInfoUtil.getIMSICode(context);
		NETWORK_TYPE = APNUtil.getApnName(context);
		OS_SDK = SystemInfoUtil.getSDKVersion(context);
		// The integer version code is kept as its decimal string, e.g. 42 becomes "42".
		APP_VERSION_CODE = Integer.toString(PackageUtil.getPackageVersionCode(context));
		SIM_OPERATOR = PhoneInfoUtil.getOperator(context); 
	}

}
