package be.mt.cherry.activities.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import be.mt.cherry.R;
import be.mt.cherry.activities.MainActivity;
import be.mt.cherry.settings.Settings;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.Field;

/**
 * Superclass that extends {@link SherlockFragmentActivity} and ensures that the
 * actionbar and menu button work the way we want them to work.
 *
 */
public abstract class SherlockBaseActivity extends SherlockFragmentActivity {

  private Settings settings;

  /**
   * Enable or disable the home button
   *
   * @return the bool
   */
  public boolean getHomeButtonEnabled() {
    return true;
  }

  /**
   * Whether to show the home button with the 'up' indicator.<br/>
   * See {@link #getHomeActivityClass()} for where pressing this button leads.
   *
   * @return the bool
   */
  public boolean getHomeButtonUpIcon() {
    return false;
  }

  /**
   * Get the Activity class that the homebutton leads to<br/>
   * If NULL, we will act as the back-button<br/>Defaults to
   * MainActivity.class
   *
   * @return the home activity class
   */
  public Class<?> getHomeActivityClass() {
    return MainActivity.class;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The home-button hooks are read once here, so an override only takes effect through what it
    // returns at creation time.
    ActionBar actionBar = getSupportActionBar();
    if(actionBar != null) {
      actionBar.setHomeButtonEnabled(getHomeButtonEnabled());
      actionBar.setDisplayHomeAsUpEnabled(getHomeButtonUpIcon());
    }

    /*
     * Clear the 'sHasPermanentMenuKey' flag so the overflow menu is shown
     * in the actionbar instead of relying on the menu button
     */
    try {
      // This reads a framework field by reflection. If the field is absent or cannot be written,
      // the exception is swallowed and the menu key keeps the behavior the device reports.
      ViewConfiguration config = ViewConfiguration.get(this);
      Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
      if (menuKeyField != null) {
        menuKeyField.setAccessible(true);
        menuKeyField.setBoolean(config, false);
      }
    } catch (Exception ex) {
      // Ignore when the field is not available
    }

    // Applies only to the build flavor whose config string matches, compared case-insensitively.
    // It adds 5dp of right padding to the home icon. applyDimension multiplies by screen density,
    // so 5dp is 10px at density 2.0, and 7.5 becomes 7px at 1.5 because the cast truncates.
    if(getApplicationContext().getString(R.string.config_version_flavor).equalsIgnoreCase("telenet")) {
      final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
      ImageView view = ((ImageView)findViewById(android.R.id.home));
      if(view != null) {
        view.setPadding(0, 0, (int) px, 0);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case android.R.id.home:
        handleHomePress();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  /**
   * Handles the homebutton press. Without a home activity class this
   * activity is finished, otherwise the home activity is brought to the top
   */
  private void handleHomePress() {
    Class<?> activity = getHomeActivityClass();
    if(activity == null) {
      finish();
    } else {
      Intent intent = new Intent(this, activity);
      // If the home activity is already in the task, CLEAR_TOP finishes the activities above it
      // instead of stacking another copy on top.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
  }

  /**
   * Opens the options menu when the menu key is released on devices
   * below API 11.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result;
    // On pre-Honeycomb devices the hardware menu key opens the options menu here; returning true
    // consumes the key.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
        && event.getAction() == KeyEvent.ACTION_UP &&
        keyCode == KeyEvent.KEYCODE_MENU) {
      openOptionsMenu();
      return true;
    } else {
      result = super.onKeyUp(keyCode, event);
    }
    return result;
  }

  /**
   * Created on first call and reused for the life of this activity.
   */
  protected Settings settings() {
     if (settings == null) {
        settings = Settings.get(this);
     }
     return settings;
  }
}
