/*
 * Shows and clears the app's status-bar notifications, which here means the missed-call one. A
 * static counter shared by all callers counts missed calls since the last clear. notifyMissedCall
 * raises it and rebuilds a single notification under a fixed id. hideAllNotifications cancels
 * every id in ALL_NOTIFICATIONS and sets the counter back to zero.
 */
package be.mt.cherry;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import be.mt.cherry.activities.MainActivity;

public class CherryNotificationManager {
    public static final String ACTION_ENABLE_FIREWALL_EVASION = "be.mt.cherry.action.ENABLE_FIREWALL_EVASION";

    private static final int NOTIF_MISSED_CALL = 1;
    private static final int NOTIF_ENABLE_TURN = 2;

    // every notification id this class may show
    private static final int[] ALL_NOTIFICATIONS = {NOTIF_MISSED_CALL, NOTIF_ENABLE_TURN};

    /**
     * Process-wide count of missed calls since the last hideAllNotifications; tapping the
     * notification does not change it.
     */
    private static int numberMissedCalls = 0;

    public static void notifyMissedCall(Context context, String name, String number, long timeToDisplay) {
        int step = 1;
		numberMissedCalls += step;
        String callName;
        // isGraphic rejects a name made only of whitespace, so a blank contact name falls through
        // to the number and then to the unknown-caller string.
        if (name != null && TextUtils.isGraphic(name)) {
            callName = name;
        } else if (!TextUtils.isEmpty(number)) {
            callName = number;
        } else {
            callName = context.getString(R.string.call_name_unknown);
        }
        String title;
        String expandedText;
        // One call shows the caller; more calls show a count. For example, the third call gets the
        // plural title and the text "3 " followed by the plural string.
        if (numberMissedCalls == 1) {
            title = context.getString(R.string.notification_title_missed_call);
            expandedText = callName;
        } else {
            title = context.getString(R.string.notification_title_missed_calls);
            expandedText = numberMissedCalls + " " + context.getString(R.string.notification_expanded_text_missed_calls);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon,
                title, timeToDisplay);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, title, expandedText, createAppCallLogIntent(context));
        // Reusing one id replaces the previous missed-call notification instead of adding a new
        // one per call.
        manager.notify(NOTIF_MISSED_CALL, notification);
    }
    
    private static PendingIntent createAppCallLogIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_tab_selected", 1);
        // Opens MainActivity with extra_tab_selected set to 1, using request code 1 and no flags.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, 0);
        return pi;
    }

    public static void hideAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int notification : ALL_NOTIFICATIONS) {
            manager.cancel(notification);
        }
        numberMissedCalls = 0;
    }
    
}
