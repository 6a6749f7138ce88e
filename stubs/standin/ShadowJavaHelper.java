package standin;

import com.evvidor.mobile.jni.JavaHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (C++) side of JavaHelper's two native callbacks, which is not
 * here: a Robolectric shadow that prints what the game is told and keeps it in told, in order.
 */
@Implements(JavaHelper.class)
public class ShadowJavaHelper {

    public static final List<String> told = new CopyOnWriteArrayList<String>();

    @Implementation
    public static void callbackInitFinished(boolean success, int operatorType) {
        tell("callbackInitFinished(" + success + ", " + operatorType + ")");
    }

    @Implementation
    public static void callbackBillingFinished(boolean success, String payCode, int payType,
            boolean isLvGoldenUpdate) {
        tell("callbackBillingFinished(" + success + ", " + payCode + ", " + payType + ", " + isLvGoldenUpdate + ")");
    }

    private static void tell(String call) {
        System.out.println("game <- " + call);
        told.add(call);
    }
}
