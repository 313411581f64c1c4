/*
 * Exercises the tabs of the base main screen with contacts, calls and network state put in place
 * through the content resolver, Robolectric shadows and Ui.wifi. Tabs are chosen by position
 * through the action bar, and a tab's contents are read as lines of visible text, one per
 * TextView. Waits poll with Ui.waitUntil until the text appears, because lists fill in
 * asynchronously. Static state is reset around each test: before, the ContactPresenceAdapter
 * singleton; after, the EventBus sticky events and any open dialogs.
 */
package be.mt.telenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;
import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.R;
import be.mt.cherry.contacts.CherryContact;
import be.mt.cherry.contacts.ContactPresenceAdapter;
import be.mt.corelib.fragment.CherryContactsFragment;
import be.mt.corelib.fragment.ContactsFragment;
import be.mt.corelib.fragment.FavouritesFragment;
import be.mt.corelib.service.ConnectionService;
import be.mt.corelib.xmpp.XMPPPresenceService;

import de.greenrobot.event.EventBus;

/** The tabs of the main screen: dialer, recent calls, contacts and favourites, service contacts. */
@RunWith(AppTestRunner.class)
public class TabsTest {

    /** The process-wide list of service users starts empty, as in a new process (Robolectric keeps statics). */
    @Before
    public void newProcess() throws Exception {
        // Clears the singleton by reflection, so getInstance builds a new list and no service
        // users from an earlier test remain.
        Field instance = ContactPresenceAdapter.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void noStickyNetworkState() {
        // A sticky network event posted in one test would otherwise be delivered at once to the
        // next test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        Ui.closeDialogs();
    }

    @Test
    public void theDialerTakesDigitsColoursClientNumbersAndFollowsTheWifi() {
        // Wi-Fi is connected before sign-up so that the main screen starts with the enabled call
        // icon.
        Ui.wifi(true);
        Activity main = Ui.signUpAnna();
        TextView number = (TextView) main.findViewById(R.id.dialerNumber);
        ImageView dial = (ImageView) main.findViewById(R.id.dialButtonImg);
        Ui.waitUntil("the call icon", new DialIcon(dial, R.drawable.ic_dial_action_call));

        // "112" is coloured as a special number. Adding "5" gives "1125", which is a
        // default-coloured number. Deleting the last digit brings back "112" and its special
        // colour.
        dial(main, "112");
        assertEquals("112", number.getText().toString());
        assertEquals(main.getResources().getColor(R.color.textstate_special), number.getCurrentTextColor());
        dial(main, "5");
        assertEquals(main.getResources().getColor(R.color.textstate_default), number.getCurrentTextColor());
        main.findViewById(R.id.deleteButton).performClick();
        assertEquals("112", number.getText().toString());
        assertEquals(main.getResources().getColor(R.color.textstate_special), number.getCurrentTextColor());

        // the service the main screen binds hears the Wi-Fi go
        Robolectric.buildService(ConnectionService.class).create();
        // This only changes the shadow network info. The broadcast below is what lets the app
        // notice the change.
        Ui.wifi(false);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.waitUntil("the disabled call icon", new DialIcon(dial, R.drawable.ic_dial_action_call_disabled));
    }

    @Test
    public void recentCallsShowTheCallLog() {
        Ui.signUpAnna();
        // Host.launch returns the first activity, whose resolver is used to insert the call before
        // the main screen is fetched.
        Activity init = Host.launch();
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "+3215999888");
        call.put(CallLog.Calls.CACHED_NAME, "Dirk Janssens");
        call.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MOBILE);
        call.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
        // One minute ago, so the row is recent.
        call.put(CallLog.Calls.DATE, System.currentTimeMillis() - 60000);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        // 75 seconds is shown as "01:15", that is, 1 minute and 15 seconds.
        call.put(CallLog.Calls.DURATION, 75);
        init.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

        Activity main = Host.next(be.mt.cherry.activities.MainActivity.class);
        // Position 1 is the recent-calls tab.
        tab(main, 1);

