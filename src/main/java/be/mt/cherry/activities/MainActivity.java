/*
 * Hosts the app's main screen: a ViewPager of tab fragments whose pages stay in step with
 * action-bar tabs. The dialer tab is always present and contacts always follows; recents,
 * favourites, platform contacts and presence request tabs appear only when their boolean config
 * resources are set. onCreate runs start-up checks (restoring an active call, reacting to number
 * verification or firewall-evasion intents, SIM validity, presence start, credit fetch) before it
 * builds the tabs. mFragments is the list that addTab fills, the pager adapter serves and the tab
 * listener indexes, so list index, tab position and page position stay aligned. Each resume
 * registers on the EventBus, binds ConnectionService, probes the network and may close the
 * activity once the version is flagged deprecated; each pause undoes the binding and the EventBus
 * registration.
 */
package be.mt.cherry.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import be.mt.cherry.CherryNotificationManager;
import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.activities.preferences.PreferencesActivity;
import be.mt.cherry.fragments.IncomingRequestsFragment;
import be.mt.cherry.fragments.OutgoingRequestsFragment;
import be.mt.cherry.logging.ClientVersion;
import be.mt.cherry.servers.Urls;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.CherryUtils;
import be.mt.cherry.util.CreditUtils;
import be.mt.cherry.widgets.ActionBarCreditCustomView;
import be.mt.corelib.activity.InCallActivity;
import be.mt.corelib.activity.NetworkCheckTask;
import be.mt.corelib.activity.NetworkCheckTask.NetworkCheckListener;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.doctor.DoctorActivity;
import be.mt.corelib.fragment.CherryContactsFragment;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.fragment.ContactsFragment;
import be.mt.corelib.fragment.DialerFragment;
import be.mt.corelib.fragment.FavouritesFragment;
import be.mt.corelib.fragment.RecentCallsFragment;
import be.mt.corelib.helper.ConfigHelper;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.manager.SpecialNumberManager;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.service.ConnectionService;
import be.mt.corelib.service.ConnectionService.EConnectionState;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.DialogFragmentUtil;
import be.mt.corelib.view.VqiView;
import be.mt.corelib.xmpp.XMPPPresenceService;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.alexd.jsonrpc.JSONRPCException;

public class MainActivity extends SherlockBaseActivity {

    /**
     * Written as true by onSaveInstanceState, so a recreated activity can tell that it has already
     * run its first pass.
     */
    private static final String EXTRA_CHECKED_VERSION = "EXTRA_CHECKED_VERSION";
    public static final String EXTRA_LOGOUT = "extra_logout";
    public static final String EXTRA_TAB_SELECTED = "extra_tab_selected";

    private static final String FRAGMENT_ENABLEFIREWALL_EVASION_DIALOG = "fragmentEnablefirewallEvasionDialog";
    private static final String FRAGMENT_INVALID_SIM_DIALOG = "fragmentInvalidSIMDialog";
    private static final String FRAGMENT_NUMBER_VERIFICATION_DIALOG = "fragmentNumberVerificationDialog";

    /**
     * Preference key telling whether this version of the application is deprecated.
     */
    public static final String PREF_VERSION_DEPRECATED = "PREF_VERSION_DEPRECATED";
    /**
     * Intent extra set by startActivity(Activity, boolean); it is read only when the app is
     * provisioned, and it triggers onActivityFirstRun.
     */
    public static final String ACTIVITY_FIRSTRUN = "be.mt.cherry.ACTIVITY_FIRSTRUN";
    /**
     * Stays true until the activity is rebuilt from saved state, and is passed to
     * ConnectionService as the "firstActivityCall" extra each time the service is bound.
     */
    private boolean firstActivityCall = true;

    private MainFragmentPagerAdapter mPagerAdapter;
    private ActionBarCreditCustomView mCreditView;
    private CherryDialogFragment enablefirewallEvasionDialog;
    private CherryDialogFragment invalidSIMDialog;

    protected ViewPager mViewPager;
    protected DialerFragment mDialerFragment;
    private VqiView mVqiView;
    /**
     * Set only by receivedNetworkState, to 100 when offline and 0 when connected; it starts at 0
     * and is handed to the VQI view.
     */
    protected int packetLossPercentage;
    private String appID;

