/*
 * Nothing here is asserted: each step's outcome is printed, so a change in behaviour shows only in
 * the output. All steps share one activity and the statics of JavaHelper and SDKCore, so each step
 * sees what earlier ones left.
 */
package com.evvidor.starschool.uc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.integration.R;

import com.evvidor.mobile.jni.JavaHelper;
import com.evvidor.mobile.pay.DefaultPay;
import com.evvidor.mobile.pay.IPay;
import com.evvidor.mobile.pay.IPayListener;
import com.evvidor.mobile.pay.chinatelecom.ChinaTelecomPay;
import com.evvidor.mobile.pay.chinaunion.ChinaunionPay;
import com.evvidor.mobile.pay.migu.MiguPay;
import com.evvidor.mobile.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's start: launches AppActivity on a device with a telecom SIM, then does what the
 * game's native code does through JavaHelper, and prints what comes back. Run by the README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        // The IMSI must be set before the activity is built, because the operator is read at
        // start.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030912345678");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("operator read at start: " + JavaHelper.getOperatorType());

        JavaHelper.initPay("appId", "appKey");
        JavaHelper.startPay("畅玩大礼包", "P301", 301, 29f);
        // The second call comes while the first is unanswered, so the pay_running toast printed
        // below is expected to be true.
        JavaHelper.startPay("畅玩大礼包", "P301", 301, 29f);
        // Delivers SDKCore's posted answer, which is unpaid unless answerPaid(true) was called, so
        // pay_failed is expected to print true.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("billing asked for " + SDKCore.lastPay.getStringExtra("product_name") + ", amount "
                + SDKCore.lastPay.getStringExtra("order_amount"));
        System.out.println("toasts: pay running " + ShadowToast.showedToast(activity.getString(R.string.pay_running))
                + ", pay failed " + ShadowToast.showedToast(activity.getString(R.string.pay_failed)));

        JavaHelper.moreGame();
        // Prints the browser intent, then the dialer intent, in the order they were started.
        System.out.println("more games started: " + shadowOf(activity).getNextStartedActivity());
        JavaHelper.showCallDailog();
        System.out.println("customer phone started: " + shadowOf(activity).getNextStartedActivity());

        System.out.println("device " + JavaHelper.getDeviceId() + ", version " + JavaHelper.getAppVersion()
                + ", package " + JavaHelper.getAppPackage() + ", name " + JavaHelper.getAppName() + ", meta-data "
                + JavaHelper.getMetaData("channel") + ", operator " + JavaHelper.getOperatorType() + " / "
                + JavaHelper.getOperatorName());

        // Passing true here, unlike JavaHelperTest, stamps the time too, so the printed prefs
        // include it.
        JavaHelper.updateHearts(5, 3, true);
        JavaHelper.updateEnergys(10, 7, false);
        System.out.println("stored: " + app.getSharedPreferences(SharedPreferencesUtils.PREFS_NAME, 0).getAll());

        // Every channel's billing answers unpaid here, so each is expected to print init finished,
        // then pay end with false.
        for (IPay pay : new IPay[] {new ChinaTelecomPay(), new ChinaunionPay(), new MiguPay(), new DefaultPay()}) {
            final String name = pay.getClass().getSimpleName();
            IPayListener listener = new IPayListener() {
                public void onInitFinished() {
                    System.out.println(name + " init finished");
                }

                public void onPayEnd(String payCode, int payType, boolean isSuccess) {
                    System.out.println(name + " pay end " + payCode + " " + payType + " " + isSuccess);
                }
            };
            pay.init("appId", "appKey", listener);
            pay.pay("P302", 302, listener);
        }

        JavaHelper.jniExit();
        // The finish runs from posted work, so the looper is idled before finishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("activity finishing: " + activity.isFinishing());
    }
}
