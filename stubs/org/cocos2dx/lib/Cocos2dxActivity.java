package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not here): an Activity whose
 * getContext() gives the running one. There is no GL thread, so runOnGLThread runs the task on
 * the UI thread.
 */
public class Cocos2dxActivity extends Activity {

	private static Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(Runnable task) {
		// Unlike cocos2d-x, which queues the task for the GL thread, a call made on the UI thread
		// runs the task at once, before this returns.
		runOnUiThread(task);
	}
}
