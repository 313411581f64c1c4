package be.mt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import be.mt.cherry.R;
import be.mt.corelib.activity.InitActivityNew;

/**
 * The host's part of a start, for the start command and the job tests: starts the loopback
 * replacement of the servers, builds the activities the app starts, and reads what a screen shows.
 */
public final class Host {

    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<ActivityController<?>>();

    private Host() {
    }

    /** Starts the launcher activity, as the system does when the user taps the app's icon. */
    public static Activity launch() {
        backend.Backend.start();
        FakeProvider.install();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), InitActivityNew.class);
        return build(intent);
    }

    /**
     * Signs a subscriber of the replacement up from the launcher through the real screens: login,
     * the fixed line (the first, where there are several), terms, SMS code; ends on the main screen.
     */
    public static Activity signUp(String login, String password, String mobile) {
        launch();
        Activity screen = next(be.mt.telenet.provisioning.activity.LoginActivity.class);
        ((EditText) screen.findViewById(R.id.edit_email)).setText(login);
        ((EditText) screen.findViewById(R.id.edit_password)).setText(password);
        ((EditText) screen.findViewById(R.id.edit_number)).setText(mobile);
        screen.findViewById(R.id.button_signup).performClick();
        idle();
        click(screen, screen.getString(R.string.ok));
        screen = next(20000);
        if (screen instanceof be.mt.telenet.provisioning.activity.FixedLineSelectionActivity) {
            ListView lines = (ListView) screen.findViewById(R.id.list);
            lines.getChildAt(0).findViewById(R.id.checkBox).performClick();
            screen.findViewById(R.id.button_confirm).performClick();
            idle();
            screen = next(20000);
        }
        click(screen, screen.getString(R.string.ok));
        screen = next(be.mt.telenet.provisioning.activity.TermsAndConditionsActivity.class);
        click(screen, screen.getString(R.string.t1_3_termsandconditions_accept));
        screen = next(be.mt.corelib.provisioning.activity.SimpleVerificationCodeActivity.class);
        ((EditText) screen.findViewById(R.id.code_field)).setText(backend.Backend.lastSmsCode(mobile));
        click(screen, screen.getString(R.string.ok));
        screen = next(be.mt.telenet.activity.VerifiedActivity.class);
        click(screen, "Start");
        return next(be.mt.telenet.activity.MainActivity.class);
    }

    /** Builds the activity an intent names through its whole start: create, start, resume. */
    public static Activity build(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the activities a test built, so that no later test's events reach them; the runner calls it. */
    public static void closeAll() {
        for (ActivityController<?> controller : CONTROLLERS) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        CONTROLLERS.clear();
    }

    /** Waits up to the given time for the app to start an activity, and builds it; null when none starts. */
    public static Activity next(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return build(intent);
            }
            sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Like {@link #next(long)}, but fails unless the activity started is of the given class. */
    public static <T extends Activity> T next(Class<T> expected) {
        Activity activity = next(20000);
        if (activity == null || !expected.isInstance(activity)) {
            throw new AssertionError("expected " + expected.getName() + " but got " + activity);
        }
        return expected.cast(activity);
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread while background work goes on, until the text shows on screen. */
    public static String waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 20000;
        String screen;
        do {
            idle();
            screen = screen(activity);
            if (screen.contains(text)) {
                return screen;
            }
            sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("'" + text + "' not shown on\n" + screen);
    }

    /** Taps the visible view (of the activity or of a showing dialog) that shows the text. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), text);
            }
        }
        if (view == null) {
            throw new AssertionError("no '" + text + "' to tap on\n" + screen(activity));
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts and hints of the visible views of the activity and of its showing dialogs, a line each. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        read(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                read(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void read(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append(text.getText()).append('\n');
            } else if (text.getHint() != null) {
                out.append('[').append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                read(group.getChildAt(i), out);
            }
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
