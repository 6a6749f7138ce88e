package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * Stand-in for the payment SDK's core (a billing service, not here). It answers later on the UI
 * thread, as a cashier screen would, and answers unpaid; only a test's own call to
 * answerPaid(true) makes it answer paid, with a type-101 Response.
 */
public class SDKCore {

	private static boolean paid;

	/** The last pay request, as the billing service received it. */
	public static Intent lastPay;

	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void pay(Activity activity, Intent data, final SDKCallbackListener listener) {
		lastPay = data;
		final String order = "{\"CP_ORDER_ID\":\"" + data.getStringExtra("cp_order_id") + "\",\"PAY_MONEY\":\""
				+ data.getStringExtra("order_amount") + "\"}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onSuccessful(0, new Response(101, order));
				} else {
					listener.onErrorResponse(new SDKError("not paid", 0));
				}
			}
		});
	}
}
