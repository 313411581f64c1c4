/*
 * Looks up a phone number among the device contacts and returns a UserInfo, which keeps its
 * defaults when no contact matches.
 */
package be.mt.cherry;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.bw.sip.NumberUtils;

/*
 * Returns somekind of interface about all relevant information about the user
 */

public class UserService {

	public static UserInfo getUserWithNumber(Context context, String number) {
		// Defaults kept when nothing matches: the localized unknown name, and -1 for both id and
		// numberType.
		UserInfo userinfo = new UserInfo();
		userinfo.name = context.getString(R.string.unknown); 
		userinfo.number = number;
		userinfo.numberType = -1; 
		userinfo.id = -1;
		
		if(number != null && ! number.equals("")) {
			String[] projection = new String[] {
					PhoneLookup.DISPLAY_NAME,
					PhoneLookup._ID, 
					PhoneLookup.NUMBER,
					PhoneLookup.TYPE };
			String normalizedNumber = NumberUtils.normalizeNumber(number, context);
			// The number is normalized first and then URI-encoded, so characters such as '+'
			// survive in the path.
			Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(normalizedNumber));
		
			Cursor c = context.getContentResolver().query(contactUri, projection, null, null, null);
			// Only the first matching row is read.
			if(c.moveToFirst()){
				String name = c.getString(c.getColumnIndex(PhoneLookup.DISPLAY_NAME));
				userinfo.name = name;
				userinfo.id = c.getLong(c.getColumnIndex(PhoneLookup._ID));
				userinfo.numberType = c.getInt(c.getColumnIndex(PhoneLookup.TYPE));
			}
			c.close();
		} else if(number == null){
			// A null number is reported as "00"; an empty string is kept as is and skips the
			// lookup.
			userinfo.number = "00";
		}
		
		
		return userinfo;
	}
}