        String screen = Host.waitForText(main, "Dirk Janssens");
        // texts ends every TextView with a newline, so this requires the number to be a whole text
        // line and not just a prefix.
        assertTrue(screen, screen.contains("+3215999888\n"));
        assertTrue(screen, screen.contains("01:15"));
    }

    @Test
    public void contactsAndFavouritesListThePhonesContactsUnderTheirLetters() {
        Ui.signUpAnna();
        Activity init = Host.launch();
        // Only Bram is starred, so the favourites tab lists him alone.
        contact(init.getContentResolver(), "Anne Baert", "+32471000001", false);
        contact(init.getContentResolver(), "Bram Cools", "+32471000002", true);
        contact(init.getContentResolver(), "Anton Dewit", "+32471000003", false);

        final SherlockFragmentActivity main = Host.next(be.mt.cherry.activities.MainActivity.class);
        tab(main, 2);

        assertEquals("B\nBram Cools\n", shown(main, FavouritesFragment.class, "Bram Cools"));
        // The contacts were inserted as Anne, Bram, Anton but are listed by name under letter
        // headings, followed by the "Add contact" row.
        assertEquals("A\nAnne Baert\nAnton Dewit\nB\nBram Cools\nAdd contact\n", shown(main, ContactsFragment.class, "Bram Cools"));
    }

    @Test
    public void serviceContactsAreThePhonesContactsThatUseTheService() {
        Ui.wifi(true);
        Activity main = Ui.signUpAnna();
        // bart.claes's fixed line, a number the replacement knows as his
        contact(main.getContentResolver(), "Bart Claes", "+32 16 23 45 67", false);
        // Carla's number is not known to the backend, so she must not be listed as a service user.
        contact(main.getContentResolver(), "Carla Maes", "+32 478 00 00 09", false);

        // the dialer's debug code that looks the address book up at the service
        dial(main, "##426##");
        // Drains one queued intent so that the next Ui.started returns the call started by the
        // dial button.
        Ui.started();
        main.findViewById(R.id.dialButton).performClick();
        Intent call = Ui.started();
        // the system resolves the call intent to the app's decision screen
        ResolveInfo decision = main.getPackageManager().resolveActivity(call, 0);
        // setClassName makes the intent explicit with the resolved activity, because Host.build
        // needs a component to create.
        Host.build(call.setClassName(main, decision.activityInfo.name));
        // A service user with a contact id other than -1 has been matched to a phone contact,
        // which signals that the lookup has finished.
        Ui.waitUntil("the service users", new Ui.Condition() {
            public boolean holds() {
                for (CherryContact user : ContactPresenceAdapter.getInstance(RuntimeEnvironment.getApplication()).getAllCherryUsersList()) {
                    if (user.getContactId() != -1) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue(Backend.calls().contains("whl.findMyFriendsEx"));

        // the host creates the presence service the request tabs next to it bind
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, XMPPPresenceService.class),
                Robolectric.buildService(XMPPPresenceService.class).create().get().onBind(new Intent()));
        // Position 4 is the service-contacts tab.
        tab(main, 4);

        String shown = shown((SherlockFragmentActivity) main, CherryContactsFragment.class, "Bart Claes");
        assertEquals("B\nBart Claes\n", shown);
        assertFalse(shown.contains("Carla"));
        // marked as a user of the service
        View row = fragment((SherlockFragmentActivity) main, CherryContactsFragment.class).getView();
        // The row's call icon is compared by the resource it was created from, which marks the
        // contact as a service user.
        assertEquals(R.drawable.icon, shadowOf(((ImageView) row.findViewById(R.id.call_icon)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Taps each character by the text of its key in the keypad. Any character without a visible
     * key of that text fails with an AssertionError that lists the keypad's texts.
     */
    private static void dial(Activity main, String keys) {
        for (char key : keys.toCharArray()) {
            Ui.tapIn(main.findViewById(R.id.KeypadView), String.valueOf(key));
        }
    }

    /**
     * Idling after the selection lets the chosen tab's fragment attach and draw.
     */
    private static void tab(Activity main, int position) {
        ((SherlockFragmentActivity) main).getSupportActionBar().setSelectedNavigationItem(position);
        Host.idle();
    }

    /** What the tab of the fragment class shows, once it shows the text. */
    private static String shown(final SherlockFragmentActivity main, final Class<? extends Fragment> type, final String text) {
        // A one-element array because the anonymous condition cannot assign a local variable. It
        // holds the last text read.
        final String[] shown = new String[1];
        Ui.waitUntil(type.getSimpleName() + " showing " + text, new Ui.Condition() {
            public boolean holds() {
                Fragment f = fragment(main, type);
                // Reads an empty string while the fragment is not yet added or its view not yet
                // created, so the wait keeps polling.
                shown[0] = f == null || f.getView() == null ? "" : Ui.texts(f.getView());
                return shown[0].contains(text);
            }
        });
        return shown[0];
    }

    /**
     * Matches the exact class only, so subclasses are skipped. Null slots in the fragment list are
     * also skipped, and null is returned if no fragment of that class is found.
     */
    private static Fragment fragment(SherlockFragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass() == type) {
                return f;
            }
        }
        return null;
    }

    /** A contact of the phone, with its number and the number's lookup row, as the contacts provider holds them. */
    private static void contact(ContentResolver resolver, String name, String number, boolean starred) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        values.put(Contacts.HAS_PHONE_NUMBER, 1);
        values.put(Contacts.STARRED, starred ? 1 : 0);
        // The new contact's id is the last path segment of the URI returned by the insert.
        long id = Long.parseLong(resolver.insert(Contacts.CONTENT_URI, values).getLastPathSegment());
        values = new ContentValues();
        values.put(Phone.CONTACT_ID, id);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Phone.CONTENT_URI, values);
        values = new ContentValues();
        values.put(PhoneLookup._ID, id);
        values.put(PhoneLookup.DISPLAY_NAME, name);
        // The lookup row keeps the number without spaces: "+32 16 23 45 67" becomes "+3216234567".
        values.put(PhoneLookup.NUMBER, number.replace(" ", ""));
        values.put(PhoneLookup.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(PhoneLookup.CONTENT_FILTER_URI, values);
    }

    /**
     * A wait condition that holds once the icon shows the given drawable resource, as recorded by
     * its shadow.
     */
    private static class DialIcon implements Ui.Condition {
        private final ImageView icon;
        private final int drawable;

        DialIcon(ImageView icon, int drawable) {
            this.icon = icon;
            this.drawable = drawable;
        }

        public boolean holds() {
            return shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable;
        }
    }
}
