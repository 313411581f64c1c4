/*
 * Binds a cursor of phone rows to list items that show each number without separators and its
 * localized type label.
 */
package be.mt.corelib.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import be.mt.cherry.R;

public class PhoneNumberAdapter extends CursorAdapter {

    private Context mContext;

    public PhoneNumberAdapter(final Context context, final Cursor cursor) {
        super(context, cursor);
        mContext = context;
    }


    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        fillView(context, cursor, view);
    }


    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.phone_number_dialog_list_item, parent, false);
        // newView fills the row here, and CursorAdapter then calls bindView on the same view, so
        // fillView runs again.
        fillView(context, cursor, view);
        return view;
    }

    /**
     * The cursor must contain Phone.NUMBER and Phone.TYPE, since getColumnIndex returns -1 for a
     * missing column. stripSeparators keeps digits and dial characters such as + and *.
     */
    private void fillView(final Context context, final Cursor cursor, final View view) {
        TextView number = (TextView) view.findViewById(R.id.phone_number);
        number.setText(PhoneNumberUtils.stripSeparators(cursor.getString(cursor
                .getColumnIndex(Phone.NUMBER))));
        TextView type = (TextView) view.findViewById(R.id.phone_number_type);
        // With an empty label, a custom type shows the platform's generic label rather than a
        // user-defined one.
        type.setText(Phone.getTypeLabel(
                context.getResources(),
                cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)), ""));
    }
}
