/*
 * Normalizes, classifies and validates phone numbers for SIP calling. normalizeNumber gets a
 * country prefix from getCountryPrefix and hands it to formatNumberWithPrefix. getCountryPrefix
 * caches that prefix in shared preferences, after falling back to a configured resource or to a
 * SIM-country lookup in a raw calling-codes file. The other checks stand alone: a
 * whitelist/blacklist prefix check backed by DestinationNumbersProvider, two digit-pattern checks
 * for nine-digit numbers starting with 4, and a libphonenumber comparison against the SIM's
 * country.
 */
package com.bw.sip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.provisioning.DestinationNumbersProvider;
import be.mt.corelib.util.DebugLog;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class NumberUtils {

    private static final String PLUS = "+";
    private static final String DOUBLE_ZERO = "00";
    private static final String ZERO = "0";
    private static final String DEFAULT_COUNTRY_PREFIX = "+32";
    private static final String KEY_COUNTRY_PREFIX = "countrycallingcode";
	private static final String FOUR = "4";
	private static final String thirtytwo = "32";
	private static final int NINE = 9;

    /* Returns a complete (for SIP) destination phone number.
     * The parameter passed in is the phone number given by the user and can be in a few possible formats:
     * - "00XXX" (typically inter-country)
     * - "0XXX" (local)
     * - "+XXX" (also for inter-country)
     * and it should be returned in the "+XXX" format.
     */
    public static String normalizeNumber(final String number, Context context) {
        String countryPrefix = getCountryPrefix(context);
        return formatNumberWithPrefix(number, countryPrefix);   
    }

	/**
	 * Rewrites to "+" form based on the leading characters, checked in order: "00" becomes "+", a
	 * single "0" is replaced by countryPrefix, and a number starting 32, 31, 33 or 44 gets "+"
	 * prepended. With prefix "+32", "0471234567" gives "+32471234567", "0033123" gives "+33123"
	 * and "32471" gives "+32471". Anything else, such as "12345", is returned unchanged.
	 */
	public static String formatNumberWithPrefix( final String number,
			String countryPrefix) {
		String result = number;
        if (!result.startsWith(PLUS)) {
            if (result.startsWith(DOUBLE_ZERO)) {
            	result = result.substring(2);
            	result = PLUS+result;
            } else if (result.startsWith(ZERO)) {
            	result = result.substring(1);
                result = countryPrefix + result;
            } else if(result.startsWith(thirtytwo) || result.startsWith("31") || result.startsWith("33") || result.startsWith("44"))
            {
            	result = PLUS + result;
            }
        }
		return result;
	}

    /*
     * Returns the country prefix: the one saved in shared preferences, else the configured
     * prefix resource, else the one looked up from the SIM country
     * (falling back to {@linkplain DEFAULT_COUNTRY_PREFIX}).
     * The value will be saved to shared preferences for later usage.
     */
    public static String getCountryPrefix(Context context) {
        SharedPreferences prefs = Global.getPrefs(context);
        String countryPrefix = prefs.getString(KEY_COUNTRY_PREFIX, "");
        // An empty stored value counts as unset. Once a non-empty value is saved, later calls
        // return it without touching resources or the SIM.
        if(countryPrefix.equals(""))
        {
        	 Resources resources = context.getResources();
        	 countryPrefix = resources.getString(R.string.config_prefix);
        	 if(countryPrefix.equals(""))
        	 {
                 TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                 String countryIso = tmanager.getSimCountryIso();
                 countryPrefix = getCountryPrefixFromIsoCountryCode(context.getResources(),countryIso);
        	 }
             // The value reaching here is either the non-empty resource or the lookup result,
             // which falls back to DEFAULT_COUNTRY_PREFIX, so once it is saved the chain above
             // does not run again.
             SharedPreferences.Editor editor = prefs.edit();
             editor.putString(KEY_COUNTRY_PREFIX, countryPrefix);
             editor.commit();        	
        }
        

        return countryPrefix;
    }

	private static String getCountryPrefixFromIsoCountryCode( Resources resources,String isoCountryCode) {
		String result = DEFAULT_COUNTRY_PREFIX;
		
		// Upper-cased with Locale.US so the match against the file does not depend on the device
		// locale.
		isoCountryCode = isoCountryCode.toUpperCase(Locale.US);
		
		BufferedReader br = null;
		
		try{			
			br = new BufferedReader(new InputStreamReader(resources.openRawResource(R.raw.callingcodes)));
		
			String line = br.readLine();
			while (line != null) {		
				// Each line is expected to hold exactly two space-separated fields, an ISO code
				// and the calling-code digits. Other lines are skipped, and the first matching
				// line wins.
				String[] lineItems = line.split(" "); 
				if(lineItems.length == 2){
					if(lineItems[0].equals(isoCountryCode)){	
						//found calling code
						result = "+"+lineItems[1];
						break;
					}
				}
				
			    line = br.readLine();
			}
			
		}
		catch(Exception ex){
			// Read failures are only logged; result keeps DEFAULT_COUNTRY_PREFIX unless a match
			// was already found.
			DebugLog.e("failed matching country ISO code on country prefix");
		}
		finally{
			if(br != null){
				try{
					br.close();
				}
				catch(Exception ex){
					DebugLog.e("failed closing calling codes resource");
				}
			}
		}
		
		return result;
	}
	
    /**
     * Strips one leading "+", then accepts the number only if it starts with some whitelist entry
     * and with no blacklist entry. The blacklist is consulted only after a whitelist hit, and an
     * empty whitelist rejects everything. Example: whitelist "32" and blacklist "3290" accept
     * "+32471..." but reject "+3290...".
     */
    public static boolean isNumberLegalToCall(Context context, String number) {
    	
    	if(number.startsWith(PLUS))
    	{
    		number = number.substring(1);
    	}
    	
    	DestinationNumbersProvider dnp = new DestinationNumbersProvider(context);
    	ArrayList<String> whiteList = dnp.getWhiteList();
    	ArrayList<String> blackList = dnp.getBlackList();
    	
    	boolean valid = false;
    	boolean blocked = false;
    	
    	Iterator<String> whiteIterator = whiteList.iterator();
    	while(whiteIterator.hasNext())
    	{
    		if(number.startsWith(whiteIterator.next()))
    		{
    			valid = true;
    			break;
    		}
    	}
    	
    	if(valid)
    	{
    		Iterator<String> blackIterator = blackList.iterator();
        	while(blackIterator.hasNext())
        	{
        		if(number.startsWith(blackIterator.next()))
        		{
        			blocked = true;
        			break;
        		}
        	}
        	
	    	if(blocked)
	    	{
	    		return false;
	    	}
	    	else
	    	{
	    		return true;
	    	}
    	}
    	
		return false;
	}

	/**
	 * Keeps only digits, drops one leading "32" and then one leading "0", and requires exactly
	 * nine digits starting with 4. "+32 471 23 45 67" and "0471234567" both reduce to "471234567"
	 * and pass. "0032471234567" reduces to "032471234567" and fails on length.
	 */
	public static boolean isNumberValid(String targetPhone) {
		boolean result = true;
		String phoneNumber= targetPhone;
		phoneNumber = phoneNumber.replaceAll("[^\\d]", "");
		if(phoneNumber.startsWith(thirtytwo))
		{
			phoneNumber = phoneNumber.substring(2);
		}
		if(phoneNumber.startsWith(ZERO))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		if(phoneNumber.length()== NINE )
		{
			if(!phoneNumber.startsWith(FOUR))
			{
					result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Unlike isNumberValid, this strips all leading zeros first and then requires the 32 code. So
	 * "0032471234567" passes, while "0471234567" reduces to "471234567" and fails.
	 */
	public static boolean isValidBelgianCellphone(String phoneNumber) {
		boolean isValid = false;
		
		String cleanedUpNumber = phoneNumber.replaceAll("[^\\d]", "");

		cleanedUpNumber = cleanedUpNumber.replaceAll("^0+", "");
		
		if (cleanedUpNumber.startsWith("32")) {
			cleanedUpNumber = cleanedUpNumber.replaceAll("^32", "");
			if (cleanedUpNumber.length() == 9 && cleanedUpNumber.startsWith("4")) {
				isValid = true;
			} else {
				isValid = false;
			}
		} else {
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Parses with the SIM country as the default region and compares the parsed country code with
	 * that region's code. With a Belgian SIM, "0471234567" is local and "+33123456789" is not. An
	 * unparsable number yields false.
	 */
	public static boolean isLocalNumber(final String number, Context context) {
		boolean result = false;
		TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = tmanager.getSimCountryIso();
        countryIso = countryIso.toUpperCase(Locale.US);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, countryIso);
			result = phoneNumber.getCountryCode() == phoneUtil.getCountryCodeForRegion(countryIso);
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
