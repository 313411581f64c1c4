/*
 * Shows a screen with a single start button that launches MainActivity.
 */
package be.mt.telenet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import be.mt.telenet.R;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class VerifiedActivity extends SherlockFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verified_activity);
		Button btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				// Finishing right after starting MainActivity removes this screen from the back
				// stack, so pressing back from MainActivity does not return here.
				finish();
			}
		});
	}
}
