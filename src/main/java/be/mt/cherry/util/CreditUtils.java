/*
 * Keeps the credit expiry as an absolute millisecond timestamp and the remaining cash as text in
 * the app preferences, and turns them into remaining time and display strings. The server fetch
 * methods ask CreditManager for a count of seconds from now, add it to the current time and store
 * the result through the setters. Those setters commit and then send the connectivity-change
 * broadcast, so listeners see the new value. The getters only read preferences, so they return
 * zero time or empty text until a setter or fetch has run.
 */
package be.mt.cherry.util;

import android.content.Context;

import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.corelib.jsonrpc.JsonRPCErrorResolver;
import be.mt.corelib.manager.CreditManager;
import be.mt.corelib.model.Credit;
import be.mt.corelib.model.CreditLimit;
import be.mt.corelib.util.DebugLog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCException;

public class CreditUtils {

    /**
     * Remaining milliseconds until the stored expiry, clamped at zero; with no stored expiry the
     * default of 0 makes the result 0.
     */
    public static long getCreditDuration(Context context) {
        long expiry = getCreditExpiration(context);
        long now = new Date().getTime();
        long duration = expiry - now;
        if (duration < 0) {
            duration = 0; // avoid negative time remaining
        }
        return duration;
    }

    public static String getCreditDurationPretty(Context context) {
        String ans;
        long duration = getCreditDuration(context);
        if (duration <= 0) {
            ans = context.getString(R.string.credit_duration_no_time_left);
        } else {
            // Splits the duration into whole days, hours and minutes, keeping the remainder each
            // time; 93,780,000 ms gives 1 day, the remaining 7,380,000 ms gives 2 hours, and the
            // remaining 180,000 ms gives 3 minutes, but only days and hours are shown.
            long days = duration / (1000 * 60 * 60 * 24);
            duration %= (1000 * 60 * 60 * 24);
            long hours = duration / (1000 * 60 * 60);
            duration %= (1000 * 60 * 60);
            long minutes = duration / (1000 * 60);
            duration %= (1000 * 60);
            if (days > 0) {
                ans = days + " " + context.getString(R.string.credit_duration_days) + ", " + hours + " " + context.getString(R.string.credit_duration_hours);
            } else if (hours > 0) {
                ans = hours + " " + context.getString(R.string.credit_duration_hours) + ", " + minutes + " " + context.getString(R.string.credit_duration_minutes);
            } else {
                // Under one hour only minutes show, so less than a minute left reads as 0 minutes
                // even though some time remains.
                ans = "" + minutes + " " + context.getString(R.string.credit_duration_minutes);
            }
        }
        return ans;
    }

    public static void setCreditExpiration(Context context, long expirationTimestamp) {
        // commit() writes synchronously, so the value is stored before the broadcast goes out.
        Global.getPrefs(context).edit().putLong("credit.expiration", expirationTimestamp).commit();
        CherryUtils.sendConnectivityChangeBroadcast(context);
    }

    public static long getCreditExpiration(Context context) {
        return Global.getPrefs(context).getLong("credit.expiration", 0L);
    }

    public static void setDetailedCreditExpiration(Context context, long expirationTimestamp, String moneyLeft) {
        Global.getPrefs(context).edit().putLong("credit.expiration", expirationTimestamp).commit();
	    Global.getPrefs(context).edit().putString("credit.cash", moneyLeft).commit();
        CherryUtils.sendConnectivityChangeBroadcast(context);
    }

    /**
     * Returns an empty string, not the no-time-left text, once the credit has run out.
     */
    public static String getCreditExpirationTime(Context context) {
        String ans = "";
        if (getCreditDuration(context) > 0) {
            ans += getCreditDurationPretty(context);
        }
        return ans;
    }

	/**
	 * Returns the stored cash text, or an empty string when none was stored.
	 */
	public static String getCredit(Context context){
		String ans = "";
		String cash = String.valueOf(Global.getPrefs(context).getString("credit.cash", ""));
		if (!cash.equals("")) {
			if (!ans.equals("")) {
				ans += ", ";
			}
			ans += Global.getPrefs(context).getString("credit.cash", "");
		}
		return ans;
	}

    public static void getCreditExpirationFromServer(Context context) {
        try {
            CreditManager mgr = new CreditManager(context);
            // The server value is treated as seconds from now; 3600 becomes the current time plus
            // one hour in milliseconds.
            long expiry = mgr.getCreditDuration();
            Calendar cal = new GregorianCalendar();
            cal.setTime(new Date());
            cal.add(Calendar.SECOND, (int) expiry);
            setCreditExpiration(context, cal.getTimeInMillis());
        } catch (NumberFormatException e) {
            DebugLog.e("error parsing credit duration from server", e);
        } catch (JSONRPCException e) {
            new JsonRPCErrorResolver(context).translateErrorMessage(e.getMessage());
            DebugLog.e("error fetching credit duration from server", e);
        }
    }

	public static void getDetailedCreditExpirationFromServer(Context context) {
		try {
			CreditManager mgr = new CreditManager(context);
			Credit credit = mgr.getDetailedCredit();
			Calendar cal = new GregorianCalendar();
			cal.setTime(new Date());
			cal.add(Calendar.SECOND, credit.expiration_date);
			setDetailedCreditExpiration(context, cal.getTimeInMillis(), String.valueOf(credit.money_left));
		} catch (JSONRPCException e) {
            DebugLog.e("error fetching credit duration from server", e);
        }
    }

    /**
     * Returns null when the server call fails, so callers must check before iterating.
     */
    public static List<CreditLimit> getAccountLimitsFromServer(Context context) {
	    List<CreditLimit> accountLimits = null;
	    CreditManager mgr = new CreditManager(context);
		try {
			accountLimits = mgr.getAccountLimits();
		} catch (JSONRPCException e) {
			DebugLog.e("error fetching credit account limits from server", e);
		}
	    return accountLimits;
    }
}
