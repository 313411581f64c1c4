/*
 * Builds a debug screen with checkboxes that persist logging and call preferences as soon as they
 * change. It also lists recently recorded SIP codes and offers two reports. The platform-info
 * button gathers version, account and server data on the main thread and shows it in an OK dialog.
 * The export button hands work to a background task that dumps several local tables as text into
 * one file on external storage, then reports the outcome in a toast.
 */
package be.mt.cherry.activities;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.contacts.EnduserInvalidException;
import be.mt.cherry.servers.ServerManagerImpl;
import be.mt.cherry.util.CherryUtils;
import be.mt.cherry.widgets.VolumeSlidersDialog;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.model.AccessPointConfiguration;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.model.FaqItem;
import be.mt.corelib.model.JacksonModel;
import be.mt.corelib.model.KeyholeServer;
import be.mt.corelib.model.OrganizationUrls;
import be.mt.corelib.model.OspreyServer;
import be.mt.corelib.model.SapperServer;
import be.mt.corelib.model.SipServer;
import be.mt.corelib.model.SonarServer;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.DialogFragmentUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Debug screen with log, call settings and platform information.
 */
public class SuperuserActivity extends SherlockBaseActivity
{
    private Button showPlatformInfoButton;
    private Button exportDbButton;
    private Button volumeButton;
    private CheckBox checkBoxShowNativeLogs;
    private CheckBox checkBoxShowAndroidLogs;
    private CheckBox checkBoxEcho;
    private CheckBox checkSRTP;
    private TextView lastSipCodes;

    /**
     * Holds the most recent platform-info dialog; it is replaced on each button press and is only
     * assigned and shown within showPlatformInfo.
     */
    private CherryDialogFragment dialog;

    /**
     * Fragment tag under which the platform-info dialog is added to the support fragment manager.
     */
    private static final String FRAGMENT_PLATFORM_INFO_DIALOG = "fragmentPlatformInfoDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, otherwise those lookups return
        // null.
        setContentView(R.layout.superuser);

