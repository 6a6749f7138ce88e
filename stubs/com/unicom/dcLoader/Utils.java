package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for the unicom billing SDK (not here): pay answers unpaid (flag 2; 1 is paid).
 */
public class Utils {

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int criticalFlag, String tradeId);
	}

	private static final Utils INSTANCE = new Utils();

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, 2, 0, "");
	}
}
