/*
 * Migu billing backend: init reports readiness at once, and pay starts GameInterface.doBilling
 * with the pay code and a callback that maps the result code to success or failure.
 */
package com.evvidor.mobile.pay.migu;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.evvidor.mobile.pay.IPay;
import com.evvidor.mobile.pay.IPayListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MiguPay implements IPay {

	@Override
	public void init(String appid, String appkey, IPayListener listener) {
		listener.onInitFinished();
	}

	@Override
	public void pay(final String payCode, final int paytype ,final IPayListener listenr) {
		Log.d("pay", "--------------pay支付：newPayCode ＝ " + payCode+" payCode"+payCode+" paytype="+paytype);
		GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex, Object arg2) {
				// Only result code 1 is success; 2, 3 and any other code all report failure with
				// the original payCode and paytype.
				switch (resultCode) {
				case 1:
					listenr.onPayEnd(payCode, paytype,true);
					break;
				case 2:
					listenr.onPayEnd(payCode, paytype,false);
					break;
				case 3:
					listenr.onPayEnd(payCode, paytype,false);
					break;
				default:
					listenr.onPayEnd(payCode, paytype,false);
					break;
				}
			}
		};
		// payCallback is the only path by which the listener hears this payment's outcome.
		GameInterface.doBilling(Cocos2dxActivity.getContext(), true, true,payCode, null, payCallback);
	}

	@Override
	public void exit() {
		
	}

	
}
