package be.mt.corelib.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Shows the activity over the lock screen and turns the screen on.
 */
public class PersencingWakeupTest extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Release devices lock screen + wakeup devices to match the users
		// presence
		final Window appWindow = getWindow();
		appWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		appWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

	}

}
