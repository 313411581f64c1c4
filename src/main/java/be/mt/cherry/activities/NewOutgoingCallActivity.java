/*
 * Takes an outgoing call number from the intent extra and either places it over VoIP or hands it
 * back to the regular call path. onCreate first runs checkWhiteList, which shows a "not legal" OK
 * dialog or calls the given listener at once with a null dialog. If the stored Wi-Fi permission
 * equals the "always" setting, the listener calls callOnWifi and finishes. Otherwise it adds the
 * popup built by createDialog, which offers GSM, VoIP or no call, plus a checkbox that rewrites
 * the stored permission. The button and cancel handlers each end in finish(), and onPause finishes
 * as well.
 */
package be.mt.cherry.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.logging.CallAttemptSenderTask;
import be.mt.cherry.settings.Settings;
import be.mt.corelib.activity.InCallActivity;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.util.DialogFragmentUtil;

import com.bw.sip.NumberUtils;

public class NewOutgoingCallActivity extends SherlockBaseActivity {
	private static final String FRAGMENT_CALL_DIALOG = "fragmentCallDialog";
	private static final String FRAGMENT_NUMBER_NOT_LEGAL_DIALOG = "fragmentNumberNotLegalDialog";
	private CherryDialogFragment dialog;
	
	/**
	 * requestWindowFeature runs before super.onCreate and setContentView because Android rejects
	 * window feature requests once content has been added; the translucent theme and empty layout
	 * leave only the dialog visible.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // No title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        super.onCreate(savedInstanceState);
        
        // Make our activity transparent
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        
        // Set content view
        setContentView(R.layout.emptylayout);
        
        // Read current settings
        if(getString(R.string.config_call_permission_always).equals(Settings.currentWifiConnectionPermission(getApplicationContext()))) {
        	// No dialog when "always" is chosen
        	checkWhiteList(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					// checkWhiteList passes a null DialogInterface when it calls the listener
					// directly, so dismiss is skipped in that case.
					if(d != null)
						d.dismiss();
					
					// Call directly on WIFI
		        	callOnWifi();
		        	finish();
				}
			});
        } else {
        	// We have to show a dialog
        	checkWhiteList(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if(d != null)
						d.dismiss();
					
					// Create dialog
		        	dialog = createDialog();
		        	
		        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    		ft.add(dialog, FRAGMENT_CALL_DIALOG);
		    		// commitAllowingStateLoss still adds the dialog if the activity state has
		    		// already been saved, instead of throwing.
		    		ft.commitAllowingStateLoss();
				}
			});
        }
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * Finishing on pause means any interruption, including the call screens started by callOnWifi
     * or resendBroadcast, removes this transparent activity instead of leaving it behind them.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// finish() will take down the activity
    	finish();
    }
    
    /**
     * Inflates the popup and wires its controls, then stores the dialog in the field as well as
     * returning it.
     */
    private CherryDialogFragment createDialog() {
    	// Create dialog
    	View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callpopup, null);
    	Button gsmButton = (Button) view.findViewById(R.id.but_call_gsm);
        gsmButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Re-send broadcast to OS
				resendBroadcast();
				
