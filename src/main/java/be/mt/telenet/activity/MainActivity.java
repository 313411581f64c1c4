/*
 * Extends the shared main screen with this build's options menu, routing help, about, hotspots,
 * troubleshooter and settings items to their activities, hiding the hotspots entry and tying the
 * dialer call button to network state.
 */
package be.mt.telenet.activity;

import android.app.Activity;
import android.content.Intent;

import be.mt.cherry.activities.AboutActivity;
import be.mt.corelib.doctor.DoctorActivity;
import be.mt.telenet.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class MainActivity extends be.mt.cherry.activities.MainActivity {

	private static final int ACTIVITY_PREFS = 1;


	/**
	 * Sets the first-run extra to the given firstVisit value.
	 */
	public static void startActivity(Activity activity, boolean firstVisit) {
		Intent i = new Intent(activity, MainActivity.class);
		i.putExtra("be.mt.cherry.ACTIVITY_FIRSTRUN", firstVisit);
		activity.startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.main_menu_help) {
			startActivity(new Intent(this, HelpActivity.class));
		} else if (item.getItemId() == R.id.main_menu_about) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (item.getItemId() == R.id.main_menu_hotspots) {
			startActivity(new Intent(this, HotspotsActivity.class));
		} else if (item.getItemId() == R.id.main_menu_troubleshooter) {
			startActivity(new Intent(this, DoctorActivity.class));
		} else if (item.getItemId() == R.id.main_menu_settings) {
			// Settings open for a result under ACTIVITY_PREFS, and the flag lets that screen be
			// dropped when the task is reset.
			startActivityForResult(new Intent(this, PreferencesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET),
					ACTIVITY_PREFS);
		} else {
			// Unknown items fall through to the base class; handled ones return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hidden every time the menu is prepared, so the hotspots item never shows.
		MenuItem item = menu.findItem(R.id.main_menu_hotspots);
		item.setVisible(false);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void receivedNetworkState(boolean hasNetwork) {
		super.receivedNetworkState(hasNetwork);
		// The call button is enabled only while a network is reported.
		mDialerFragment.setCallButtonEnabled(hasNetwork);
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing this activity.
		moveTaskToBack(true);
	}

}
