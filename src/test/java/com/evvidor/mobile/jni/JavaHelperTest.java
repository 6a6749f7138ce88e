/*
 * Tests JavaHelper, the static bridge the game calls, on AppActivity built with a chosen IMSI.
 * Results are read from ShadowJavaHelper.told (calls made to the game, as text), from
 * SDKCore.lastPay, and from Robolectric's toasts and started intents. JavaHelper, SDKCore and
 * PayFactory keep static state shared between tests, so reset restores it before each one. SDKCore
 * posts its pay answer to the main looper, so pay tests call idle() before reading results.
 */
package com.evvidor.mobile.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.integration.R;

import com.evvidor.mobile.Constants;
import com.evvidor.mobile.jni.JavaHelper.OperatorType;
import com.evvidor.mobile.pay.DefaultPay;
import com.evvidor.mobile.pay.IPay;
import com.evvidor.mobile.pay.IPayListener;
import com.evvidor.mobile.pay.PayFactory;
import com.evvidor.mobile.pay.chinatelecom.ChinaTelecomPay;
import com.evvidor.mobile.pay.chinaunion.ChinaunionPay;
import com.evvidor.mobile.pay.migu.MiguPay;
import com.evvidor.mobile.util.SharedPreferencesUtils;
import com.evvidor.starschool.uc.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowJavaHelper;

