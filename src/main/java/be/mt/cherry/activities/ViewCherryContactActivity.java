package be.mt.cherry.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;

/**
 * Activity for starting a call from the contact manager. It reads the number of the selected
 * contact from the intent data and starts a call to it.
 */
public class ViewCherryContactActivity extends SherlockBaseActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      // The activity finishes on both paths, after starting the call or when no number is found.
      String number = getNumberFromDataUri(getIntent().getData());
      call(number);
      finish();
    } catch (NumberNotFoundException e) {
      finish();
    }
  }

  /**
   * Returns the number from intent data, when invoked via content resolver
   * 
   * @param data
   *          the uri data received via intent
   * @return The number of the contact
   * @throws NumberNotFoundException
   *           It couldn't find the number of the contact
   */
  private String getNumberFromDataUri(final Uri data) throws NumberNotFoundException {
    // Only column "data1" of the first row is read.
    String[] projection = { "data1" };
    Cursor cursor = ViewCherryContactActivity.this.getContentResolver().query(data, projection, null, null, null);

    try {
      if (!cursor.moveToFirst()) {
        throw new NumberNotFoundException();
      }
      return cursor.getString(cursor.getColumnIndex("data1"));
    } finally {
      cursor.close();
    }
  }

  /**
   * Starts a call to the number using the configured outgoing call intent
   * 
   * @param number
   *          of the contact to call
   */
  private void call(final String number) {
    // The number is appended to the tel: scheme exactly as read. The intent action comes from a
    // config string resource.
    String s = "tel:" + number;
    startActivity(new Intent(getString(R.string.config_outgoing_call_intent), Uri.parse(s)));
  }

  private class NumberNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;
  }
}
