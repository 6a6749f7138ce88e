/*
 * Unicom payment backend: init reports readiness without SDK setup, and pay hands the pay code to
 * the Unicom Utils singleton, whose callback turns a flag into a success result.
 */
package com.evvidor.mobile.pay.chinaunion;

import android.util.Log;

import com.evvidor.mobile.pay.IPay;
import com.evvidor.mobile.pay.IPayListener;
import com.unicom.dcLoader.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChinaunionPay implements IPay {

	public static String TAG = "JavaHelper";
	@Override
	public void init(String appid, String appkey, IPayListener listener) {
		listener.onInitFinished();
	}

	@Override
	public void pay(final String payCode, final int paytype ,final IPayListener listenr) {
		Log.d(TAG, "unicom支付：payCode ＝ " + payCode+" paytype="+paytype);
		Utils.getInstances().pay(Cocos2dxActivity.getContext(),
				payCode, new Utils.UnipayPayResultListener() {
					@Override
					public void PayResult(String paycode, int flag, int criticalFlag, String tradeId) {
						Log.d(TAG, "unicom支付：PayResult arg0＝ " + paycode + " arg1="
								+ flag + " arg3=" + tradeId);
						// Only flag 1 counts as success; any other flag is reported as failure,
						// and the original payCode, not the callback's paycode, is passed on.
						if (flag == 1) {// 支付成功
							listenr.onPayEnd(payCode,paytype,true);
						} else {
							listenr.onPayEnd(payCode,paytype,false);
						}
					}
		});
	}

	@Override
	public void exit() {
		
	}

}
