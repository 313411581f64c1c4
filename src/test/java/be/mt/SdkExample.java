package be.mt;

import android.content.Context;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallLog;
import com.huawei.rcs.call.CallLogs;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The com.huawei SDK's example: a caller's part on the engine stand-ins (stubs/uspbase,
 * stubs/java/com/huawei). It initialises the SDK, logs in, places a call and writes a call log
 * entry, and prints what each returns. Run it with {@code mvn -B test -Dtest=SdkExample}.
 */
@RunWith(AppTestRunner.class)
public class SdkExample {

    @Test
    public void sdk() {
        Context context = RuntimeEnvironment.getApplication();
        ClientApi.initiateApi(context, "1.0.0");
        System.out.println("ClientApi.initiateApi: getInitFlag() = " + ClientApi.getInitFlag());

        UserInfo user = new UserInfo();
        user.countryCode = "32";
        user.username = "471234567";
        user.password = "anna-pass-1";
        LoginApi.login(user, new LoginCfg());
        System.out.println("LoginApi.login: getStatus() = " + LoginApi.getStatus());

        CallApi.init(context);
        CallSession call = CallApi.initiateAudioCall("+32479876543");
        System.out.println("CallApi.initiateAudioCall: session id " + call.getSessionId() + ", status "
                + call.getStatus() + ", error code " + call.getErrCode());

        FakeProvider.install(); // the phone's call log, where the SDK writes by default
        System.out.println("CallLogs.insertCustomCallLog: " + CallLogs.getInstance().insertCustomCallLog(
                "+32479876543", "Bart", null, CallLog.TYPE_AUDIO_OUTGOING, 42, System.currentTimeMillis(), null));
    }
}
