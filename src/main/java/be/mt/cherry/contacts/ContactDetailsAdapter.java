package be.mt.cherry.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import be.mt.cherry.R;

/**
 * Contact details Table adapter.
 * Shows the phone numbers of a system contact together with their type.
 */
public class ContactDetailsAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * This adapter never closes the cursor. Its owner must close it.
	 */
	private Cursor phones;
	private Context context;

	/**
	 * Constructor.
	 * @param phones Cursor with all phone number, in (default) contacts app form.
	 * We will translate the phone type column information here.
	 * @param context Context.
	 */
	public ContactDetailsAdapter(Cursor phones, Context context) {
		this.phones = phones;
		this.context = context;
	}

	@Override
	public int getCount() {
		return phones.getCount();
	}

	@Override
	public Object getItem(int pos) {
		// The shared cursor comes back, moved to pos, rather than a copy. It is null when pos is
		// out of range.
		return phones.moveToPosition(pos) ? phones : null;
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are positions, so they do not stay stable across data changes.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.contact_details_item, null, false);
		}

		if (phones.moveToPosition(pos)) {
			TextView caption = (TextView) convertView.findViewById(R.id.info_type);
			int iType = phones.getInt(phones.getColumnIndex(CommonDataKinds.Phone.TYPE));

			switch (iType) {
			// Custom types show no caption.
			case CommonDataKinds.Phone.TYPE_CUSTOM:
				// Ignore.
				caption.setText("");
				break;
			case CommonDataKinds.Phone.TYPE_HOME:
				caption.setText(R.string.contact_type_home);
				break;
			case CommonDataKinds.Phone.TYPE_MOBILE:
				caption.setText(R.string.contact_type_mobile);
				break;
			case CommonDataKinds.Phone.TYPE_WORK:
				caption.setText(R.string.contact_type_work);
				break;
			case CommonDataKinds.Phone.TYPE_OTHER:
				caption.setText(R.string.contact_type_other);
				break;
			case CommonDataKinds.Phone.TYPE_MAIN:
				caption.setText(R.string.contact_type_main);
				break;
			// Unlisted types show no caption.
			default:
				caption.setText("");
				break;
			}

			TextView value = (TextView) convertView.findViewById(R.id.info_value);
			value.setText(phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER)));
		}
		return convertView;
	}
}
