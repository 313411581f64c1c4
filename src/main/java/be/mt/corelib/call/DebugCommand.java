/*
 * Treats special dialed strings as hidden debug commands rather than numbers to call. execute
 * stores the context, then tries four matchers in a fixed order (sync, activity launch, logout,
 * RTP port) and stops at the first that returns true, so a string claimed earlier never reaches
 * later matchers. Each matcher returns true only after acting, and the base call decision maker
 * then denies the dialed number.
 */
package be.mt.corelib.call;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import be.mt.cherry.R;
import be.mt.cherry.contacts.ContactPresenceAdapter;
import be.mt.cherry.servers.AccessPointConfigurationManager;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.activity.CpuActivity;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.model.AccessPointConfiguration;
import be.mt.corelib.provisioning.ProvisioningManager;

public class DebugCommand
{
    /**
     * Set on each execute call and read by every helper, so no helper may run before execute has
     * stored it.
     */
    private Context mContext;

    public boolean execute(Context context, String number)
    {
        mContext = context;

        // Order matters because patterns overlap: "##424##" fits the sync pattern and runs the
        // boot sync, while "##4242##" also fits it but hits the default case, returns false, and
        // is then matched by executeSuperUser.
        return executeSync(number) || executeSuperUser(number) || executeLogout(number) || executeRtpPortSelection(number);
    }

    private boolean executeSync(String number)
    {
        String regex = "##\\d+##";

        if(number.matches(regex))
        {
            int value;
            try
            {
                // Drops two hashes at each end; a digit run too large for an int, such as twelve
                // digits, throws and is reported as unhandled.
                value = Integer.parseInt(number.substring(2, number.length() - 2));
            }
            catch(NumberFormatException e)
            {
                return false;
            }

            // Only 421 to 426 are handled; any other value returns false so the remaining matchers
            // still get a chance.
            switch(value)
            {
                case 421: // sync at app launch
                    doSyncIntervalAppLaunch();
                    return true;

                case 422: // periodic every 1 day
                    doSyncIntervalOneDay();
                    return true;

                case 423: // periodic every 7 days
                    doSyncIntervalOneWeek();
                    return true;

                case 424: // requests once at boot
                    doSyncIntervalBoot();
                    return true;

                case 425: // once every time a wifi connection is made
                    doSyncIntervalWifiConnected();
                    return true;

                case 426: // get users on the service
                    doSyncUsersOnTheService();
                    return true;

                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Each doSync helper sends the same broadcast action and differs only in the integer interval
     * extra, which receivers interpret; the extras do not follow the code order, e.g. code 421
     * sends 3.
     */
    private void doSyncIntervalAppLaunch()
    {
        Intent syncIntent = new Intent();
        syncIntent.setAction("be.mt.cherry.syncrequest");
        syncIntent.putExtra("be.mt.cherry.syncinterval", 3);
        mContext.sendBroadcast(syncIntent);
    }

    private void doSyncIntervalOneDay()
    {
        Intent syncIntent = new Intent();
        syncIntent.setAction("be.mt.cherry.syncrequest");
        syncIntent.putExtra("be.mt.cherry.syncinterval", 1);
        mContext.sendBroadcast(syncIntent);
    }

    private void doSyncIntervalOneWeek()
    {
        Intent syncIntent = new Intent();
        syncIntent.setAction("be.mt.cherry.syncrequest");
        syncIntent.putExtra("be.mt.cherry.syncinterval", 2);
        mContext.sendBroadcast(syncIntent);
    }

    private void doSyncIntervalBoot()
    {
        Intent syncIntent = new Intent();
        syncIntent.setAction("be.mt.cherry.syncrequest");
        syncIntent.putExtra("be.mt.cherry.syncinterval", 4);
        mContext.sendBroadcast(syncIntent);
    }

    private void doSyncIntervalWifiConnected()
    {
        Intent syncIntent = new Intent();
        syncIntent.setAction("be.mt.cherry.syncrequest");
        syncIntent.putExtra("be.mt.cherry.syncinterval", 5);
        mContext.sendBroadcast(syncIntent);
    }

    /**
     * Returns as soon as the thread starts, so the command reports success before the sync
     * finishes.
     */
    private void doSyncUsersOnTheService()
    {
        // The sync runs on a background thread, not on the UI thread.
        final ContactPresenceAdapter adapter = ContactPresenceAdapter.getInstance(mContext);
        try
        {
            Thread t = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    adapter.syncUsersOnTheService();
                }
            });
            t.start();
        }
        catch(Exception e)
        {
            // Only failures while creating or starting the thread reach here; anything thrown
            // inside run happens on the new thread.
            e.printStackTrace();
        }
    }


    /**
     * Exact whole-string matches: the first two strings open the activity whose action comes from
     * a string resource, the third opens CpuActivity.
     */
    private boolean executeSuperUser(String number)
    {
        if(number.equals("##4242##") || number.equals("***787378737###"))
        {
            Intent intent = new Intent();
            intent.setAction(this.mContext.getString(R.string.config_superuser_intent));
            // NEW_TASK is needed to start an activity from a context that may not be an activity;
            // NO_HISTORY keeps the screen off the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            this.mContext.startActivity(intent);
            return true;
        }
        if(number.equals("##2785623##"))
        {
            Intent intent = new Intent(this.mContext, CpuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            this.mContext.startActivity(intent);
            return true;
        }

        return false;
    }

    private boolean executeLogout(String number)
    {
        if(number.equals("###7446688###"))
        {
            ProvisioningManager provisioningManager = BaseApplication.getProvisioningManager();
            Intent intent = provisioningManager.reset();
            // setFlags replaces any flags already set on the intent that reset returned.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }
        return false;
    }

    private boolean executeRtpPortSelection(String number)
    {
        // "##42#" + at least one port digit + "##"
        if(number.startsWith("##42#") && number.endsWith("##") && number.length() > 7)
        {
            // The toast only warns; off wifi the port is still parsed and stored.
            if(!NetworkUtil.hasWifi(mContext))
                Toast.makeText(mContext, "RTP port selection only works on wifi", Toast.LENGTH_LONG)
                        .show();

            int port;
            try
            {
                // The port is the text between the five-character prefix and the two-hash suffix,
                // e.g. "##42#5004##" gives 5004; the length check guarantees at least one
                // character there.
                port = Integer.parseInt(number.substring(5, number.length() - 2));
            }
            catch(NumberFormatException e)
            {
                return false;
            }


            // Reads the current access point's configuration, changes only its preferred RTP port
            // and writes the whole object back.
            AccessPointConfigurationManager apcm = new AccessPointConfigurationManager(mContext);
            AccessPointConfiguration conf = (apcm.getCurrentAccessPointConfiguration());
            conf.preferredRtpPort = port;

            apcm.updateAccessPointConfiguration(conf);

            String ssid = NetworkUtil.getWifiEssid(mContext);
            Toast.makeText(mContext,"rtp port " + port + " selected for AP " + ssid , Toast.LENGTH_LONG).show();


            return true;
        }

        return false;
    }
}
