/*
 * Checks both preference screens and the VoIP-per-network screen. Each test taps rows through
 * Ui.tapPreference and then reads the shared preferences through Global.getPrefs. Values that are
 * sent to the backend are checked by building a new screen and waiting until its check box is
 * enabled, which shows the value was loaded again. The loaded helper does this waiting both after
 * a tap, while the value is being sent, and after a screen is built, while the value is being
 * read.
 */
package be.mt.telenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.activities.preferences.VoipPreferencesActivity;
import be.mt.telenet.activity.PreferencesActivity;

/** Both settings screens (each shows only what its class acts on) and the VoIP-per-network screen: what they show and where changes land. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * Only dialogs are closed afterwards. These tests do not change Anna's status.
     */
    @After
    public void closeDialogs() {
        Ui.closeDialogs();
    }

    @Test
    public void telenetSettingsShowTheCallingNumberAndSendHideMyNumber() {
        Activity main = Ui.signUpAnna();
        Ui.menu(main, R.id.main_menu_settings);
        PreferencesActivity settings = Host.next(PreferencesActivity.class);
        // The exact list also proves which rows are absent: the telenet screen shows none of the
        // base screen's keys.
        assertEquals(Arrays.asList("category.account", "global.identity", "global.hideNumber", "callsettings.echo",
                "global.phoneManagement"), Ui.shownPreferences(settings));
        Ui.tapPreference(settings, "callsettings.echo");
        // The false default makes this fail if no value was written at all, not only if the wrong
        // value was written.
        assertTrue(Global.getPrefs(settings).getBoolean("callsettings.echo", false));
        Ui.tapPreference(settings, "global.phoneManagement");
        // Phone management opens a view intent, so only the action is compared.
        assertEquals(Intent.ACTION_VIEW, Ui.started().getAction());
        // loaded returns only once the box is enabled, meaning the backend has supplied its value.
        final CheckBoxPreference hide = loaded(settings, "global.hideNumber");
        Ui.waitUntil("the calling number", new Ui.Condition() {
            public boolean holds() {
                // The identity title ends with the calling number in international form, derived
                // from the 0471234567 used at sign-up.
                return hide.getPreferenceManager().findPreference("global.identity").getTitle().toString().endsWith(": +32471234567");
            }
        });
        // Records whatever state the backend gave, so the test holds whichever starting value it
        // has.
        boolean shown = hide.isChecked();

        // The tap toggles the box, which disables it while the new value is sent.
        Ui.tapPreference(settings, "global.hideNumber");
        // Waits for the box to be enabled again, that is, for the send to finish.
        loaded(settings, "global.hideNumber");
        // The default is the old state, so a missing value fails the test just as a wrong one
        // does.
        assertEquals(!shown, Global.getPrefs(settings).getBoolean("global.hideNumber", shown));

        // shown again from the replacement
        PreferencesActivity again = (PreferencesActivity) Host.build(new Intent(main, PreferencesActivity.class));
        // A fresh screen must show the toggled state, which proves the value went to the backend
        // and came back.
        assertEquals(!shown, loaded(again, "global.hideNumber").isChecked());
    }

    @Test
    public void baseSettingsSendThePrivacyBitAndKeepHandoverAndTurn() {
        // The base settings screen is reached only through a later launch, which opens the base
        // main screen.
        Ui.signUpAnna();
        Host.launch();
        Activity main = Host.next(be.mt.cherry.activities.MainActivity.class);
        Ui.menu(main, R.id.main_menu_settings);
        be.mt.cherry.activities.preferences.PreferencesActivity settings =
                Host.next(be.mt.cherry.activities.preferences.PreferencesActivity.class);
        // category.other and call_settings are category rows, which shownPreferences lists along
        // with the preferences.
        assertEquals(Arrays.asList("call_settings", "privacybit", "integration.allowIncomingVoip", "ringtone",
                "integration.handoverType", "category.other", "security.useturn", "integration.showcallrating",
                "supportwizard", "integration.signout"), Ui.shownPreferences(settings));
        Ui.tapPreference(settings, "integration.allowIncomingVoip");
        Ui.tapPreference(settings, "integration.showcallrating");
        // The default is true, so these assertions pass only if the taps actually stored false.
        assertFalse(Global.getPrefs(settings).getBoolean("integration.allowIncomingVoip", true));
        assertFalse(Global.getPrefs(settings).getBoolean("integration.showcallrating", true));
        // The ringtone row hands off to the system ringtone picker, and supportwizard opens the
        // wizard activity.
        Ui.tapPreference(settings, "ringtone");
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, Ui.started().getAction());
        Ui.tapPreference(settings, "supportwizard");
        assertEquals(SupportWizardActivity.class.getName(), Ui.started().getComponent().getClassName());
        // Reads privacybit only after it has loaded, so the toggle below starts from the backend's
        // value.
        boolean shown = loaded(settings, "privacybit").isChecked();

        Ui.tapPreference(settings, "privacybit");
        // Waits for the privacy bit send to finish before the next tap.
        loaded(settings, "privacybit");
        Ui.tapPreference(settings, "integration.handoverType");
        // The handover row opens a list dialog, and tapInDialog clicks the matching row as a list
        // item.
        Ui.tapInDialog("Manual");
        Ui.tapPreference(settings, "security.useturn");

        // The stored value is lowercase "manual", while the dialog shows "Manual".
        assertEquals("manual", Global.getPrefs(settings).getString("integration.handoverType", null));
        // Choosing manual handover raises a warning popup. It is still showing here because only
        // the @After method closes dialogs.
        assertTrue(Host.screen(settings).contains(settings.getString(R.string.handover_warning_popup_message)));
        assertTrue(Global.getPrefs(settings).getBoolean("security.useturn", false));
        // The cast below is needed because Host.build returns a plain Activity.
        Activity again = Host.build(new Intent(main, be.mt.cherry.activities.preferences.PreferencesActivity.class));
        assertEquals(!shown, loaded((PreferenceActivity) again, "privacybit").isChecked());
    }

    @Test
    public void voipPerNetworkSettingsKeepTheChoiceAndWarnForMobileData() {
        // No sign-up is done here; the launch alone is enough to build the VoIP screen directly.
        Host.launch();
        PreferenceActivity voip = (PreferenceActivity) Host.build(new Intent(RuntimeEnvironment.getApplication(), VoipPreferencesActivity.class));

        Ui.tapPreference(voip, "voip.3gcall");
        // The label is read from resources so that it matches whatever the dialog row shows.
        Ui.tapInDialog(voip.getString(R.string.voipsettings_always));
        // Lets the change from the dialog be applied before the stored value is read.
        Host.idle();

        // The stored value is the config_call_permission_always string, not the label that was
        // tapped, while the summary below shows the label.
        assertEquals(voip.getString(R.string.config_call_permission_always), Global.getPrefs(voip).getString("voip.3gcall", null));
        assertEquals(voip.getString(R.string.voipsettings_always), voip.findPreference("voip.3gcall").getSummary());
        // Allowing calls over mobile data always raises its warning popup.
        assertTrue(Host.screen(voip).contains(voip.getString(R.string.mobilevoip_warning_popup_message)));
    }

    /** The check box once the screen has its value from the replacement (it is disabled while loading or sending). */
    private static CheckBoxPreference loaded(PreferenceActivity screen, String key) {
        // The cast assumes the key names a CheckBoxPreference; any other type would throw
        // ClassCastException.
        final CheckBoxPreference box = (CheckBoxPreference) screen.findPreference(key);
        Ui.waitUntil(key + " loaded", new Ui.Condition() {
            public boolean holds() {
                return box.isEnabled();
            }
        });
        return box;
    }
}
