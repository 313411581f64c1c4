package be.mt.corelib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.corelib.model.MonitoringData;

/**
 * Class with Cpu data information.
 * 
 */
public class CpuActivity extends SherlockBaseActivity {

  private TextView mTextView;
  private MonitoringData mMonitoringData;

  /**
   * Sets up the view and shows the initial data.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cpu);

    mTextView = (TextView) findViewById(R.id.cpu_list);

    // A single instance is reused, and each update refreshes it before it is printed.
    mMonitoringData = new MonitoringData(this, "noSipCallId");

    // The view argument is not read, so null is passed here to show the first figures without a
    // click.
    this.onUpdateClicked(null);

  }

  /**
   * Method is called when update button is clicked.
   * 
   * @param v
   *          - Clicked view.
   */
  public void onUpdateClicked(View v) {
    mMonitoringData.update();

    mTextView.setText(mMonitoringData.toString());
  }
}
