/*
 * Formats phone numbers with libphonenumber relative to the SIM's country and checks strings
 * against a minimum length. When parsing fails, the trace is printed and the input is returned
 * unchanged.
 */
package be.mt.corelib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import be.mt.cherry.util.CherryUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class NumberFormater {
	
	public static String formatForDisplay(String number, Context context) {
		String country = CherryUtils.getSimCountryCode(context);

		try {
			PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();
			Phonenumber.PhoneNumber phoneNumber = numberUtil.parse(number, country);
			// A number from the SIM's own country is shown in national form, any other number in
			// international form with a plus sign and country code.
			if (phoneNumber.getCountryCode() == numberUtil.getCountryCodeForRegion(country)) {
				number = numberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
			} else {
				number = numberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			}
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		return number;
	}

	public static String internationalFormatForDisplay(String number, Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimCountryIso returns a lowercase ISO code, and it is upper-cased here to match
		// libphonenumber's region codes.
		String country = manager.getSimCountryIso().toUpperCase(Locale.US);

		try {
			PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();
			Phonenumber.PhoneNumber phoneNumber = numberUtil.parse(number, country);
			// RFC3966 produces a tel: URI with the country code included.
			number = numberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.RFC3966);
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		return number;
	}

	public static boolean isValid(String s) {
		return isValid(s, 1);
	}

	public static boolean isValid(String s, int length) {
		// False for null or for text shorter than length; the default length of 1 makes this a
		// non-empty check.
		return (s == null || s.length() < length) ? false : true;
	}
}
