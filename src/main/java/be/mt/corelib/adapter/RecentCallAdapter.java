/*
 * Fills the rows of a call-log list from a cursor. Each row shows the name, number, number type, a
 * relative date, a call-direction icon and an optional duration, and gets click handlers to dial
 * the number or open the matched contact. newView inflates a row and stores a view holder as its
 * tag; bindView clears that holder, draws the cursor row, then starts a background phone lookup.
 * Lookups share one map from number to contact data, locked on the map itself. A finished lookup
 * redraws the row only if its holder still shows the same number, because list rows are recycled.
 */
package be.mt.corelib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.util.MultiThreadUriImageLoader;
import be.mt.corelib.util.NumberFormater;
import be.mt.corelib.widget.SimpleQuickContactBadge;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RecentCallAdapter extends SimpleCursorAdapter {
	/**
	 * Compared with CallLog.Calls.TYPE; 1, 2 and 3 are the platform's incoming, outgoing and
	 * missed call types.
	 */
	private final static int  INCOMING_CALL = 1;
	private final static int OUTGOING_CALL  = 2;
	private final static int MISSED_CALL    = 3;
	
	/**
	 * Static, yet replaced by each constructor call, so every adapter instance uses the loader
	 * made by the most recently built one.
	 */
	private static MultiThreadUriImageLoader mMultiThreadUriImageLoader;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private Calendar mCalendar;
	private long mTodayInMillis;
	private long mYesterdayInMillis;
	/**
	 * Keyed by the raw number string. It is written on background threads in ContactIdAsyncLoad
	 * and read in bindView, always inside a block synchronized on this map. Entries are never
	 * removed or refreshed in this class.
	 */
	private HashMap<String, ContactInfo> mContactIdCache;
	private String mUnknownLabel;
	
	public RecentCallAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags ) {
		super(context, layout, c, from, to, flags);
		mContext = context;
		mMultiThreadUriImageLoader = new MultiThreadUriImageLoader(mContext.getContentResolver());
		mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCalendar = Calendar.getInstance();
		// Epoch milliseconds shifted by the local zone offset, modulo one day, give the time since
		// the last local day boundary. For example, in UTC, 1000 days plus 3600000 ms gives
		// msPassedToday 3600000 and a start of day of exactly 1000 days. The boundaries are
		// computed once, so an adapter kept past that boundary keeps the old values.
		long msPassedToday = (mCalendar.getTimeInMillis()
				+ mCalendar.getTimeZone().getOffset(mCalendar.getTimeInMillis())) % 86400000L;
		mTodayInMillis = new Date(mCalendar.getTimeInMillis() - msPassedToday).getTime();
		mYesterdayInMillis = mTodayInMillis - 86400000L;
		mContactIdCache = new HashMap<String, ContactInfo>();
		mUnknownLabel = mContext.getResources().getString(R.string.unknown);
	}
	
	@Override
    public Cursor swapCursor(Cursor c) {
        return super.swapCursor(c);
    }
	
	@SuppressLint("NewApi")
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder comes from newView. A recycled row still carries the previous row's text and
		// badge listener, so each is cleared before the new row is drawn.
		ContactHolder holder = (ContactHolder) view.getTag();
		holder.callInfoName.setText("");
		holder.callInfoNumber.setText("");
		holder.callInfoDate.setText("");
		holder.callInfoType.setText("");
		holder.badge.resetImage();
		holder.badge.setOnClickListener(null);
		
		if (holder.callInfoDuration != null) {
			holder.callInfoDuration.setText("");
		}
		
		final String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
		final String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
		final String nr = number;
		// Records which number this row now shows; onPostExecute compares against it and drops
		// results meant for a row that has since been rebound.
		holder.number = number;
		final long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
		final int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
		final int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
		CharSequence nType=ContactsContract.CommonDataKinds.Phone.getTypeLabel( mContext.getResources(),  
				cursor.getInt(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE)), "" );
		ContactInfo contactInfo = null;
		synchronized (mContactIdCache) {
			// A cached lookup result overrides the call log's cached name, even when that result's
			// name is null because no contact matched.
			contactInfo = mContactIdCache.get( number );
		}
		String n = name;
		if( contactInfo != null ) {
			n = contactInfo.name;
		}
		holder.callInfoDate.setText( getShortDateForToday( date ));
		setCallInfo( holder, n, number, nType );
		
		// "-1" and "-2" stand for hidden or unknown numbers, which cannot be dialled
		if( number.equals( "-1" )  || number.equals( "-2") ) { 
			holder.callIcon.setOnClickListener( null );
		} else {
			holder.callIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					Intent intent = new Intent();
					intent.setAction( mContext.getString( R.string.config_outgoing_call_intent ) );
					// The number is URI-encoded so characters such as '#' survive inside the tel
					// URI.
					intent.setData(Uri.parse("tel://" + Uri.encode(nr)));
					intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY	           
       	           				   | Intent.FLAG_ACTIVITY_NEW_TASK
       	           				   | Intent.FLAG_ACTIVITY_NO_ANIMATION );
					mContext.startActivity( intent );
				}
			});
		}
		
		// The badge becomes clickable here only if an earlier lookup already cached a matched
		// contact (id not -1) and the badge feature flag is on. Otherwise the async task may
		// enable it later.
		if (contactInfo != null && contactInfo.id != -1
				&& mContext.getResources().getBoolean( R.bool.config_feature_contact_badge_enabled )) {
			final long cId = contactInfo.id;
			holder.badge.setEnabled( true );
			holder.badge.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					Intent intent = new Intent( Intent.ACTION_VIEW );
					intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY	           
           				   | Intent.FLAG_ACTIVITY_NEW_TASK
           				   | Intent.FLAG_ACTIVITY_NO_ANIMATION );
					intent.setData( Uri.withAppendedPath( ContactsContract.Contacts.CONTENT_URI, String.valueOf(cId) ) );
					mContext.startActivity( intent );
				}
			});
			
			Uri u = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(cId));			
			// The tag records the contact URI whose photo was requested for this badge.
			holder.badge.setTag(u.toString());
			mMultiThreadUriImageLoader.loadImage(u, holder.badge);
		} else {
			holder.badge.setClickable(false);
		}
		
		// Missed calls reuse the incoming icon. Any other type value leaves whatever icon the
		// recycled view last had, since callIcon is not reset above.
		switch( type ) {
			case INCOMING_CALL:
				holder.callIcon.setImageResource( R.drawable.sym_call_incoming );
				break;
			case OUTGOING_CALL:
				holder.callIcon.setImageResource( R.drawable.sym_call_outgoing );
				break;
			case MISSED_CALL:
				holder.callIcon.setImageResource( R.drawable.sym_call_incoming );
				break;
		}
		
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is
		// requested explicitly. doInBackground still holds the cache lock during its query, so
		// lookups run one after another. A task starts on every bind, even for numbers already
		// cached; those return from the map at once.
		if( Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB  ) { 
			new ContactIdAsyncLoad( mContext, number, holder ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			new ContactIdAsyncLoad( mContext, number, holder ).execute(new String[0]);
		}
		
		if (holder.callInfoDuration != null) {
			// Duration is in seconds. For 3725, this gives seconds 5, minutes 2 and hours 1, shown
			// as "01:02:05"; 125 gives "02:05". Hours wrap at 24, so 90000 s (25 h) shows
			// "01:00:00".
			int seconds = duration % 60;
			int minutes = (duration / 60) % 60;
			int hours = (duration / 3600) % 24;
			String durationS;
			if( hours > 0 ) {
				durationS = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			} else {
				durationS = String.format("%02d:%02d", minutes, seconds);
			}
			holder.callInfoDuration.setText(durationS);
		}		
	}
	
	/**
	 * Runs on the UI thread, from bindView and from onPostExecute. For a hidden number, a name of
	 * zero or one character shows the unknown label alone. A longer name shows with the unknown
	 * label as the number and leaves the type field as it was. For a dialable number with no name,
	 * the formatted number takes the name slot and the unknown label fills both other fields.
	 */
	private void setCallInfo( ContactHolder holder, String name, String number, CharSequence nType  ) {
		if( number.equals( "-1" ) || number.equals( "-2") ) { 
			if( name == null || name.length() <= 1 ) {
				holder.callInfoName.setText( mUnknownLabel );
				holder.callInfoNumber.setText("");
				holder.callInfoType.setText("");				
			} else {
	            holder.callInfoName.setText( name );
				holder.callInfoNumber.setText( mUnknownLabel );
			}
		} else {
			if( name == null ) {
				holder.callInfoName.setText(  NumberFormater.formatForDisplay(number, mContext ) );
				holder.callInfoNumber.setText( mUnknownLabel );
				holder.callInfoType.setText( mUnknownLabel );
				
			} else {
	            holder.callInfoName.setText( name );
				holder.callInfoNumber.setText( number );
				holder.callInfoType.setText(nType==null? mContext.getResources().getString(R.string.unknown) : nType);
			}
		}
	}
	
	@Override
	public View newView( Context context, Cursor cursor, ViewGroup parent ) {
		// Inflating with a null parent means the row's root layout parameters from the XML are not
		// applied.
		View rowView = mLayoutInflater.inflate(R.layout.recent_item, null);
		ContactHolder holder = new ContactHolder(rowView);
		rowView.setTag(holder);
		return rowView;
	}
	
	/**
	 * Comparisons are strict. With T the start of today, a call at T+1 shows "today" plus the
	 * time, and a call at exactly T counts as yesterday. A call at or before T minus one day shows
	 * an abbreviated date plus the time.
	 */
	private String getShortDateForToday( long milliSeconds ) {
		if( milliSeconds > mTodayInMillis ) {
			return mContext.getString(R.string.recentcall_date_today) + " " + 
					DateUtils.formatDateTime(mContext, milliSeconds, DateUtils.FORMAT_SHOW_TIME);
		} else if( milliSeconds > mYesterdayInMillis ) {
			return mContext.getString(R.string.recentcall_date_yesterday) + " " + 
					DateUtils.formatDateTime(mContext, milliSeconds, DateUtils.FORMAT_SHOW_TIME);
		}
		return DateUtils.formatDateTime(mContext, milliSeconds, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH ) + " " +
				DateUtils.formatDateTime(mContext, milliSeconds, DateUtils.FORMAT_SHOW_TIME);
	}
	
	/**
	 * Holds one lookup result. When nothing matched, id stays -1, name null and type -1.
	 */
	private class ContactInfo {
		private long id;
		private String name;
		private int type;
		
		public ContactInfo( long id, String name, int type ) {
			this.id = id;
			this.name = name;
			this.type = type;
		}
	}
	
	/**
	 * Views of one inflated row, found once in newView so bindView need not search again.
	 * callInfoDuration is treated as optional by bindView.
	 */
	private class ContactHolder {
		private SimpleQuickContactBadge badge;
		private TextView callInfoName;
		private TextView callInfoDate;
		private TextView callInfoNumber;
		private TextView callInfoType;
		private TextView callInfoDuration;
		private ImageView callIcon;
		private String number;
		
		public ContactHolder( View listItem ) {
			this.badge = (SimpleQuickContactBadge) listItem.findViewById(R.id.quickContactBadge);
			this.callInfoName = (TextView) listItem.findViewById(R.id.call_info_name);
			this.callInfoDate = (TextView) listItem.findViewById(R.id.call_info_date);
			this.callInfoNumber = (TextView) listItem.findViewById(R.id.call_info_number);
			this.callInfoType = (TextView) listItem.findViewById(R.id.call_info_type);
			this.callInfoDuration =  (TextView) listItem.findViewById(R.id.call_info_duration);
			this.callIcon = (ImageView) listItem.findViewById(R.id.call_icon);
		}
	}
	
	private class ContactIdAsyncLoad extends AsyncTask<String, Void, ContactInfo> {
		private Context context;
		/**
		 * A weak reference, so a pending lookup does not keep a discarded row's holder alive.
		 */
		private final WeakReference<ContactHolder>  contactViewReference;
		private String number;
		
		public ContactIdAsyncLoad( Context context, String number, ContactHolder holder ) {
			this.context = context;	
			this.number = number;
			this.contactViewReference = new WeakReference<ContactHolder>( holder );
		}
		
		@Override
		protected ContactInfo doInBackground( String... arg0 ) {
			ContactInfo contactInfo = null;
			// Checking the cache and querying happen under one lock, so two tasks for the same
			// number cannot both query. The cost is that all lookups are serialized.
			synchronized( mContactIdCache ) {
				contactInfo = mContactIdCache.get( number );
				if( contactInfo == null ) {
					long myid = -1;
					String name = null;
					int type = -1;
					Cursor contactLookupCursor = context.getContentResolver().query(
							Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
							new String[] {
								PhoneLookup._ID,
								PhoneLookup.DISPLAY_NAME,
								PhoneLookup.TYPE
							}, null, null, null);
					// A null cursor caches nothing and returns null, so the next bind of that
					// number queries again.
					if( contactLookupCursor != null ) {
						// When several contacts match, the values of the last row are kept.
						while (contactLookupCursor.moveToNext()) {
							myid = contactLookupCursor.getLong(contactLookupCursor.getColumnIndexOrThrow(PhoneLookup._ID));
							name = contactLookupCursor.getString(contactLookupCursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
							type = contactLookupCursor.getInt(contactLookupCursor.getColumnIndexOrThrow(PhoneLookup.TYPE));
						 }
						contactLookupCursor.close();
						// A result is cached even with no match (id -1), so later binds of that
						// number skip the query.
						contactInfo = new ContactInfo( myid, name, type );
						mContactIdCache.put( number, contactInfo );
					}
				}
			}
			return contactInfo;
		}

		@Override
	    protected void onPostExecute( ContactInfo contactInfo ) {
			// Runs on the UI thread. Unmatched numbers leave the row as bindView drew it.
			if (contactInfo != null && contactInfo.id != -1) {
				final long cId = contactInfo.id;
				final ContactHolder contactHolder = contactViewReference.get();
				// The holder may have been collected, or rebound to another number while the query
				// ran; either case skips the update.
				if( contactHolder != null && number.equals( contactHolder.number ) ) {
					contactHolder.badge.setEnabled( true );
					CharSequence nType=ContactsContract.CommonDataKinds.Phone.getTypeLabel( context.getResources(),  contactInfo.type, "" );
					setCallInfo( contactHolder, contactInfo.name, number, nType );
					
					// Same flag check and click behaviour as in bindView, applied now that the
					// contact id is known.
					if ( mContext.getResources().getBoolean( R.bool.config_feature_contact_badge_enabled ) ) {
						contactHolder.badge.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {					
								Intent intent = new Intent( Intent.ACTION_VIEW );
								intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY	           
			           				   | Intent.FLAG_ACTIVITY_NEW_TASK
			           				   | Intent.FLAG_ACTIVITY_NO_ANIMATION );
								intent.setData( Uri.withAppendedPath( ContactsContract.Contacts.CONTENT_URI, String.valueOf(cId) ) );
								mContext.startActivity( intent );
							}
						});
					} else {
						contactHolder.badge.setClickable( false );
					}
		
					Uri u = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(cId));			
					contactHolder.badge.setTag(u.toString());
					mMultiThreadUriImageLoader.loadImage(u, contactHolder.badge); 
				}
			} 
	    }
	
	}
}