				// We can finish here
				finish();
			}
		});
        
        Button voipButton = (Button) view.findViewById(R.id.but_call_voip);
        voipButton.setText(getString(R.string.call_popup_use_voip, VersionHelper.getAppFlavour(getApplicationContext())));
        voipButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Call on WIFI
				callOnWifi();
				
				// We can finish here
				finish();
			}
		});
        
        Button dontcallButton = (Button) view.findViewById(R.id.but_dont_call);
        dontcallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
        
        CheckBox alwaysWifiCheckBox = (CheckBox) view.findViewById(R.id.cb_dontaskagain);
        alwaysWifiCheckBox.setText(getString(R.string.always_call_on_wifi, VersionHelper.getAppFlavour(getApplicationContext())));
        // Captured once when the popup is built, so unchecking restores the earlier value. For
        // example, with "ask" stored, checking writes "always" and unchecking writes "ask" again.
        final String previousPermission = Settings.currentWifiConnectionPermission(getApplicationContext());
        alwaysWifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Update settings
				Settings.setCurrentConnectionPermission(getApplicationContext(), "voip.wificall", isChecked ? getString(R.string.config_call_permission_always) : previousPermission);
			}
		});
    	
        // Create dialog and set parameters
        dialog = DialogFragmentUtil.createCherryDialog(getString(R.string.call_popup_title, getIntent().getStringExtra("be.mt.cherry.EXTRA_INTENT_NEW_OUTGOING_CALL")),null);
        
        dialog.setContentView(view);
        
        // Finish activity on cancel
        dialog.setOnCancelListener(new CherryDialogFragment.OnCancelListener() {  
        	@Override
        	public void onCancel(DialogInterface dialog) {
        		// Finish activity
        		finish();
        	}
        }); 
        
        return dialog;
    }
    
    /**
     * Logs "GSM_HAS_WIFI", then re-dials through ACTION_CALL only when the number extra exists.
     * Uri.encode escapes '#', so "12345" becomes "tel:%2399%2312345".
     */
    private void resendBroadcast() {
    	// Log that we need to call using GSM
    	new CallAttemptSenderTask(getApplicationContext()).execute(new String[]{"GSM_HAS_WIFI"});
    	
    	// Re-send broadcast to OS
    	if(getIntent() != null && getIntent().hasExtra("be.mt.cherry.EXTRA_INTENT_NEW_OUTGOING_CALL")) {
    		// Prefix the number with #99#
    		String number = "#99#" + getIntent().getStringExtra("be.mt.cherry.EXTRA_INTENT_NEW_OUTGOING_CALL");
    		
    		final Intent i = new Intent(Intent.ACTION_CALL);
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		i.setData(Uri.parse("tel:" + Uri.encode(number)));
    		startActivity(i);
    	}
    }
    
    /**
     * Logs "WIFI" and starts InCallActivity with the number. Only numbers of seven or more
     * characters are normalized, so "1234" or null are passed on unchanged.
     */
    private void callOnWifi() {
    	// Log that we need to call using VOIP
    	new CallAttemptSenderTask(getApplicationContext()).execute(new String[]{"WIFI"});
    	
    	// Call on WIFI
    	final Intent i = new Intent(NewOutgoingCallActivity.this, InCallActivity.class); 
		String msisdn = getIntent().getStringExtra("be.mt.cherry.EXTRA_INTENT_NEW_OUTGOING_CALL");
		
		// Normalize the number
		if(msisdn != null && msisdn.length() >= 7)
			msisdn = NumberUtils.normalizeNumber(msisdn, NewOutgoingCallActivity.this);
		
		i.putExtra("be.mt.cherry.EXTRA_CALL_OUTGOING_NUMBER", msisdn);
		// setFlags replaces any earlier flags; CLEAR_TOP then makes an InCallActivity already in
		// the task receive this intent with the activities above it closed.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
    }
    
    /**
     * Strips one leading '+', so "+3212345" is checked as "3212345". A legal number calls the
     * listener synchronously with (null, 0); an illegal one shows only the OK dialog and never
     * calls the listener.
     */
    private void checkWhiteList(DialogInterface.OnClickListener listener) {
        String number = getIntent().getStringExtra("be.mt.cherry.EXTRA_INTENT_NEW_OUTGOING_CALL");
        
        if (number.startsWith("+"))
        	number = number.substring(1);
        
        if (!NumberUtils.isNumberLegalToCall(this, number)) {
        	final CherryDialogFragment d = DialogFragmentUtil.createCherryOkDialog(getApplicationContext(), 
                    getString(R.string.dialog_blacklisted_title), 
                    getString(R.string.dialog_blacklisted_message));

        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(d, FRAGMENT_NUMBER_NOT_LEGAL_DIALOG);
            ft.commitAllowingStateLoss();
        } else {
            listener.onClick(null, 0);
        }
    }
}
