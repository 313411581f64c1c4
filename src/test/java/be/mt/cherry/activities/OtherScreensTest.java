/*
 * Opens each screen that nothing in the app starts, each by an explicit intent after open checks
 * that the manifest declares it. Each test then checks the screen's text, its views or window
 * flags, or the intents and uploads it produces. Tests that need an account sign up first. The
 * last test builds an SMS-DELIVER PDU holding a hex code with its CRC-8 check digits and checks
 * which code VerifySmsBroadcastReceiver reads from it.
 */
package be.mt.cherry.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SmsMessage;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.Backend;
import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.R;
import be.mt.cherry.settings.Settings;
import be.mt.corelib.activity.CallSummaryResultActivity;
import be.mt.corelib.activity.PersencingWakeupTest;
import be.mt.corelib.activity.PresencingActivityTest;
import be.mt.corelib.activity.TourActivity;
import be.mt.corelib.activity.WebViewActivity;
import be.mt.corelib.adapter.InfinitePagerAdapter;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.receiver.VerifySmsBroadcastReceiver;
import be.mt.corelib.util.Crc8;
import be.mt.telenet.activity.HotspotsActivity;
import be.mt.telenet.activity.TariffCheckerActivity;

/**
 * The screens (and the SMS receiver) nothing in the app starts: each opens on a good intent and
 * shows or does what its code sets out to.
 */
@RunWith(AppTestRunner.class)
public class OtherScreensTest {

