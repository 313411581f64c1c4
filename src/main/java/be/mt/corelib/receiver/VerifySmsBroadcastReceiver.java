/*
 * Pulls a verification code out of incoming SMS links and hands it to a Handler. onReceive queues
 * work on the handler's thread. That work turns the intent's PDUs into messages, takes the last
 * path segment of each link, and keeps it only if its trailing checksum matches the leading hex
 * bytes. The parse and check methods are static and can be called on their own.
 */
package be.mt.corelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;

import be.mt.corelib.util.Crc8;
import be.mt.corelib.util.DebugLog;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerifySmsBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Callers register the receiver with this filter for the platform's SMS received broadcast.
	 */
	public static final IntentFilter INTENT_FILTER;

	static {
		INTENT_FILTER = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
	}

	/**
	 * The same handler runs the parsing and gets the results, so whatever owns it must read
	 * messages with what 0.
	 */
	private final Handler handler;

	public VerifySmsBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Parsing runs on the handler's thread, not inside onReceive; each valid code goes to the
		// handler as the obj of a message.
		handler.post(new Runnable() {
			@Override
			public void run() {
				SmsMessage[] smsMessages;
				smsMessages = parseSmsMessages(intent);
				for (SmsMessage message : smsMessages) {
					String uuid = parseUuid(message);
					if (uuid != null) {
						handler.obtainMessage(0, uuid).sendToTarget();
					}
				}

			}
		});
	}

	public static String parseUuid(SmsMessage message) {
		Pattern uuidPattern = Pattern.compile("https?://.*/([a-zA-Z0-9]+)");
		String uuid = null;
		Matcher matcher;
		boolean isValid;
		if (message.getMessageBody() == null) {
			return null;
		}
		matcher = uuidPattern.matcher(message.getMessageBody());
		if ((!matcher.find()) || (matcher.groupCount() < 1)) {
			return null;
		}
		uuid = matcher.group(1);
		isValid = VerifySmsBroadcastReceiver.isValidUUID(uuid);
		if (!isValid) {
			return null;
		}
		return uuid;
	}

	/**
	 * Returns an empty array when there are no extras or no "pdus" key, so callers can loop
	 * without null checks.
	 */
	public static SmsMessage[] parseSmsMessages(Intent intent) {
		SmsMessage[] result;
		Object[] pdus;
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			result = new SmsMessage[0];
		} else if (!bundle.containsKey("pdus")) {
			result = new SmsMessage[0];
		} else {
			pdus = (Object[]) bundle.get("pdus");
			result = new SmsMessage[pdus.length];
			for (int it = 0; it < pdus.length; it++) {
				// Each PDU becomes one SmsMessage, in the order the broadcast lists them.
				result[it] = SmsMessage.createFromPdu((byte[]) pdus[it]);
			}
		}
		return result;
	}

	public static boolean isValidUUID(String uuid) {
		// Fewer than 16 characters cannot hold 14 code characters plus 2 check characters.
		if (uuid.length() < 16) {
			return false;
		}
		// For "0123456789ABCDEF", code is "0123456789ABCD" and check is "EF". Only the first 14
		// characters of code are read below.
		String code = uuid.substring(0, uuid.length() - 2).toUpperCase(Locale.getDefault());
		String check = uuid.substring(uuid.length() - 2).toUpperCase(Locale.getDefault());
		byte[] codeBytes = new byte[7];

		// The first 14 hex characters hold the 7 code bytes, the last two the CRC8 checksum
		for (int it = 0; it < 14; it += 2) {
			try {
				codeBytes[it / 2] = (byte) Integer.parseInt(code.substring(it, it + 2), 16);
			} catch (NumberFormatException e) {
				DebugLog.e("UUID NumberFormatException", e);
				return false;
			}
		}
		Crc8 crc8 = new Crc8();
		crc8.update(codeBytes);
		// Both sides are cut to their low 8 bits, so the comparison below is between signed bytes.
		byte calculatedHash = new Integer((int) crc8.getValue()).byteValue();
		// As with the code pairs, a non-hex check pair rejects the value.
		byte originalHash;
		try {
			originalHash = new Integer(Integer.parseInt(check, 16)).byteValue();
		} catch (NumberFormatException e) {
			DebugLog.e("UUID NumberFormatException", e);
			return false;
		}
		return calculatedHash == originalHash;
	}


}
