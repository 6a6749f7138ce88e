package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game SDK (sign-in and billing service, not here). Callbacks are registered by
 * type; init answers the init callback (type 0) at once.
 */
public class UCGameSdk {

	private static final UCGameSdk SDK = new UCGameSdk();

	private final Map<Integer, Object> callbacks = new HashMap<Integer, Object>();

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	public void setCallback(int type, Object listener) {
		callbacks.put(type, listener);
	}

	@SuppressWarnings("unchecked")
	public void init(Activity activity, Bundle gameParams) {
		UCCallbackListener<String> initCallback = (UCCallbackListener<String>) callbacks.get(0);
		if (initCallback != null) {
			initCallback.callback(0, "init finished");
		}
	}
}
