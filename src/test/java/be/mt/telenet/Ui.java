package be.mt.telenet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import be.mt.Host;

/** What the main screen, settings and log-out tests do on the screens: menus, preferences, dialogs, Wi-Fi. */
public final class Ui {

    static final String ANNA = "anna.peeters";

    private Ui() {
    }

    static Activity signUpAnna() {
        return Host.signUp(ANNA, "anna-pass-1", "0471234567");
    }

    /**
     * Closes the dialogs a test left showing: Robolectric keeps them in its list of shown dialogs,
     * where the next test's taps would find them.
     */
    static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /** Picks an options menu item, as a tap in the action bar overflow does. */
    static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        Host.idle();
    }

    /** The next activity intent the app started (not built), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The keys of the rows a preference screen shows, categories included. */
    static List<String> shownPreferences(PreferenceActivity activity) {
        List<String> keys = new ArrayList<String>();
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            keys.add(((Preference) adapter.getItem(i)).getKey());
        }
        return keys;
    }

    /** The titles of the options menu items a screen shows, in a menu made and prepared as the window does. */
    static List<String> shownMenu(Activity activity) {
        List<String> titles = new ArrayList<String>();
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    /** Taps the row of a preference screen that holds the preference with the key. */
    static void tapPreference(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Taps the view showing the text in the showing dialogs, newest first (a list row is picked as a row). */
    static void tapInDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View view = find(dialogs.get(i).getWindow().getDecorView(), text);
                if (view != null) {
                    tap(view);
                    Host.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog shows '" + text + "'");
    }

    private static void tap(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof ListView) {
                ListView list = (ListView) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** Taps the view under the root that shows the text. */
    static void tapIn(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no '" + text + "' in\n" + texts(root));
        }
        view.performClick();
        Host.idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts under a view, a line each. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        read(view, out);
        return out.toString();
    }

    private static void read(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                read(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The JSON-RPC methods the replacement received since it had received the given number. */
    static List<String> callsSince(int mark) {
        List<String> calls = backend.Backend.calls();
        return calls.subList(Math.min(mark, calls.size()), calls.size());
    }

    /** How many JSON-RPC calls the replacement received so far (for {@link #callsSince}). */
    static int mark() {
        backend.Backend.start();
        return backend.Backend.calls().size();
    }

    /** Waits for the status check the main screen makes after sign-up (calls counted from the mark) to be over. */
    static void statusChecked(final int mark) {
        waitUntil("the first status check", new Condition() {
            public boolean holds() {
                return callsSince(mark).contains("whl.getStatus");
            }
        });
        Host.sleep(500);
        Host.idle();
    }

    /** Runs the main thread until the condition holds (20 s at most). */
    public static void waitUntil(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Host.idle();
            Host.sleep(20);
        }
        Host.idle();
    }

    public interface Condition {
        boolean holds();
    }

    /** Puts the phone's Wi-Fi in the state NetworkUtil reads (the Wi-Fi network info, active when connected). */
    static void wifi(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        if (connected) {
            shadowOf(cm).setActiveNetworkInfo(info);
        }
    }
}