    /**
     * Shared application: its shadow holds the started activities, and it registers the SMS
     * receiver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newOutgoingCallOffersTheMobileNetworkWithThePrefix() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // With the permission set to ask, the call chooser screen shows; the queue is cleared so
        // the next started activity is the call this screen places.
        Settings.setCurrentConnectionPermission(app, "voip.wificall", app.getString(R.string.config_call_permission_ask));
        shadowOf(app).clearNextStartedActivities();

        Activity screen = open(NewOutgoingCallActivity.class, new Intent()
                .putExtra("be.mt.cherry.EXTRA_INTENT_NEW_OUTGOING_CALL", "+3215123456"));
        Host.waitForText(screen, "Call +3215123456");
        // "Always use ... on Wi-Fi" ticked, then unticked: the chooser still asks next time.
        String always = app.getString(R.string.always_call_on_wifi, VersionHelper.getAppFlavour(app));
        Host.click(screen, always);
        Host.click(screen, always);
        assertEquals(app.getString(R.string.config_call_permission_ask), Settings.currentWifiConnectionPermission(app));
        Host.click(screen, "Call via mobile network");

        // Choosing the mobile network starts ACTION_CALL with the #99# prefix put before the
        // number.
        Intent gsm = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, gsm.getAction());
        assertEquals("#99#+3215123456", gsm.getData().getSchemeSpecificPart());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void creditShowsThePlanAndItsLimits() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");

        Activity screen = open(CreditActivity.class, new Intent());

        // waitForText returns the screen text once it holds the plan name, so the limits are
        // checked in that same text.
        String shown = Host.waitForText(screen, "Telephony Basic");
        assertTrue(shown, shown.contains("600 min / month"));
        assertTrue(shown, shown.contains("12.5"));
    }

    @Test
    public void ratingFromTheListIsSentWithTheCallSummary() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // A call one minute long: it starts 60000 ms before its end.
        CallSummary call = new CallSummary();
        call.setSipCallId("list-rated-call");
        call.setNumber("+3215777888");
        call.setStartTimestamp(System.currentTimeMillis() - 60000);
        call.setEndTimestamp(System.currentTimeMillis());

        Activity screen = open(CallSummaryWithListActivity.class,
                new Intent().putExtra(CallSummaryBaseActivity.EXTRA_CALL, call));
        Host.waitForText(screen, "Bad");
        ListView ratings = (ListView) screen.findViewById(R.id.listView);
        // Row 0 is the best rating, which the upload must carry as 5.
        ratings.performItemClick(ratings.getChildAt(0), 0, 0); // "Excellent"

        Map<String, Object> sent = null;
        long end = System.currentTimeMillis() + 20000;
        // Polls only the most recent call summary until it holds quality_rating, for up to 20
        // seconds; the message lists all summaries when it fails.
        while (sent == null || !sent.containsKey("quality_rating")) {
            assertTrue("rating not sent: " + Backend.callSummaries(), System.currentTimeMillis() < end);
            Host.sleep(20);
            List<Map<String, Object>> summaries = Backend.callSummaries();
            sent = summaries.isEmpty() ? null : summaries.get(summaries.size() - 1);
        }
        assertEquals("list-rated-call", sent.get("sipCallId"));
        assertEquals(5, sent.get("quality_rating"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callSummaryResultThanksAndClosesAfterASecond() {
        Activity screen = open(CallSummaryResultActivity.class, new Intent());
        assertTrue(Host.screen(screen).contains("Thank you for your rating"));

        // Moving the main looper's clock on by 1000 ms runs the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(screen.isFinishing());
    }

    @Test
    public void tourPagesFollowTheIndicator() {
        Activity screen = open(TourActivity.class, new Intent());
        assertTrue(Host.screen(screen).contains("Call over Wi-Fi with your own number."));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The adapter repeats its pages, so getRealCount gives the 3 distinct pages; the indicator
        // has one icon for each.
        assertEquals(3, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        ViewGroup icons = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.titleIndicator)).getChildAt(0);
        assertEquals(3, icons.getChildCount());

        // Moves one page forward; the idle lets the indicator select the second icon.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Host.idle();

        assertTrue(Host.screen(screen).contains("Call the people in your contacts."));
        assertTrue(icons.getChildAt(1).isSelected());
        assertTrue(!icons.getChildAt(0).isSelected());

        // turned: the pages the system puts back keep their text
        ActivityController<TourActivity> turned = Robolectric.buildActivity(TourActivity.class).setup().recreate();
        Host.idle();
        assertTrue(Host.screen(turned.get()).contains("Call over Wi-Fi with your own number."));
        turned.pause().stop().destroy();
    }

    @Test
    public void webViewShowsThePageOfTheUrl() {
        // Started before the screen opens, so the page it fetches from localhost can be served.
        Backend.start();
        Activity screen = open(WebViewActivity.class,
                new Intent().putExtra(WebViewActivity.EXTRA_URL, "https://localhost/whl/support/"));

        WebView web = (WebView) screen.findViewById(R.id.webview);
        long end = System.currentTimeMillis() + 20000;
        // The screen hands the fetched HTML to loadDataWithBaseURL rather than loading the URL, so
        // the wait is for that call, for up to 20 seconds.
        while (shadowOf(web).getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end) {
            Host.idle();
            Host.sleep(20);
        }
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Help with the app, your devices and your password."));
    }

    @Test
    public void presencingTestScreensShowOverTheLockScreen() {
        PresencingActivityTest list = (PresencingActivityTest) open(PresencingActivityTest.class, new Intent());
        assertEquals(0, list.getListView().getCount());
        // The flag is tested as a bit in the window's flags; other bits may be set too.
        assertTrue((list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        Activity wakeup = open(PersencingWakeupTest.class, new Intent());
        assertTrue((wakeup.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
    }

    @Test
    public void tariffCheckerLoadsItsBundledPage() throws Exception {
        Activity screen = open(TariffCheckerActivity.class, new Intent());

        WebView web = (WebView) screen.findViewById(be.mt.telenet.R.id.tarif_checker_webview);
        // The screen must load the asset URL, and the asset itself must exist; the \A delimiter
        // makes Scanner read the whole stream as one token.
        assertEquals("file:///android_asset/tariff_checker/index.html", shadowOf(web).getLastLoadedUrl());
        InputStream page = screen.getAssets().open("tariff_checker/index.html");
        assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<html"));
        page.close();
    }

    @Test
    public void hotspotsShowsItsScreen() {
        assertTrue(Host.screen(open(HotspotsActivity.class, new Intent())).contains("Wi-Fi hotspots"));
    }

    @Test
    public void verificationSmsIsReadForItsCode() {
        String code = "0A1B2C3D4E5F60";
        // The code is 14 hex digits and its two check digits follow, 16 digits in all.
        String valid = code + check(code);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
                new Object[]{deliverPdu("32470000000", "Verify: https://localhost/v/" + valid)});
        final List<Object> codes = new ArrayList<Object>();
        // The handler runs on the main looper and collects each message's obj, which is the code
        // the receiver read.
        app.registerReceiver(new VerifySmsBroadcastReceiver(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                codes.add(msg.obj);
            }
        }), VerifySmsBroadcastReceiver.INTENT_FILTER);

        app.sendBroadcast(sms);
        Host.idle();

        // Exactly one message, carrying the code with its check digits.
        assertEquals(Collections.singletonList(valid), codes);
        // Replacing the check digits with 00 or with digits that are not hex must both make
        // parseUuid return null.
        SmsMessage tampered = SmsMessage.createFromPdu(deliverPdu("32470000000", "https://localhost/v/" + code + "00"));
        assertNull(VerifySmsBroadcastReceiver.parseUuid(tampered));
        SmsMessage notHex = SmsMessage.createFromPdu(deliverPdu("32470000000", "https://localhost/v/" + code + "ZZ"));
        assertNull(VerifySmsBroadcastReceiver.parseUuid(notHex));
    }

    /** Opens a screen on an explicit intent, as the system would: only one the manifest declares. */
    private Activity open(Class<? extends Activity> type, Intent intent) {
        try {
            // getActivityInfo throws NameNotFoundException for a class the manifest lacks, which
            // becomes a readable failure.
            app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(type.getName() + " not declared in the manifest");
        }
        return Host.build(intent.setClass(app, type));
    }

    private static String check(String hex) {
        // Two hex digits make one byte: the 14 digits of 0A1B2C3D4E5F60 give 7 bytes, 0x0A, 0x1B
        // and so on; an odd last digit would be dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Crc8 crc = new Crc8();
        crc.update(bytes);
        // The value is masked to its low 8 bits, and %02X pads it to two upper-case digits, so
        // 0x07 gives 07.
        return String.format("%02X", crc.getValue() & 0xff);
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, international sender, UCS-2 text). */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The sender length counts digits, not bytes: 11 for the sender the test uses.
        out.write(from.length());
        out.write(0x91);
        // Digits go in pairs, so an odd count is padded with F.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written swapped: 32 becomes the byte 0x23.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        byte[] time = {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00};
        out.write(time, 0, time.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length takes one byte, so the text must stay within 127 characters (254 bytes of
        // UTF-16); the verification text is 44 characters, 88 bytes.
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
