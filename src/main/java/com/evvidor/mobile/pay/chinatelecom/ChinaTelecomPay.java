/*
 * Telecom payment backend built on EgamePay: init initializes the SDK against the current Cocos2dx
 * activity, and pay sends the pay code as the billing alias and turns the SDK's three outcomes
 * into one success flag for the listener.
 */
package com.evvidor.mobile.pay.chinatelecom;

import android.app.Activity;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.evvidor.mobile.pay.IPay;
import com.evvidor.mobile.pay.IPayListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChinaTelecomPay implements IPay {
	public static String TAG = "JavaHelper";

	@Override
	public void init(String appid, String appkey, IPayListener listener) {
		// The context is cast to Activity, so the Cocos2dx context must be an Activity when init
		// runs; the listener is told right after EgamePay.init returns.
		EgamePay.init((Activity) Cocos2dxActivity.getContext());
		listener.onInitFinished();
	}

	@Override
	public void pay(final String payCode, final int paytype, final IPayListener listenr) {
		Log.d(TAG, "telecom 支付, payCode：" + payCode+"  paytype:"+paytype);
		HashMap<String, String> payParams = new HashMap<String, String>();
		// 业务代码，据此计费
		payParams.put("toolsAlias",payCode);
		EgamePay.pay((Activity) Cocos2dxActivity.getContext(),	payParams, new EgamePayListener() {
					@Override
					public void paySuccess(Map<String, String> params) {
						Log.d(TAG, "支付返回内容：" + params);
						listenr.onPayEnd(payCode, paytype, true);
					}
					@Override
					public void payFailed(Map<String, String> params,	int errorInt) {
						Log.d(TAG, "支付返回内容：" + params + " 错误码：" + errorInt);
						listenr.onPayEnd(payCode, paytype, false);
					}
					// Cancellation is reported as failure, the same as an SDK error.
					@Override
					public void payCancel(Map<String, String> params) {
						listenr.onPayEnd(payCode, paytype, false);
					}
			});
	}

	@Override
	public void exit() {

	}

}
