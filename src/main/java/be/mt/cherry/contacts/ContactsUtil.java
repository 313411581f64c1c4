package be.mt.cherry.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;

import be.mt.cherry.provisioning.HandoverNumbers;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;

/**
 * Helpers that map between end-user ids and XMPP account names, and read numbers from the address
 * book and the call log.
 */
public class ContactsUtil {

	public static final String XMPP_ACC_PREFIX = "EndUser";
	public static final String XMPP_DOMAIN_SUFFIX = "xmpp.example"; 
	
	public static String[][] getAllPhoneNumbersFromUserAddressBook(Context context) {
		ContentResolver cr = context.getContentResolver();
	    Cursor pCur = cr.query(
	               ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
	               new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, 
	               null, 
	               null, 
	               ContactsContract.CommonDataKinds.Phone.NUMBER);

	    // One row per phone entry, sized from the cursor count so the loop fills every row; each
	    // row is {"TEL", digits}.
	    String[][] phones = new String[pCur.getCount()][];
	    int numIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	    int i = 0;
	    for (boolean hasNext = pCur.moveToFirst(); hasNext; hasNext = pCur.moveToNext()) {
            phones[i] = new String[2];
            phones[i][1] = pCur.getString(numIndex);
            // Keeps digits only, e.g. "+32 (0)2-123" becomes "3202123"; a leading plus is dropped
            // too.
            phones[i][1] = phones[i][1].replaceAll("[^0-9]", "");
            phones[i][0] = "TEL";
            i++;
	    }
	    pCur.close();
	    
	    return phones;
	}
	
	/**
	 * Given a JID or its local part, it parses the user id corresponding
	 * to this XMPP account. The JID should be of the following form:
	 * EndUser_[id]@[XmppDomain]
	 * 
	 * @return the id extracted from the user's Jabber ID
	 * @throws EnduserInvalidException if we could not retrieve the id from the given username
	 */
	public static long parseIdFromEnduser(String xmppAccount) throws EnduserInvalidException
	{
		// Everything from the first "@" on is dropped, so a full JID and a bare local part are
		// both accepted.
		final int pos = xmppAccount.indexOf("@");
		if (pos >= 0) //strip the domain part
			xmppAccount = xmppAccount.substring(0, pos);		
		
		/* parse the account for the id */
		final String[] parts = xmppAccount.split("_");
		// Exactly one underscore is allowed: "EndUser_1_2" and "EndUser" fail, and "EndUser_"
		// fails too because split drops trailing empty strings.
		if (parts.length != 2)
			throw new EnduserInvalidException();
	 
		// The prefix compare ignores case, so "enduser_42@host" parses to 42.
		if (!parts[0].toLowerCase().equals(XMPP_ACC_PREFIX.toLowerCase()))
			throw new EnduserInvalidException();
						
		final String id = parts[parts.length -1];
			
		// Parsed as a signed long, so "EndUser_-5" yields -5.
		try	{ return Long.parseLong(id); }
		catch(NumberFormatException e) { DebugLog.e("failed parsing id from "+XMPP_ACC_PREFIX+" " + xmppAccount, e);
											throw new EnduserInvalidException(); } //translate into EnduserInvalidException
	}
	
	public static String createXmppAccountFromEnduserId(long id) {	
		return XMPP_ACC_PREFIX + "_" + id + "@" + XMPP_DOMAIN_SUFFIX;
	}
	
	public static String getXmppUsername(Context context) throws EnduserInvalidException {
		long id = CherryUtils.getEnduserId(context);
		// Local part only, without the domain.
		return XMPP_ACC_PREFIX + "_" + id;
	}
	
	/**
	 * @return last dialed number which was NOT a handover number (which is a number
	 * which we dialed to initiate a handover, not to actually have a call to someone) 
	 */
	public static String getLastDialedNumber(Context context) {
		
		ArrayList<String> handoverNumbers = new ArrayList<String>();
		
		String[] projection = new String[] {
				"_id",
                "mcc",
                "number"
			};
			 
		//get all handover numbers from the provider
		Cursor cursor = context.getContentResolver().query(HandoverNumbers.getContentUri(context), projection, null, null, null);
		// A null cursor leaves the list empty, so no call-log number is excluded.
		if (cursor != null) {
			while (cursor.moveToNext()) {
	    	 	handoverNumbers.add(cursor.getString(cursor.getColumnIndex("number")));
			}
			cursor.close();
		}
		
		//query the call log
		String lastDialedNumber = null;
		cursor = context.getContentResolver().query(Calls.CONTENT_URI,
		        new String[] {Calls.NUMBER}, //columns
		        Calls.TYPE+"="+Calls.OUTGOING_TYPE, //WHERE type=='dialed' 
		        null, //selection args
		        Calls.DATE +" DESC"); //order by latest dialed number
		// Newest outgoing call first; the loop stops at the first number not in the handover list.
		// If every row is a handover number, lastDialedNumber stays null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
				if (!handoverNumbers.contains(number)) {
					lastDialedNumber = number;
					break;
				}
			}
			cursor.close();
		}
		
		// Callers get "" rather than null when there is no outgoing call.
		if (lastDialedNumber == null)
			lastDialedNumber = "";

		return lastDialedNumber;
	}
}
