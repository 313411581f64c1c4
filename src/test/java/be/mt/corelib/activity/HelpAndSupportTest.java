/*
 * Drives the help, support, about and legal screens under Robolectric after a sign-up, following
 * the activities and view intents that tapping their rows starts. Each test resets the backend and
 * signs up before it runs, and starts the backend again afterwards, so the test that stops the
 * servers does not leave them stopped for the next one. The FAQ tests expect the list to be
 * fetched through whl.getFaq, and still to load after the application is recreated with the
 * servers down. tapRow finds the first shown ListView and clicks the row whose text matches
 * exactly. viewed takes started intents until it reaches a view intent, and page downloads that
 * address over real HTTP so its content can be checked.
 */
package be.mt.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.R;
import be.mt.cherry.activities.AboutActivity;
import be.mt.cherry.activities.LegalActivity;
import be.mt.telenet.activity.HelpActivity;
import be.mt.telenet.activity.SupportActivity;

/**
 * The help screens the telenet main screen's menu opens (Help, About) and what they lead to: the FAQ
 * fetched from the replacement and kept in the database, online support, the terms and support pages.
 */
@RunWith(AppTestRunner.class)
public class HelpAndSupportTest {

    /**
     * Activity returned by the sign-up; every screen in these tests is built from an intent with
     * this activity as its context.
     */
    private Activity main;

    @Before
    public void signUp() {
        backend.Backend.reset();
        main = Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
    }

    @After
    public void serversBack() {
        // Runs after every test, including the one that calls backend.Backend.stop().
        backend.Backend.start();
    }

    @Test
    public void helpLeadsThroughTheFetchedFaqToAnEntry() {
        Activity help = Host.build(new Intent(main, HelpActivity.class));
        String screen = Host.screen(help);
        // The rows must appear as consecutive lines of the screen text, FAQ first, so a reordered
        // or missing row fails here.
        assertTrue(screen, screen.contains("Frequently asked questions\nSupport\n"));

        tapRow(help, "Frequently asked questions");
        Activity faq = Host.next(FaqActivity.class);
        Host.waitForText(faq, "How do I sign in?");
        // Proves the list came from the server call rather than from the database.
        assertTrue(backend.Backend.calls().contains("whl.getFaq"));

        openEchoEntry(faq);
    }

    @Test
    public void faqKeptInTheDatabaseOpensItsLevelsOffline() {
        // A new process keeps the database only; with the servers gone the FAQ comes from the cache.
        RuntimeEnvironment.getApplication().onCreate();
        backend.Backend.stop();

        Activity faq = Host.build(new Intent(main, FaqActivity.class));
        Host.waitForText(faq, "How do I sign in?");

        openEchoEntry(faq);
    }

    @Test
    public void supportAboutAndLegalLeadToTheirPages() throws IOException {
        Activity help = Host.build(new Intent(main, HelpActivity.class));
        tapRow(help, "Support");
        Activity support = Host.next(SupportActivity.class);
        tapRow(support, "Online help");
        assertTrue(page(viewed()).contains("<h1>Support</h1>"));

        Activity about = Host.build(new Intent(main, AboutActivity.class));
        String username = be.mt.cherry.util.CherryUtils.getUsername(about);
        tapRow(about, "Copyright and terms of use");
        String terms = viewed();
        // Must end with exactly this query, user id then flavour; the same string is compared
        // later with the URL the license dialog loads.
        assertTrue(terms, terms.endsWith("/whl/tcs/?userid=" + username + "&flavour=telenet"));
        assertTrue(page(terms).contains("<h1>Terms and conditions</h1>"));
        // The version row opens the support page, not the FAQ.
        tapRow(about, "Version telenet-1.0");
        String supportPage = viewed();
        assertTrue(supportPage, supportPage.endsWith("/whl/support/?userid=" + username));
        assertTrue(page(supportPage).contains("<h1>Support</h1>"));
        tapRow(about, "Support");
        Host.next(FaqActivity.class);

        Host.click(about, "Terms and conditions");
        // The dialog's WebView is looked up in the latest dialog's own window, because it is not
        // part of the activity's views.
        WebView license = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals(terms, shadowOf(license).getLastLoadedUrl());

        Activity legal = Host.build(new Intent(main, LegalActivity.class));
        tapRow(legal, "Font Awesome");
        // Compared exactly rather than by suffix, because this link is a fixed outside address.
        assertEquals("http://fortawesome.github.com/Font-Awesome", viewed());
    }

    /** From a FAQ list: the chapter "Calling" → its level → the entry's text. */
    private static void openEchoEntry(Activity faq) {
        tapRow(faq, "Call quality");
        Activity level = Host.next(FaqLevelActivity.class);
        assertFalse("the level closed itself", level.isFinishing());
        tapRow(level, "Calling");
        Activity entry = Host.next(FaqEntryActivity.class);
        // The entry's text is passed to loadDataWithBaseURL, so the check reads that data rather
        // than a loaded URL.
        WebView body = (WebView) entry.findViewById(R.id.webview);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Use a headset or lower the volume."));
    }

    /** The address the app last asked the system to show (the browser's part). */
    private static String viewed() {
        Intent intent;
        // Started intents are consumed in order, and ones that are not views (activity starts from
        // earlier taps) are skipped. Each call therefore returns the next view intent, and the
        // test fails once the queue is empty.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("nothing shown", intent);
        } while (!Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent.getDataString();
    }

    /** Fetches a page as the browser would. */
    private static String page(String url) throws IOException {
        // A real HTTP fetch, so the page must actually be served at the address the app produced.
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read blocks until at least one byte is available or the stream ends, so with a
            // 4096-byte buffer the loop stops only at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the page declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Taps the list row that shows the text, as a finger on the row does. */
    private static void tapRow(Activity activity, String text) {
        // The first shown ListView in depth-first order; hidden lists are skipped.
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        // Only rows currently laid out have child views, so a row scrolled out of sight is not
        // found and the error below is raised.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                // Child indexes count from the first visible row. For example, with first visible
                // position 3, child 1 is adapter position 4.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                // Lets the work posted by the click run before the caller looks for the next
                // screen.
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no row '" + text + "' on\n" + Host.screen(activity));
    }

    private static boolean shows(View view, String text) {
        // The match is exact and whole; contentEquals compares the characters of any CharSequence,
        // so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // isShown requires the view and all its ancestors to be visible, so a hidden view of the
        // right type is passed over.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
