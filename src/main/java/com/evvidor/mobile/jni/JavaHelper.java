/*
 * Static bridge that Cocos2d-x native code calls into, with two native callbacks that report
 * payment results back to it. Most methods take Cocos2dxActivity.getContext(), read app or device
 * data from it, or cast it to AppActivity to post a message code from Constants; failures are
 * printed and give an empty string. Payment goes through the IPay from PayFactory. iniChinaUnion
 * must run before the init callback for chinaType to be known; otherwise that callback reports
 * code 0 through getOperatorCode. PAY_CACHE holds the pay codes of purchases still running, so
 * startPayUI keeps two purchases of the same code from running at once.
 */
package com.evvidor.mobile.jni;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evvidor.mobile.Constants;
import com.evvidor.mobile.pay.IPay;
import com.evvidor.mobile.pay.IPayListener;
import com.evvidor.mobile.pay.PayFactory;
import com.evvidor.mobile.util.SharedPreferencesUtils;
import com.evvidor.starschool.uc.AppActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JavaHelper {

	private static final String TAG = "JavaHelper";
	private static String mmAppId ;
	private static String mmAppkey ;

	public native static void callbackInitFinished(boolean success,int operatorType);

	public native static void callbackBillingFinished(boolean success,
			String mPayCode,int ptype,boolean isLvGoldenUpdate);
	
	
	/**
	 * 手机运营商
	 * 
	 */
	public static enum OperatorType {
		UNKOWN, MM, TELECOM, UNICOM
	}

	/**
	 * Set only by iniChinaUnion and read by getOperatorCode and getOperatorType.
	 */
	private static OperatorType chinaType = OperatorType.UNKOWN;
	private static String chinaName = "UNKOWN";
	/**
	 * Keys are pay codes of purchases still running; the value is only a marker.
	 */
	static Map<String,String> PAY_CACHE = new HashMap<String, String>();
	public static  void jniExit(){
		 try {
			 // If the context is not an AppActivity the cast throws, and the exception is only
			 // printed.
			 AppActivity activity = (AppActivity) Cocos2dxActivity
			 .getContext();
			 activity.sendMessage(Constants.WHAT_GAMEEXIT,"",0);
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
	}
	
	public static String getMetaData(String name) {
		String value = "";
		try {
			ApplicationInfo info = Cocos2dxActivity
					.getContext()
					.getPackageManager()
					.getApplicationInfo(
							Cocos2dxActivity.getContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key gives the four-letter string "null" through String.valueOf, while a
			// null metaData throws and leaves "".
			value = String.valueOf(info.metaData.get(name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void moreGame() {
		 try {
		 AppActivity activity = (AppActivity) Cocos2dxActivity .getContext();
		 activity.openUrlByBrowser("http://m.play.cn");
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
	}

	public static void showCallDailog() {
		try {
			AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
			activity.callCustomerPhone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getDeviceId() {
		String devicedId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) Cocos2dxActivity
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Tries the subscriber id first, then the device id, then a random UUID, so in the
			// last case each call returns a different id.
			devicedId = telephonyManager.getSubscriberId();
			if(TextUtils.isEmpty(devicedId)){
				devicedId=telephonyManager.getDeviceId();
				if(TextUtils.isEmpty(devicedId)){
					devicedId = UUID.randomUUID().toString();
				}
			}
			Log.d(TAG, "deivceId:"+devicedId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devicedId;
	}

	public static String getAppVersion() {
		String appVesion = "";
		try {
			PackageManager packageManager = Cocos2dxActivity.getContext()
					.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
			appVesion = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVesion;
	}

	
	
	public static String getAppPackage() {
		String appPackage = "";
		try {
			appPackage = Cocos2dxActivity.getContext().getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appPackage;
	}
 
	public static String getAppName() {
		String appName = "";
		try {
			Context context = Cocos2dxActivity.getContext();
			appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}
	
	
	public static void updateEnergys(int maxHeart,int curHeart,boolean isUpdateTime){
		
		 // Unlike updateHearts, this always stamps the current time and ignores isUpdateTime.
		 System.out.println("-------———updateHearts maxHeart " + maxHeart + " maxHeart  "+curHeart + " isUpdateTime "+isUpdateTime);
		 
		 SharedPreferencesUtils.setValue(Constants.HEART_MAX, maxHeart);
	     SharedPreferencesUtils.setValue(Constants.HEART_NUM, curHeart);
	     SharedPreferencesUtils.setValue(Constants.HEART_LAST_TIME, System.currentTimeMillis());
	}
	public static void updateHearts(int maxHeart,int curHeart,boolean isUpdateTime) {	
		 SharedPreferencesUtils.setValue(Constants.HEART_MAX, maxHeart);
		 SharedPreferencesUtils.setValue(Constants.HEART_NUM, curHeart);
		 // When isUpdateTime is false the earlier timestamp is kept, so time is still counted from
		 // the last stamp.
		 if(isUpdateTime){
			 SharedPreferencesUtils.setValue(Constants.HEART_LAST_TIME, System.currentTimeMillis());
		 }
		
	}
	
	
	public static void initPay(String appId, String appkey){
		Log.d(TAG, "appId:" + appId);
		mmAppId = appId;
		mmAppkey = appkey;
		IPay pay = PayFactory.getPay(Cocos2dxActivity.getContext());
		if (pay != null) {
			Log.d(TAG, "开始初始化================");
			pay.init(mmAppId, mmAppkey, new IPayListener() {
				
				@Override
				public void onPayEnd(String paycode, int paytype, boolean isSucess) {
				}
				
				@Override
				public void onInitFinished() {
					Log.d(TAG, "初始化完成＝＝＝＝＝＝＝" + chinaType);
					// When neither of the two operator payment paths is available, code 1 is sent
					// whatever chinaType is; otherwise chinaType is mapped, for example UNICOM
					// becomes 3.
					if (!PayFactory.isCanPayTel() && !PayFactory.isCanPayUnicom()) {
						callbackInitFinished(true, 1);
					} else {
						callbackInitFinished(true, getOperatorCode());
					}
					
				}
			});
		} else {
			// In this branch the native side receives no callbackInitFinished.
			Log.d(TAG, "初始化失败================");
			
		}
		
	}
	
	public static void startPay(String mPayName, String mPayCode,int payType,
			float payCost){
		System.out.println("-------————startPurchase—--mPayName " + mPayName + " mPayCode  "+mPayCode + " payType "+payType + " payCost"+ payCost);
		try {
			 AppActivity activity = (AppActivity) Cocos2dxActivity
			 .getContext();
			 // Only the code and type are forwarded; the name and cost are just logged.
			 activity.sendMessage(Constants.WHAT_PAYSTART,mPayCode,payType);
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
	}
	
	public static void startPayUI(final String paycode, final int payTypex)
	{
		
		System.out.println("-------————startPayUI " + paycode + " payTypex  "+payTypex);
		IPay pay = PayFactory.getPay(Cocos2dxActivity.getContext());
		if (pay != null) {
		// A second request for a pay code that is still running goes to the else branch and posts
		// WHAT_PAYRUNNING instead of starting a new purchase.
		if(PAY_CACHE.get(paycode)==null){
			PAY_CACHE.put(paycode, "1");
			pay.pay(paycode, payTypex, new IPayListener() {
			
				@Override
				public void onPayEnd(final String paycode, final int paytype, final boolean isSucess) {
					final AppActivity activity = (AppActivity) Cocos2dxActivity
							.getContext();
					if (activity != null) {
						// A failure first posts WHAT_PAYFIAL to the activity, and both outcomes
						// then reach native code through runOnGLThread, so the callback runs on
						// the GL thread.
						if (!isSucess) {
							try {
								Log.i(TAG, "onPayEnd fail＝＝＝＝＝＝！");
								 activity.sendMessage(Constants.WHAT_PAYFIAL,"",0);
							} catch (Exception e) {
								 e.printStackTrace();
							}
						}
						activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Log.i(TAG, "callbackBillingFinished＝＝＝＝＝＝＝！success ="+ isSucess);
								
								// Reports the payTypex given to startPayUI, not the paytype passed
								// to this callback, and always passes false for the last flag.
								callbackBillingFinished(isSucess,paycode, payTypex,false);
								
							}
						});
						// The code is removed from the cache only when an activity was found, and
						// only then can that code be bought again.
						PAY_CACHE.remove(paycode);
					}

				}
			
				@Override
				public void onInitFinished() {

				}
			});
		}else{
			try {
			 AppActivity activity = (AppActivity) Cocos2dxActivity
			 .getContext();
			 activity.sendMessage(Constants.WHAT_PAYRUNNING,"",0);
			} catch (Exception e) {
			 e.printStackTrace();
		}

		}
		
		}
	}
	public static void iniChinaUnion(Context context) {
		Log.d(TAG, "init chinaType:  init chinaType:");
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = tm.getSubscriberId();
			// 中国移动更改的IMSI 以 46000 开头， 中国联通的IMSI 以 46001开头
			if (IMSI != null) {
				if (IMSI.length() >= 5) {
					// Takes the fourth and fifth digits of the IMSI; an IMSI beginning 46001 gives
					// "01", which maps to UNICOM. A code that matches no branch, or an IMSI
					// shorter than 5 characters, leaves chinaType as it was.
					String m_mnc = IMSI.substring(3, 5);
					if (m_mnc == null) {
						chinaType = OperatorType.UNKOWN;
					} else if (m_mnc.equals("00") || m_mnc.equals("02")
							|| m_mnc.equals("07") || m_mnc.equals("20")) {
						chinaType = OperatorType.MM;
					} else if (m_mnc.equals("06") || m_mnc.equals("01")) {
						chinaType = OperatorType.UNICOM;
					} else if (m_mnc.equals("03") || m_mnc.equals("05")) {
						chinaType = OperatorType.TELECOM;
					}

				}
				Log.d(TAG, "init chinaType:" + chinaType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int getOperatorCode() {
		// Maps UNKOWN, MM, TELECOM and UNICOM to 0, 1, 2 and 3, and also updates chinaName.
		int rType = 0;
		if (chinaType == OperatorType.UNKOWN) {
			rType = 0;
			chinaName = "UNKOWN";
		} else if (chinaType == OperatorType.MM) {
			rType = 1;
			chinaName = "MM";
		} else if (chinaType == OperatorType.TELECOM) {
			chinaName = "TELECOM";
			rType = 2;
		} else if (chinaType == OperatorType.UNICOM) {
			chinaName = "UNICOM";
			rType = 3;
		}

		return rType;
	}
	
	public static OperatorType getOperatorType() {
		return chinaType;
	}

	/**
	 * Holds "UNKOWN" until getOperatorCode has run.
	 */
	public static String getOperatorName() {
		return chinaName;
	}
}