        this.showPlatformInfoButton = (Button) findViewById(R.id.showInfoButton);
        this.showPlatformInfoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPlatformInfo();
            }
        });

        this.exportDbButton = (Button) findViewById(R.id.exportDbButton);
        this.exportDbButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new task instance is created per tap, since an AsyncTask can be executed only
                // once.
                new WriteDbTask().execute();
            }
        });

        this.checkBoxShowNativeLogs = (CheckBox) findViewById(R.id.chkNativeLogs);
        // The checked state is loaded before the listener is registered, so this setChecked does
        // not fire a toggle back into DebugLog; the checkboxes below follow the same order.
        this.checkBoxShowNativeLogs.setChecked(DebugLog.nativeLogsEnabled(getApplicationContext()));
        this.checkBoxShowNativeLogs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The new state is handed to DebugLog immediately; the screen has no separate save
                // step.
                DebugLog.toggleNativeLogs(getApplicationContext(), isChecked);
            }
        });

        this.checkBoxShowAndroidLogs = (CheckBox) findViewById(R.id.chkAndroidLogs);
        this.checkBoxShowAndroidLogs.setChecked(DebugLog.androidLogsEnabled(getApplicationContext()));
        this.checkBoxShowAndroidLogs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                DebugLog.toggleAndroidLogs(getApplicationContext(), isChecked);
            }
        });

        this.checkBoxEcho = (CheckBox) findViewById(R.id.chkEcho);
        // Echo defaults to on when the key has never been written; the listener below writes the
        // same key string, so both must change together.
        this.checkBoxEcho.setChecked(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("callsettings.echo", true));
        this.checkBoxEcho.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // commit() writes synchronously on the UI thread and returns whether it succeeded;
                // that result is not used here.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("callsettings.echo", isChecked).commit();
            }
        });

        this.checkSRTP = (CheckBox) findViewById(R.id.chkSRTP);
        // Same read-then-listen pattern as echo, with SRTP also defaulting to true when the key is
        // unset.
        this.checkSRTP.setChecked(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("callsettings.useSRTP", true));
        this.checkSRTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("callsettings.useSRTP", isChecked).commit();
            }
        });

        this.lastSipCodes = (TextView) findViewById(R.id.lastSipCodes);

        // The returned instance is not used; the list read next is a static field of
        // BaseApplication.
        BaseApplication.getInstance(getApplicationContext());
        for (String code : BaseApplication.mLastSipCodes)
        {
            // Codes are appended in list order, one per line; an empty list appends nothing.
            this.lastSipCodes.append(code + "\n");
        }

        //volume sliders
        this.volumeButton = (Button) findViewById(R.id.volumeButton);
        this.volumeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A new dialog is built on every tap, using this activity as its context.
                new VolumeSlidersDialog(SuperuserActivity.this).show();
            }
        });
    }

    /**
     * Show info about application version and configured servers.
     */
    private void showPlatformInfo()
    {
        // The report is assembled in order: version lines, account lines, then osprey, SIP and
        // keyhole sections, each section possibly empty.
        StringBuilder builder = new StringBuilder();

        builder.append("version: " + VersionHelper.getPrefixedVersion(getApplicationContext()) + "\n");
        builder.append("displayed version: " + getString(R.string.config_displayed_version) + "\n\n");

        builder.append("username: " + CherryUtils.getUsername(this) + "\n");
        // Only the first eight characters of the stored hash are shown.
        builder.append("pw_hash: " + CherryUtils.getUsernamePasswordHash(this).substring(0, 8) + "\n");
        // -1 marks that no valid enduser id is available; if getEnduserId throws, it stays -1 and
        // the report prints N/A, while an id of 42 prints "enduser_id: 42".
        long enduserId = -1;
        try
        {
            enduserId = CherryUtils.getEnduserId(this);
        }
        catch (EnduserInvalidException e)
        {
        }
        builder.append("enduser_id: " + ((enduserId == -1) ? "N/A" : Long.toString(enduserId)) + "\n\n");
        
        // SIP and keyhole servers come sorted from the server manager, while ospreys are read
        // straight from the database in whatever order getAll returns.
        ServerManagerImpl sm = new ServerManagerImpl(this);
        ArrayList<SipServer> spears = sm.getSortedSipServers();
        ArrayList<KeyholeServer> keyholes = sm.getSortedKeyholeServers();

        DatabaseAccess<OspreyServer> ospreyDatabase = new DatabaseAccess<OspreyServer>(getApplicationContext(), OspreyServer.class);
        List<OspreyServer> ospreys = ospreyDatabase.getAll();

        builder.append("Configured ospreys:\n");

        for (OspreyServer server : ospreys)
        {
            builder.append(" - " + server.url + "\n");
        }

        builder.append("\nConfigured spears:\n");

        for (SipServer server : spears)
        {
            builder.append(" - " + server.url + "\n");
        }

        builder.append("\nConfigured keyholes:\n");

        for (KeyholeServer server : keyholes)
        {
            builder.append(" - " + server.url + "\n");
        }
        
        // The title is a fixed English string and the body is the whole assembled report.
        dialog = DialogFragmentUtil.createCherryOkDialog(getApplicationContext(), "Platform Info", builder.toString());

        dialog.show(getSupportFragmentManager(), FRAGMENT_PLATFORM_INFO_DIALOG);
    }

    /**
     * Writes database information to SDCard in seperated task.
     *
     */
    private class WriteDbTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Written in doInBackground on the worker thread and read in onPostExecute on the main
         * thread; it stays false unless the write reached the close call without an IOException.
         */
        private boolean saved;

        /**
         * Collects nine tables in a fixed order as titled sections: access points, FAQ, keyhole,
         * osprey, sapper, SIP, sonar, organization URLs and call summaries. It then writes the
         * whole text at once, replacing any earlier file at the same path.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Void... params)
        {
            StringBuilder builder = new StringBuilder();

            DatabaseAccess<AccessPointConfiguration> accessPointDatabase = new DatabaseAccess<AccessPointConfiguration>(
                    getApplicationContext(), AccessPointConfiguration.class);
            List<AccessPointConfiguration> accessPoints = accessPointDatabase.getAll();
            addRepoToBuilder("AccessPointConfiguration", builder, accessPoints);

            DatabaseAccess<FaqItem> faqDatabase = new DatabaseAccess<FaqItem>(getApplicationContext(), FaqItem.class);
            List<FaqItem> faq = faqDatabase.getAll();
            addRepoToBuilder("FAQ", builder, faq);

            DatabaseAccess<KeyholeServer> keyholeDatabase = new DatabaseAccess<KeyholeServer>(getApplicationContext(), KeyholeServer.class);
            List<KeyholeServer> keyholes = keyholeDatabase.getAll();
            addRepoToBuilder("Keyhole", builder, keyholes);

            DatabaseAccess<OspreyServer> ospreyDatabase = new DatabaseAccess<OspreyServer>(getApplicationContext(), OspreyServer.class);
            List<OspreyServer> ospreys = ospreyDatabase.getAll();
            addRepoToBuilder("Osprey", builder, ospreys);

            DatabaseAccess<SapperServer> sapperDatabase = new DatabaseAccess<SapperServer>(getApplicationContext(), SapperServer.class);
            List<SapperServer> sappers = sapperDatabase.getAll();
            addRepoToBuilder("Sapper", builder, sappers);

            DatabaseAccess<SipServer> spearsDatabase = new DatabaseAccess<SipServer>(getApplicationContext(), SipServer.class);
            List<SipServer> spears = spearsDatabase.getAll();
            addRepoToBuilder("Sip", builder, spears);

            DatabaseAccess<SonarServer> sonarDatabase = new DatabaseAccess<SonarServer>(getApplicationContext(), SonarServer.class);
            List<SonarServer> sonars = sonarDatabase.getAll();
            addRepoToBuilder("Sonar", builder, sonars);

            DatabaseAccess<OrganizationUrls> organizationUrlsDatabase = new DatabaseAccess<OrganizationUrls>(getApplicationContext(), OrganizationUrls.class);
            List<OrganizationUrls> organizationUrls = organizationUrlsDatabase.getAll();
            addRepoToBuilder("OrganizationUrls", builder, organizationUrls);

            DatabaseAccess<CallSummary> callSummaryDatabase = new DatabaseAccess<CallSummary>(getApplicationContext(), CallSummary.class);
            List<CallSummary> callSummaries = callSummaryDatabase.getAll();
            addRepoToBuilder("CallSummarry", builder, callSummaries);

            // The path is the external storage root joined with a fixed file name; onPostExecute
            // rebuilds the same string for the toast, so both must change together.
            File f = new File(Environment.getExternalStorageDirectory() + "/mondial_db.txt");
            FileWriter fwriter = null;
            try
            {
                fwriter = new FileWriter(f);

                // The BufferedWriter wraps fwriter, so closing it also closes fwriter; the finally
                // block closes fwriter as well for the case where write threw before this close.
                BufferedWriter bwriter = new BufferedWriter(fwriter);
                bwriter.write(builder.toString());
                bwriter.close();
                // Set only after close returns, so a failure while flushing the buffered text
                // leaves saved false.
                saved = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // fwriter stays null when the FileWriter constructor itself throws, for example
                // when the location is not writable, so there is nothing to close.
                if (fwriter != null)
                {
                    try
                    {
                        fwriter.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // The result type is Void; the outcome reaches onPostExecute through the saved field
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // The message prefix depends on saved, and the rest is the same path string used for
            // writing.
            Toast.makeText(
                    getApplicationContext(),
                    (saved ? "File saved: " : "File not saved: ")
                            + Uri.parse(Environment.getExternalStorageDirectory() + "/mondial_db.txt")
                                    .toString(), Toast.LENGTH_LONG).show();
        }

        /**
         * Appends a "title:" line, one line per model from its toString, then two extra newlines;
         * a null list yields only the title and newlines. For example, title "FAQ" with items A
         * and B gives "FAQ:\nA\nB\n\n\n".
         */
        private void addRepoToBuilder(String title, StringBuilder builder, List<? extends JacksonModel> list)
        {
            builder.append(title + ":\n");

            if (list != null)
            {
                for (JacksonModel model : list)
                {
                    builder.append(model.toString() + "\n");
                }
            }

            builder.append("\n\n");
        }

    }
}
