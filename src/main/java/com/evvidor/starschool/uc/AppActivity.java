/*
 * The game's activity, which posts requests from sendMessage to the main looper. There
 * handleMessage starts the pay UI, shows a failure or busy toast, or exits through the pay object.
 * The activity also opens a URL in a browser and opens the dialer with the customer phone number
 * from resources.
 */
package com.evvidor.starschool.uc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.uc.paysdk.integration.R;

import com.evvidor.mobile.Constants;
import com.evvidor.mobile.jni.JavaHelper;
import com.evvidor.mobile.pay.PayFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. JavaHelper hands it messages from the native side; they are handled on
 * the UI thread.
 */
public class AppActivity extends Cocos2dxActivity implements Handler.Callback {

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread calls
	 * sendMessage.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JavaHelper.iniChinaUnion(this);
	}

	public void sendMessage(int what, String payCode, int payType) {
		// payType travels in arg1 and payCode in obj; arg2 is always 0.
		handler.obtainMessage(what, payType, 0, payCode).sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.WHAT_PAYSTART:
			JavaHelper.startPayUI((String) msg.obj, msg.arg1);
			break;
		case Constants.WHAT_PAYFIAL:
			Toast.makeText(this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
			break;
		case Constants.WHAT_PAYRUNNING:
			Toast.makeText(this, R.string.pay_running, Toast.LENGTH_SHORT).show();
			break;
		case Constants.WHAT_GAMEEXIT:
			// The pay object's exit runs before finish, while the activity is still alive.
			PayFactory.getPay(this).exit();
			finish();
			break;
		default:
			// Returning false passes unknown what values on to the Handler's own handleMessage.
			return false;
		}
		return true;
	}

	public void openUrlByBrowser(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void callCustomerPhone() {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.customer_phone))));
	}
}
