/*
 * Shows a result layout and closes itself one second later, with no user action needed.
 */
package be.mt.corelib.activity;

import android.os.Bundle;
import android.os.Handler;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;

public class CallSummaryResultActivity extends SherlockBaseActivity {
  
  private static final int DELAY_BEFORE_FINISH = 1000;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.callsummary_result_activity);
        
        // finish after delay
        final Handler handler = new Handler();
        // Runs on the main thread's message queue; DELAY_BEFORE_FINISH is in milliseconds, so 1000
        // gives one second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              finish();
            }
        }, DELAY_BEFORE_FINISH);
    }
}
