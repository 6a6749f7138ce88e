package cn.cmgame.billing.api;

import android.content.Context;

/**
 * Stand-in for the migu billing SDK (not here): billing answers unpaid (result 2; 1 is paid).
 */
public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object arg);
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(2, billingIndex, null);
	}
}