    /**
     * Wall-clock time of the last provisioning status check. Starting at zero means the first
     * refreshStatus call always passes the timeout test.
     */
    private long mLastCalled = 0L;
    /**
     * Updated by the global layout listener in onCreate and read by onTabSelected to decide
     * whether the soft keyboard must be toggled off.
     */
    private boolean keyboardShown = false;

    private boolean isServiceBound = false;
    private EventBus mEventBus = EventBus.getDefault();

    /**
     * Fragments in tab order. The pager adapter and onTabUnselected both index this list by
     * position, so entries must only ever be appended through addTab.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // When swiping between pages, select the
            // corresponding tab.
            getSupportActionBar().setSelectedNavigationItem(position);
        }
    };

    private ActionBar.TabListener mTabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            // Position 1 holds recents only when config_feature_recent_calls_tab is true;
            // otherwise this branch runs for whichever tab was added second.
            if (tab.getPosition() == 1) // if we are on the recents tab!
            {
                CherryNotificationManager.hideAllNotifications(getBaseContext());
            }

            // Perform bounds checking, since onTabSelected is also called
            // from onPageSelected
            if (mViewPager.getCurrentItem() != tab.getPosition())
                mViewPager.setCurrentItem(tab.getPosition());
            // When the keyboard is detected as shown it is toggled first, then hidden twice
            // against the content window token, once with each flag, so switching tabs leaves no
            // keyboard open.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (keyboardShown)
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        @Override
        public void onTabReselected(Tab tab, FragmentTransaction arg1) {
        }

        @Override
        public void onTabUnselected(Tab tab, FragmentTransaction arg1) {

            // Leaving the contacts tab clears its filter with an empty string, so the full list
            // shows on return.
            Fragment fragment = mFragments.get(tab.getPosition());
            if (fragment != null && fragment instanceof ContactsFragment) {
                ((ContactsFragment) fragment).filter("");
            }
        }
    };

    private NetworkCheckListener networkCheckListener = null;
    private NetworkCheckTask networkCheckTask = null;

    /**
     * Starts the main screen from another activity, marking with the extra whether this launch is
     * the app start.
     */
    public static void startActivity(Activity activity, boolean isAppStart) {
        Intent i = new Intent(activity, MainActivity.class);
        i.putExtra(ACTIVITY_FIRSTRUN, isAppStart);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isConfigurationChange = false;
        if (savedInstanceState != null) {
            // The saved bundle carries true only after onSaveInstanceState ran, so a rebuilt
            // activity passes false to performInitialChecks.
            isConfigurationChange = savedInstanceState.getBoolean(EXTRA_CHECKED_VERSION, false);
            firstActivityCall = false;
        }

        // Runs before setContentView, so an active call can already start InCallActivity before
        // the tabs are built.
        performInitialChecks(!isConfigurationChange);

        setContentView(R.layout.main);
        final View activityRootView = findViewById(R.id.viewpager);
        ViewTreeObserver vto = activityRootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Root view height minus the visible frame height. For example, root 1920 and
                // visible frame 0 to 1100 gives 820, which is over 100, so the keyboard counts as
                // shown.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // if more than 100 pixels, its
                                        // probably a keyboard...
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }
            }
        });
        // Configure action bar
        ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(false);
        // The credit view exists only with this feature; onResume checks for null before it
        // updates the view.
        if (getResources().getBoolean(R.bool.config_feature_credit_left_in_actionbar)) {
            mCreditView = new ActionBarCreditCustomView(this);
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(mCreditView);
        }
        ClientVersion.reportAll(getApplicationContext());
        updateSpecialNumbers();
        mVqiView = (VqiView) findViewById(R.id.vqi_container);
        // The VQI bar is hidden when pre-call VQI is not configured; setVQIIcon applies the same
        // check, so a hidden view is never updated.
        if (mVqiView != null && !ConfigHelper.hasPreCallVQI(getApplicationContext())) {
            mVqiView.setVisibility(View.GONE);
        }

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // Each tab fragment gets the launching intent's extras as its arguments. The dialer is
        // added first, so it is page 0, which onNewIntent relies on.
        mDialerFragment = (DialerFragment) Fragment.instantiate(this, DialerFragment.class.getName(), getIntent().getExtras());
        addTab(mDialerFragment, R.drawable.ic_tab_dialer_white);

        if (getResources().getBoolean(R.bool.config_feature_recent_calls_tab)) {
            addTab(Fragment.instantiate(this, RecentCallsFragment.class.getName(), getIntent().getExtras()), R.drawable.ic_tab_recents_white);
        }

        if (getResources().getBoolean(R.bool.config_feature_favourite_tab)) {
            addTab(Fragment.instantiate(this, FavouritesFragment.class.getName(), getIntent().getExtras()), R.drawable.ic_tab_favourites_white,
                    FavouritesFragment.class);
        }

        addTab(Fragment.instantiate(this, ContactsFragment.class.getName(), getIntent().getExtras()), R.drawable.ic_tab_contacts_white,
                ContactsFragment.class);

        // The platform contacts tab appears with either presencing or incoming VoIP enabled, but
        // the two request tabs need presencing.
        if (getResources().getBoolean(R.bool.config_feature_presencing) || getResources().getBoolean(R.bool.config_feature_incoming_voip)) {
            addTab(Fragment.instantiate(this, CherryContactsFragment.class.getName(), getIntent().getExtras()), R.drawable.ic_platform,
                    CherryContactsFragment.class);
        }
        if (getResources().getBoolean(R.bool.config_feature_presencing)) {
            addTab(Fragment.instantiate(this, IncomingRequestsFragment.class.getName(), getIntent().getExtras()), R.drawable.incoming);
            addTab(Fragment.instantiate(this, OutgoingRequestsFragment.class.getName(), getIntent().getExtras()), R.drawable.outgoing);
        }

        // Built after all addTab calls, so getCount reflects the full fragment list when the
        // adapter is attached.
        mPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        // Hook for subclasses to run extra set-up after the pager exists; it does nothing here.
        startFlavourInit();

        setVQIIcon(true);
        if (getIntent().hasExtra(EXTRA_TAB_SELECTED)) {
            // EXTRA_TAB_SELECTED is a page index; the default of 0 is the dialer.
            mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB_SELECTED, 0));
        }

        appID = getString(R.string.config_hockeyapp_appid);
        // Crash reporting is registered only when the configured ID is neither "0" nor empty;
        // returning true from onCrashesFound lets found crashes be sent without asking the user.
        if (!appID.equals("0") && !TextUtils.isEmpty(appID)) {
            CrashManager.register(this, appID, new CrashManagerListener() {

                @Override
                public Boolean onCrashesFound() {
                    return true;
                }
            });
        }

    }

    protected void startFlavourInit() {

    }

    private void updateSpecialNumbers() {
        // get special numbers from the servers
        final String flavour = VersionHelper.getAppFlavour(getApplicationContext());
        final SpecialNumberManager snm = new SpecialNumberManager(getApplicationContext());
        // Fetches on a plain background thread; a JSONRPCException is only logged, so the activity
        // carries on with whatever special numbers were stored before.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    snm.updateSpecialNumbers(flavour);
                } catch (JSONRPCException e) {
                    DebugLog.e("failed updating special numbers", e);
                }
            }

        });
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sticky registration delivers the last posted EConnectionState straight away, so
        // onEventMainThread runs with the current network state on each resume.
        mEventBus.registerSticky(this);
        doBindConnectionService();
        XMPPPresenceService.sendResetIncomingPresenceEnableBroadcast(this);
        supportInvalidateOptionsMenu();
        if (mCreditView != null) {
            mCreditView.update();
        }
        // Throttled by mLastCalled, so quickly pausing and resuming does not repeat the
        // provisioning status check.
        refreshStatus();

        // Stack traces stored by the crash library from earlier runs are uploaded on each resume.
        if (CrashManager.hasStackTraces(getApplicationContext()) > 0) {
            CrashManager.submitStackTraces(getApplicationContext(), null);
        }
        checkNetworkConnectionWithAPI();
        boolean versionDeprecated = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_VERSION_DEPRECATED, false);
        // The flag is re-read on every resume, so while it stays set the activity asks for a sync
        // and closes each time it comes to the foreground.
        if (versionDeprecated) {
            Intent i = new Intent();
            i.setAction("be.mt.cherry.syncrequest"); // Set sync action to demand the resetAndSync and show loading indicator
            i.putExtra("be.mt.cherry.syncinterval", 3); // set sync
            sendBroadcast(i);

            // Be sure the message is delivered by delaying the finish()
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding happens only when a bind was recorded, which pairs the bind in onResume with
        // this pause.
        if (isServiceBound == true && mConnection != null) {
            doUnbindConnectionService();
        }
        mEventBus.unregister(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // make sure the dialer tab is selected
        mViewPager.setCurrentItem(0, false);

        checkIfResultOfNumberVerification(intent);
        checkIfResultOfEnableFirewallEvasionNotification(intent);

        // A logout request resets provisioning and starts whatever screen the reset returns,
        // forwarding the disabled-user flag, then closes this activity.
        if (intent.getBooleanExtra(EXTRA_LOGOUT, false)) {
            ProvisioningManager manager = BaseApplication.getProvisioningManager();
            Intent i = manager.reset();

            if (intent.getBooleanExtra("subscriber_user_disabled", false)) {
                i.putExtra("subscriber_user_disabled", true);
            }

            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The items only the telenet subclass acts on; it prepares its menu itself.
        menu.setGroupVisible(R.id.main_menu_flavour, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown items return false so the framework can handle them.
        boolean retval = true;
        if (item.getItemId() == R.id.main_menu_settings) {
            startActivity(new Intent(this, PreferencesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
        }
        else if (item.getItemId() == R.id.main_menu_vqi) {
            // handled, nothing to do
        }
        else if (item.getItemId() == R.id.main_menu_share) {
            // strip the prefix from the username
            String referrer = CherryUtils.getUsername(this).substring(6);

            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("text/plain");
            shareintent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.invite_sms_text, VersionHelper.getAppFlavour(getApplicationContext()), Urls.get(this).getUrlInviteFriend()
                            + referrer));

            startActivity(shareintent);
        }
        else if (item.getItemId() == R.id.main_menu_wizard) {
            startActivity(new Intent(this, DoctorActivity.class));
        }
        else if (item.getItemId() == R.id.main_menu_info) {
            startActivity(new Intent(this, AboutActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
        }
        else {
            retval = false;
        }
        return retval;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_CHECKED_VERSION, true);
    }

    /**
     * Performs initial checks on the state of the device and application (active call, SIM card).
     * 
     * @param checkVersion
     *            True if the version has not been checked yet by this activity
     */
    private void performInitialChecks(boolean checkVersion) {
        // If the call service is running, InCallActivity is brought back, and CLEAR_TOP reuses an
        // existing instance instead of stacking a second one. Otherwise the presence availability
        // is set.
        if (CherryUtils.isCallServiceRunning()) {
            // Try to restore an active call
            Intent intent = new Intent(this, InCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // don't start a second inCallActivity
            startActivity(intent);
        }
        else {
            XMPPPresenceService.setAvailability(getApplicationContext(), 5);
        }

        // Both intent checks also run from onNewIntent, so the dialogs appear whether the intent
        // created the activity or reached it while it was running.
        checkIfResultOfNumberVerification(getIntent());
        checkIfResultOfEnableFirewallEvasionNotification(getIntent());

        // The rest of the checks only apply to already provisioned accounts
        if (CherryUtils.isApplicationProvisioned(this)) {
            if (getIntent() != null && getIntent().getBooleanExtra(MainActivity.ACTIVITY_FIRSTRUN, false)) {
                onActivityFirstRun();
            }
            // An invalid SIM shows a dialog that closes the activity; presence starts only when
            // the SIM is valid and presencing is enabled.
            if (!CherryUtils.isSimCardValid(this)) {
                showInvalidSIMPopup();
            }
            else if (getResources().getBoolean(R.bool.config_feature_presencing)) {
                XMPPPresenceService.startService(getApplicationContext());
            }
        }

        // Make sure the language configuration is up to date
        CherryUtils.updateLanguageConfiguration(getApplicationContext());

        // A new credit task starts on every call, and that includes recreation after a
        // configuration change.
        new CreditTask().execute();
    }

    /**
     * Perform actions specific to the first time this activity is going to run
     * 
     * (not using onCreate, it has multiple instances)
     */
    private void onActivityFirstRun() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        // commit() writes synchronously, so the subscriber ID is stored before the method returns.
        Global.getPrefs(this).edit().putString("user.IMSI", tm.getSubscriberId()).commit();
    }

    private void checkIfResultOfNumberVerification(Intent intent) {
        if (intent != null) {
            String DEFAULT_SCHEME = getDefaultScheme();
            // Matches an ACTION_VIEW intent whose data URI uses the app's url_scheme resource,
            // which is how a verification link comes back to the app.
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && intent.getData() != null
                    && intent.getData().getScheme().equals(DEFAULT_SCHEME)) {
                showNumberVerificationDialog();
            }
        }
    }

    private void showNumberVerificationDialog() {
        // The success string is used as both title and message.
        CherryDialogFragment dialog = DialogFragmentUtil.createCherryOkDialog(getApplicationContext(), getString(R.string.number_verification_success),
                getString(R.string.number_verification_success));
        dialog.show(getSupportFragmentManager(), FRAGMENT_NUMBER_VERIFICATION_DIALOG);
    }

    private String getDefaultScheme() {
        return getString(R.string.url_scheme);
    }

    private void checkIfResultOfEnableFirewallEvasionNotification(Intent intent) {
        if (intent != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("be.mt.cherry.action.ENABLE_FIREWALL_EVASION")) {
                    showEnablefirewallEvasionPopup();
                }
            }
        }
    }

    private void showEnablefirewallEvasionPopup() {
        // The dialog is built once per activity instance and reused; Yes enables TURN, shows a
        // toast and dismisses it, while No has no listener and just closes it.
        if (enablefirewallEvasionDialog == null) {
            enablefirewallEvasionDialog = DialogFragmentUtil.createCherryDialog(getString(R.string.dialog_title_enable_firewall_evasion),
                    getString(R.string.notification_firewalldetection_message));

            enablefirewallEvasionDialog.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    enableTurn();
                    showFirewallEvasionEnabledToast();
                    if (enablefirewallEvasionDialog != null) {
                        enablefirewallEvasionDialog.dismissAllowingStateLoss();
                    }
                }

            });
            enablefirewallEvasionDialog.setNegativeButton(getString(android.R.string.no), null);
        }
        enablefirewallEvasionDialog.show(getSupportFragmentManager(), FRAGMENT_ENABLEFIREWALL_EVASION_DIALOG);
        // Showing the dialog also clears all app notifications, so the notification that led here
        // is removed.
        CherryNotificationManager.hideAllNotifications(this);
    }

    protected void showFirewallEvasionEnabledToast() {
        Toast.makeText(this, getString(R.string.toast_firewallevasion_enabled), Toast.LENGTH_LONG).show();
    }

    protected void enableTurn() {
        Settings settings = Settings.get(this);
        settings.setTurnEnabled(true);
    }

    protected void disableTurn() {
        Settings settings = Settings.get(this);
        settings.setTurnDisabled(false);
    }

    private void showInvalidSIMPopup() {
        // Built once and reused; its only button dismisses the dialog and closes the activity.
        if (invalidSIMDialog == null) {
            invalidSIMDialog = DialogFragmentUtil.createCherryDialog(getString(R.string.invalid_sim_title), getString(R.string.invalid_sim_message));
            invalidSIMDialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (invalidSIMDialog != null) {
                        invalidSIMDialog.dismissAllowingStateLoss();
                    }
                    MainActivity.this.finish();
                }
            });
        }
        invalidSIMDialog.show(getSupportFragmentManager(), FRAGMENT_INVALID_SIM_DIALOG);
    }

    @SuppressWarnings("unchecked")
    protected void addTab(Fragment fragment, int iconResourceId) {
        addTab(fragment, iconResourceId, null);
    }

    /**
     * Appends the fragment and its tab together, keeping list index and tab position equal. The
     * class passed in is stored as the tab's tag, and null is allowed.
     */
    protected void addTab(Fragment fragment, int iconResourceId, @SuppressWarnings("rawtypes") Class tag) {
        mFragments.add(fragment);

        Tab tab = getSupportActionBar().newTab();
        tab.setText(null);
        tab.setIcon(iconResourceId);
        tab.setTag(tag);
        tab.setTabListener(mTabListener);
        getSupportActionBar().addTab(tab);
    }

    public int getPacketLossPercentage() {
        return this.packetLossPercentage;
    }

    /**
     * Does nothing unless pre-call VQI is configured and the view exists. It passes the current
     * packet loss and whether a connection is possible.
     */
    protected void setVQIIcon(boolean canConnect) {
        if (ConfigHelper.hasPreCallVQI(getApplicationContext()) && mVqiView != null) {
            mVqiView.manage(packetLossPercentage, canConnect);
        }
    }

    protected void receivedNetworkState(boolean connected) {
        setVQIIcon(connected);
        if (!connected) {
            packetLossPercentage = 100;
        }
        else {
            packetLossPercentage = 0;
        }
    }

    private void checkNetworkConnectionWithAPI() {
        // On failure the listener starts a fresh Wi-Fi-only check, so checks keep running back to
        // back until one succeeds; one success stops the chain.
        networkCheckListener = new NetworkCheckListener() {

            @Override
            public void onResult(boolean success) {
                receivedNetworkState(success);
                if (!success) {
                    networkCheckTask = new NetworkCheckTask(getApplicationContext(), networkCheckListener);
                    networkCheckTask.setCheckOnlyWifi(true);
                    networkCheckTask.execute();
                }
            }

        };
        networkCheckTask = new NetworkCheckTask(getApplicationContext(), networkCheckListener);
        networkCheckTask.setCheckOnlyWifi(true);
        networkCheckTask.execute();

    }

    protected ViewPager getViewPager() {
        return mViewPager;
    }

    private void refreshStatus() {
        // When the config flag is on, a check runs only if more than the configured timeout has
        // passed since the last one. For example, with a 60000 ms timeout, a resume 30 s after a
        // check is skipped and one 90 s after it runs.
        boolean callStatusCheck = getResources().getBoolean(R.bool.config_status_check_opening_or_resuming_app);
        if (callStatusCheck) {
            long now = new Date().getTime();
            long time_diff = now - mLastCalled;
            long timeout = getResources().getInteger(R.integer.config_status_check_timeout_in_millis);
            if (time_diff > timeout) {
                mLastCalled = now;
                BaseApplication.getProvisioningManager().checkStatus(this);
            }
        }
    }

    public void onEventMainThread(EConnectionState event) {
        DebugLog.i(DebugLog.CATEGORY_DEFAULT, "onEventMainThread: " + event);
        // Connection events mark the network as up and start an API check to confirm it;
        // disconnection events only mark it down. Other states are ignored.
        switch (event) {
        case eWifiConnected:
        case eNetworkConnected:
            receivedNetworkState(true);
            checkNetworkConnectionWithAPI();
            break;
        case eWifiDisconnected:
        case eNetworkDisConnected:
            receivedNetworkState(false);
            break;
        default:
            break;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            DebugLog.i(DebugLog.CATEGORY_MAINACTIVITY, "onServiceConnected()");
            isServiceBound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            DebugLog.i(DebugLog.CATEGORY_MAINACTIVITY, "onServiceDisconnected()");
            isServiceBound = false;
        }
    };

    private void doBindConnectionService() {
        DebugLog.e(DebugLog.CATEGORY_MAINACTIVITY, "doBindConnectionService");
        // The return value of bindService marks the bind as recorded even before
        // onServiceConnected runs.
        isServiceBound = bindService(new Intent(this, ConnectionService.class).putExtra("firstActivityCall", firstActivityCall), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void doUnbindConnectionService() {
        DebugLog.e(DebugLog.CATEGORY_MAINACTIVITY, "unbindConnectionService");
        if (isServiceBound) {
            // Detach our existing connection.
            unbindService(mConnection);
        }
    }

    private class MainFragmentPagerAdapter extends FragmentPagerAdapter {

        public MainFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the fragment that addTab already created instead of making a new one, so a
         * position maps to the same instance as the tab at that position.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    class CreditTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs off the main thread and discards any result; the work and its storage are left
            // to CreditUtils.
            CreditUtils.getCreditExpirationFromServer(MainActivity.this);
            return null;
        }
    }
}