@RunWith(RobolectricTestRunner.class)
public class JavaHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Restores the defaults for each test: no recorded calls, unpaid answers from SDKCore, and
        // both Telecom and Unicom payment allowed.
        ShadowJavaHelper.told.clear();
        SDKCore.answerPaid(false);
        PayFactory.setCanPayTel(true);
        PayFactory.setCanPayUnicom(true);
    }

    /**
     * The subscriber id is set before the activity is built because the operator is read when the
     * activity starts; each call builds a fresh activity.
     */
    private AppActivity start(String imsi) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Runs the tasks posted to the main looper, such as SDKCore.pay's answer and the work behind
     * toasts and jniExit.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startReadsTheOperatorFromTheImsiMnc() {
        // IMSIs are 460 followed by the two-digit MNC. 01 and 06 are expected to map to UNICOM, 03
        // and 05 to TELECOM, and every other case listed, including 20 and 99, to MM.
        String[][] cases = {{"460011", "UNICOM"}, {"460061", "UNICOM"}, {"460031", "TELECOM"}, {"460051", "TELECOM"},
                {"460001", "MM"}, {"460021", "MM"}, {"460071", "MM"}, {"460201", "MM"}, {"460991", "MM"}};
        for (String[] c : cases) {
            start(c[0]);
            // The IMSI is the assertion message, so a failure names the case.
            assertEquals(c[0], OperatorType.valueOf(c[1]), JavaHelper.getOperatorType());
        }
    }

    @Test
    public void initPayTellsTheGameItsOperatorOrMmWhenNeitherTelecomNorUnicomPays() {
        // On a Unicom SIM, initPay is expected to report 3 first. Once neither Telecom nor Unicom
        // can pay, it reports 1, while getOperatorName still gives UNICOM.
        start("460011234");
        JavaHelper.initPay("id", "key");
        PayFactory.setCanPayTel(false);
        PayFactory.setCanPayUnicom(false);
        JavaHelper.initPay("id", "key");
        assertEquals(Arrays.asList("callbackInitFinished(true, 3)", "callbackInitFinished(true, 1)"),
                ShadowJavaHelper.told);
        assertEquals("UNICOM", JavaHelper.getOperatorName());
    }

    @Test
    public void unpaidPurchaseShowsPayFailedAndTellsTheGame() {
        AppActivity activity = start("460031234");
        // On a Telecom SIM the 29f price is expected to reach billing as order_amount "20". On the
        // Unicom SIM below, the same call sends "29".
        JavaHelper.startPay("gift", "P301", 301, 29f);
        idle();
        assertEquals("20", SDKCore.lastPay.getStringExtra("order_amount"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.pay_failed)));
        assertEquals(Arrays.asList("callbackBillingFinished(false, P301, 301, false)"), ShadowJavaHelper.told);

        start("460011234");
        JavaHelper.startPay("gift", "P301", 301, 29f);
        idle();
        assertEquals("29", SDKCore.lastPay.getStringExtra("order_amount"));
    }

    @Test
    public void aPendingCodeIsBlockedUntilItsResult() {
        AppActivity activity = start("460031234");
        // The second call comes before idle(), while the first is still unanswered, so it must
        // show pay_running and produce no callback; only one result is recorded.
        JavaHelper.startPay("gift", "P302", 302, 15f);
        JavaHelper.startPay("gift", "P302", 302, 15f);
        idle();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.pay_running)));
        assertEquals(1, ShadowJavaHelper.told.size());
        // Once the result has arrived, the same code can be paid again, adding a second callback.
        JavaHelper.startPay("gift", "P302", 302, 15f);
        idle();
        assertEquals(2, ShadowJavaHelper.told.size());
    }

    @Test
    public void paidPurchaseTellsTheGameSuccess() {
        AppActivity activity = start("460031234");
        // Makes SDKCore answer with a type-101 Response, which must turn into a success callback
        // and no pay_failed toast.
        SDKCore.answerPaid(true);
        JavaHelper.startPay("gift", "P303", 303, 20f);
        idle();
        assertEquals(Arrays.asList("callbackBillingFinished(true, P303, 303, false)"), ShadowJavaHelper.told);
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.pay_failed)));
    }

    @Test
    public void exitFinishesTheActivity() {
        AppActivity activity = start("460031234");
        JavaHelper.jniExit();
        // The finish is expected only after the posted work runs.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreGamesAndCustomerPhoneStartBrowserAndDialer() {
        AppActivity activity = start("460031234");
        JavaHelper.moreGame();
        // getNextStartedActivity takes intents in start order, so the browser comes before the
        // dialer.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.play.cn", browser.getDataString());
        JavaHelper.showCallDailog();
        Intent dialer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:" + activity.getString(R.string.customer_phone), dialer.getDataString());
    }

    @Test
    public void appAndDeviceFacts() throws Exception {
        start("460031234");
        Bundle metaData = new Bundle();
        metaData.putString("channel", "uc");
        // The meta-data is placed after the activity starts, which shows getMetaData reads it at
        // call time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // getDeviceId is expected to return the IMSI set in start.
        assertEquals("460031234", JavaHelper.getDeviceId());
        assertEquals("1.0", JavaHelper.getAppVersion());
        assertEquals("com.evvidor.starschool.uc", JavaHelper.getAppPackage());
        assertEquals(app.getString(R.string.app_name), JavaHelper.getAppName());
        assertEquals("uc", JavaHelper.getMetaData("channel"));
        assertEquals(OperatorType.TELECOM, JavaHelper.getOperatorType());
    }

    @Test
    public void heartsStampTheTimeOnlyWhenAskedEnergysAlways() {
        start("460031234");
        SharedPreferences prefs = app.getSharedPreferences(SharedPreferencesUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // With false, updateHearts stores the max and count but no timestamp.
        JavaHelper.updateHearts(5, 3, false);
        assertEquals(5, prefs.getInt(Constants.HEART_MAX, 0));
        assertEquals(3, prefs.getInt(Constants.HEART_NUM, 0));
        assertFalse(prefs.contains(Constants.HEART_LAST_TIME));
        // updateEnergys is expected to write into HEART_NUM as well, and to stamp HEART_LAST_TIME
        // even though its flag is false.
        JavaHelper.updateEnergys(10, 7, false);
        assertEquals(7, prefs.getInt(Constants.HEART_NUM, 0));
        assertTrue(prefs.contains(Constants.HEART_LAST_TIME));
    }

    @Test
    public void otherChannelsInitAndEndUnpaid() {
        start("460031234");
        final List<String> ends = new ArrayList<String>();
        // Each channel is expected to call onInitFinished, then onPayEnd with isSuccess false, in
        // that order and only once each.
        for (IPay pay : new IPay[] {new ChinaTelecomPay(), new ChinaunionPay(), new MiguPay(), new DefaultPay()}) {
            IPayListener listener = new IPayListener() {
                public void onInitFinished() {
                    ends.add("init");
                }

                public void onPayEnd(String payCode, int payType, boolean isSuccess) {
                    ends.add(payCode + " " + payType + " " + isSuccess);
                }
            };
            pay.init("id", "key", listener);
            pay.pay("P304", 304, listener);
        }
        assertEquals(Arrays.asList("init", "P304 304 false", "init", "P304 304 false", "init", "P304 304 false",
                "init", "P304 304 false"), ends);
    }
}
