/*
 * Payment backend with no SDK: init reports readiness at once and every pay call immediately
 * reports failure to the listener.
 */
package com.evvidor.mobile.pay;

public class DefaultPay implements IPay{

	@Override
	public void init(String appid, String appkey,IPayListener listener) {
		listener.onInitFinished();
	}

	@Override
	public void pay(String payCode, int paytype,IPayListener listenr) {
		System.out.println("----DefaultPay~~DefaultPay~-");
		listenr.onPayEnd(payCode, paytype,false);
		
	}
	@Override
	public void exit() {
		
	}
}
