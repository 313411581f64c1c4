/*
 * Lets the user pick one fixed line from a JSON list passed in the launching intent, then hands
 * the chosen number to the provisioning manager on a background task and opens whatever activity
 * the manager returns. The adapter keeps one boolean per row and clears all of them before each
 * click, so at most one line is checked at a time. Confirm reads the checked position, and cancel
 * resets provisioning. Both paths finish this activity.
 */
package be.mt.telenet.provisioning.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import be.mt.cherry.widgets.FullScreenDialog;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.model.FixedLine;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.util.JacksonUtils;
import be.mt.telenet.R;
import be.mt.telenet.provisioning.TelenetProvisioningManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FixedLineSelectionActivity extends SherlockFragmentActivity {

	/**
	 * Key of the string extra; its value is parsed as a JSON list of FixedLine.
	 */
	public static final String EXTRA_FIXED_LINES = "FixedLineSelectionActivity.FIXED_LINES_EXTRA";
	private FixedLinesAdapter fixedLinesAdapter;
	private String mNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telenetselectnumber);
		setTitle(R.string.select_number_title);
		
		String linesString = getIntent().getStringExtra(EXTRA_FIXED_LINES);

		List<FixedLine> lines;
		try
		{
			lines = JacksonUtils.toList(linesString, FixedLine.class);
		}
		catch(JSONException e)
		{
			// If the JSON cannot be parsed, the screen still opens with no rows, so confirm can
			// only show the nothing-selected toast.
			lines = new ArrayList<FixedLine>();
		}
		
		ListView list = (ListView)findViewById(R.id.list);
		fixedLinesAdapter = new FixedLinesAdapter(lines);
		list.setAdapter(fixedLinesAdapter);
		
		Button btnConfirm = (Button)findViewById(R.id.button_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// A result of -1 means no row is checked.
				int result = fixedLinesAdapter.getPositionOfSelectedNumber();
				if (result != -1){
					mNumber = fixedLinesAdapter.getItem(result).tel;
					// The task field holds a single AsyncTask instance, and Android allows each
					// instance to execute only once.
					mUpdateCredentialsTask.execute(mNumber);
				} else {
					Toast.makeText(FixedLineSelectionActivity.this, R.string.dialog_nothing_selected_message, Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button btnCancel = (Button)findViewById(R.id.button_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// reset() supplies the next screen to open, and this activity is finished so it
				// leaves the back stack.
				Intent intent = BaseApplication.getProvisioningManager().reset();
				startActivity(intent);
				finish();
			}
		});
	}

	private AsyncTask<String, Void, Intent> mUpdateCredentialsTask = new AsyncTask<String, Void, Intent>(){

		private FullScreenDialog dialog;
		private static final String FRAGMENT_CREDENTIALS_FULL_SCREEN_DIALOG = "fragmentCredentialsFullScreenDialog";

		@Override
		protected void onPreExecute() {
			dialog = new FullScreenDialog();
			dialog.setTitle(FixedLineSelectionActivity.this.getString(R.string.update_credentials_title));
			dialog.setMessage(FixedLineSelectionActivity.this.getString(R.string.update_credentials_msg));
			dialog.showLogo(false);
			dialog.setCancelable(false);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(dialog, FRAGMENT_CREDENTIALS_FULL_SCREEN_DIALOG);
			// Committing while allowing state loss lets the dialog be added even if the activity
			// has already saved its state.
			ft.commitAllowingStateLoss();
		}

		protected Intent doInBackground(String... params) {
			Intent intent;

			String fixedLine = params[0];

			TelenetProvisioningManager provisioningManager = (TelenetProvisioningManager)BaseApplication.getProvisioningManager();
			// Every path here produces an intent for onPostExecute to start: a
			// ProvisioningException carries its own intent, and an IOException falls back to
			// reset().
			try {
				intent = provisioningManager.selectFixedLine(fixedLine);
			} catch (ProvisioningException e) {
				intent = e.getIntent();
			} catch (IOException e) {
				intent = provisioningManager.reset();
			}

			return intent;

		}

		protected void onPostExecute(Intent result) {
			// The dialog is removed before the next activity starts, and then this one finishes.
			dialog.dismissAllowingStateLoss();
			startActivity(result);
			finish();			
		}

	};

	private class FixedLinesAdapter extends BaseAdapter {

		public FixedLinesAdapter(List<FixedLine> lines) {
			super();
			this.lines = lines;
			// There is one flag per row, sized once from the list, so the row count stays fixed
			// for the adapter's lifetime.
			checkedTable = new boolean[lines.size()];
			uncheck();
		}

		List<FixedLine> lines;
		boolean[] checkedTable;

		public int getPositionOfSelectedNumber() {
			// This returns the first checked index; because uncheck() runs before each click sets
			// a flag, there is never a second checked index to miss.
			for (int i = 0; i < checkedTable.length; i++) {
				if (checkedTable[i])
					return i;
			}
			return -1;
		}

		@Override
		public int getCount() {
			return lines.size();
		}

		@Override
		public FixedLine getItem(int position) {
			return lines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			int position = pos;
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.telenetselectnumber_listitem, parent, false);
				holder = new ViewHolder();
				holder.number = (TextView)convertView.findViewById(R.id.number);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			// Rebound on every call so recycled rows update the right position
			holder.checkBox.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					CheckBox cb = (CheckBox)arg0;
					// Clearing every flag first gives radio-button behaviour: clicking row 2 while
					// row 0 is checked leaves only row 2 true, and clicking a checked row leaves
					// all flags false.
					uncheck();
					checkedTable[pos] = cb.isChecked();
					// Redrawing is needed so the previously checked row shows its box cleared.
					notifyDataSetChanged();
				}

			});

			FixedLine fixedLine = getItem(position);
			String number = fixedLine.tel;

			holder.number.setText(number);
			holder.checkBox.setChecked(checkedTable[pos]);
			// A disabled checkbox cannot be clicked, so rows that fail isEnabled can never become
			// the selection.
			holder.checkBox.setEnabled(isEnabled(pos));

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			FixedLine fixedLine = getItem(position);
			// A row is selectable only if the line is VoIP and its available count is at least 1.
			return (fixedLine .voip && fixedLine.available > 0);
		}

		private void uncheck(){
			for (int i = 0; i < lines.size(); i++){
				checkedTable[i] = false;
			}
		}

		private class ViewHolder {
			TextView number;
			CheckBox checkBox;
		}
	}
}
