/*
 * Displays the hotspots layout and adds no behaviour beyond the shared base activity.
 */
package be.mt.telenet.activity;

import android.os.Bundle;

import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.telenet.R;

public class HotspotsActivity extends SherlockBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotspotsactivity);
	}

}
