/*
 * Handles a tel: URI for an outgoing call and places it over VoIP, as a regular cellular call or
 * through the native dialer, or explains why it cannot. onCreate strips separators into
 * dialedNumber. It shows the warning dialog at once when the bad-voice-quality extra is set, the
 * number is not GOD_MODE and both 3G and EDGE permissions are "never"; otherwise it hands the
 * number to a CallDecisionMaker. The outcome comes back through the onNumberAccepted,
 * onNumberDenied and onServerNegativeDecision callbacks. showWarning, playAudioWarning and
 * stopAudioWarning share the MediaPlayer and the saved AudioManager state: the first stores it,
 * the second restores and releases it.
 */
package be.mt.cherry.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.logging.CallAttemptSenderTask;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.call.BaseCallDecisionMaker;
import be.mt.corelib.call.CallDecisionMaker;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.manager.CallAuthorizationManager;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.DialogFragmentUtil;

import com.android.internal.telephony.ITelephony;
import com.bw.sip.NumberUtils;

import java.lang.reflect.Method;
import java.util.List;

public class NewOutgoingCallActivityPrivileged extends SherlockBaseActivity implements BaseCallDecisionMaker.CallDecisionListener{
	
	private static final String FRAGMENT_NO_SPECIAL_CHARACTERS_IN_NUMBERS_DIALOG = "fragmentNoSpecialCharactersInNumbersDialog";
	private static final String FRAGMENT_NUMBER_NOT_VERIFIED_DIALOG = "fragmentNumberNotVerifiedDialog";
	private static final String FRAGMENT_GENERAL_ERROR_DIALOG = "fragmentGeneralErrorDialog";
	private static final String FRAGMENT_WARNING_DIALOG = "fragmentWarningDialog";
	/**
	 * Exact dialed string that skips the early bad-voice-quality warning in onCreate.
	 */
	private final static String GOD_MODE = "##4242##";
	protected String dialedNumber;
	/**
	 * Boolean intent extra read by hasBadVoiceQuality; it defaults to false when absent.
	 */
	public static final String EXTRA_BAD_VQ = "EXTRA_BAD_VQ";
	/**
	 * player and the saved audio fields are set only by playAudioWarning; am stays null otherwise,
	 * so stopAudioWarning restores nothing in that case.
	 */
	private MediaPlayer player;
	private boolean wasSpeakerphoneOn;
	private AudioManager am;
	private int oldMode, oldVolumeControlStream;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is reopened from recent tasks, the stored call intent is not acted on
		// as a new call; the user is sent to MainActivity instead.
		preventLaunchFromHistory();
		setContentView(R.layout.loadingactivity);
		// getSchemeSpecificPart returns the decoded number, and stripSeparators drops spaces and
		// dashes. For example, "012 34-56" becomes "0123456".
		dialedNumber =  PhoneNumberUtils.stripSeparators(getIntent().getData().getSchemeSpecificPart());
		// Show a warning dialog when voice quality is bad and calls over 3G and EDGE are not allowed
		if (hasBadVoiceQuality() 
				&& !dialedNumber.equals(GOD_MODE)
				&& Settings.current3GConnectionPermission(getApplicationContext()).equals(getString(R.string.config_call_permission_never))
				&& Settings.currentEdgeConnectionPermission(getApplicationContext()).equals(getString(R.string.config_call_permission_never) )){
			// show warning
			showWarning(); 
		} else {
			// if not, continue as normal.
			init();
		}
	}
	
	/**
	 * Sends the user to the main screen when the activity was launched from history
	 */
	private void preventLaunchFromHistory() {
	    // Tests the single flag bit that Android sets on intents relaunched from the recent tasks
	    // list.
	    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
	        //this activity was launched from history
	    	Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
	    	startActivity(homeIntent);
	        finish();
	    }
	}
	
	public void init(){
			CallDecisionMaker mDecisionMaker = new CallDecisionMaker(getApplicationContext(), this, this);
			// The decision arrives through the CallDecisionListener callbacks this activity
			// implements.
			mDecisionMaker.init(dialedNumber);
		
	}

	@Override
	public void onNumberAccepted() {
		// ACCESSIBLE and any unlisted state call over VoIP and finish. NO_IP_NETWORK shows the
		// warning and keeps the activity open, NOT_PROVISIONED and NOT_VERIFIED leave it open, and
		// ONGOING_CALL only finishes.
		switch (CallDecisionMaker.isVoipAccessible(getBaseContext())) {
			case ACCESSIBLE:
				callVoip(this, dialedNumber);
				finish();
				break;
			case NO_IP_NETWORK:
				showWarning();
				break;
			case NOT_PROVISIONED:
			case NOT_VERIFIED: // Nothing to do here
				break;
			case ONGOING_CALL:
				finish();
				break;
			default:
				callVoip(this, dialedNumber);
				finish();
		}
		
	} 
	
	
	@Override
	public void onNumberDenied(BaseCallDecisionMaker.CallDenialReason code) {
		// GSM_ONLY_DESTINATION leaves finishing to callGsm, and the no-SIM case waits on its
		// dialog. NATIVE_DIALER falls through, so native dialing is followed by the
		// no-special-characters dialog.
		switch (code) {
			case EASTER_EGG:
				finish();
				break;
			case GSM_ONLY_DESTINATION:
				callGsm(dialedNumber);
				break;
			case NATIVE_DIALER:
				useNativeDialer(dialedNumber);
				// Nobreak
			case NOT_ALLOWED_CHARACTERS:
				showNoSpecialCharactersDialog();
					 break;
			case NUMBER_IS_NULL:
				finish();
				break;
			case ABORTED:
				finish();
				break;
			case GSM_ONLY_DESTINATION_NO_SIM:
				showNoSimForEmergencyDialog();
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	public void onServerNegativeDecision(CallAuthorizationManager.Decision serverDecision, String optionalErrorMessage) {
		// Only the NO_IP_NETWORK state leads to the warning; every other state shows the server's
		// message, which may be null.
		if (CallDecisionMaker.isVoipAccessible(getBaseContext()) == BaseCallDecisionMaker.VoipAccessibilityState.NO_IP_NETWORK){
			showWarning();
		} else {
			// show error message from the server.
			showServerAuthorizationErrorMessage(optionalErrorMessage);
			
		}
		
	}
	
	protected boolean hasBadVoiceQuality(){
		// Get extra from intent
		return getIntent().getBooleanExtra(EXTRA_BAD_VQ, false);
	}
	
	/**
	 * Separators are stripped again because callers may pass unstripped input. Only numbers of
	 * seven or more characters are normalized. This method does not finish; onNumberAccepted does
	 * that after it.
	 */
	public void callVoip(Context context, String number) {
    	// Log that we need to call using VOIP
    	new CallAttemptSenderTask(getApplicationContext()).execute(new String[]{"WIFI"});
    	
    	String stripped = PhoneNumberUtils.stripSeparators(number); // remove all spaces etc.
    	// Start InCallActivity
    	CherryUtils.startVoipCallActivity(context, (stripped.length() >= 7) ? NumberUtils.normalizeNumber(stripped, context) : stripped);
    }
	
	private void showNoSimForEmergencyDialog(){
		CherryDialogFragment d = DialogFragmentUtil.createCherryDialog(getString(R.string.newoutgoingcallactivityPrivileged__dialog__emergency_no_sim_title), 
				getString(R.string.newoutgoingcallactivityPrivileged__dialog__emergency_no_sim_message));
		d.show(getSupportFragmentManager(), FRAGMENT_GENERAL_ERROR_DIALOG);
	}
	
	public void callGsm(String number) {
		// The exact string "112" goes to the native dialer. Every other number gets ACTION_CALL,
		// marked with the EXTRA_PROCESSED_BY_CHERRY extra.
		if (number.equals("112")){
			useNativeDialer(number);
			finish();
		} else {
			final Intent i = new Intent(android.content.Intent.ACTION_CALL);
			i.putExtra("be.mt.cherry.EXTRA_PROCESSED_BY_CHERRY", true);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse("tel:" + Uri.encode(number)));
			
			// Send the call to the first app that handles it
	        List<ResolveInfo> callAppsList = getPackageManager().queryIntentActivities(i, 0);
	        // When no app resolves the call intent, nothing is started, but the activity still
	        // finishes.
	        if (!callAppsList.isEmpty()) {
	        	ResolveInfo info = callAppsList.get(0);
	        	// Pinning the class name sends the intent to that one activity, so no chooser is
	        	// shown.
	        	i.setClassName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
	        	
	        	startActivity(i);
	        }
	        finish();
		}
		
	}
	
	/**
	 * The reflection path dials the field dialedNumber while the fallback uses the argument. Every
	 * caller here passes dialedNumber, so both dial the same number.
	 */
	private void useNativeDialer(String number) {
		try {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE); 

			// ITelephony is reached by reflection on the non-public getITelephony method. On a
			// failure the phone's dialer is opened on the number instead.
			Method m = tm.getClass().getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony tmControl = (ITelephony) m.invoke(tm);
			tmControl.dial(dialedNumber);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing method or a failed cast, falls back to ACTION_DIAL,
			// which only opens the dialer on the number without placing the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
		}
	}

	/**
	 * The dialog is not cancelable, so only its buttons close it. Both go through onNumberDenied:
	 * ABORTED finishes, and GSM_ONLY_DESTINATION calls callGsm.
	 */
	private void showServerAuthorizationErrorMessage(String error){
		final CherryDialogFragment d = new CherryDialogFragment();
		d.setMessage(error);
		d.setCancelable(false);
		// Negative
		d.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(d != null)
					d.dismissAllowingStateLoss();
	        	onNumberDenied(BaseCallDecisionMaker.CallDenialReason.ABORTED);
				
			}
		});
		// Positive: call on GSM
		d.setPositiveButton(getString(R.string.no_connection_dialog_call_on_gsm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismiss first
				if(d != null)
					d.dismissAllowingStateLoss();
					
	        	onNumberDenied(BaseCallDecisionMaker.CallDenialReason.GSM_ONLY_DESTINATION);
				
			}
		});
				
		d.show(getSupportFragmentManager(), FRAGMENT_GENERAL_ERROR_DIALOG);
	}
	
	/**
	 * Picks one of three dialogs. When the GSM permission is "ask", it shows Cancel/OK. Otherwise
	 * it offers a GSM call, with optional audio, when this package is the default handler of the
	 * configured outgoing-call action, and shows a message-only dialog when it is not.
	 */
	public void showWarning() {
		final CherryDialogFragment d;
		
		if (Settings.currentGSMConnectionPermission(getApplicationContext()).equals(getString(R.string.config_call_permission_ask))) {
    		// Create a dialog
    		d = DialogFragmentUtil.createCherryDialog(getString(R.string.no_connection_dialog_call_on_gsm), getString(R.string.no_connection_dialog_message_with_fallback));
    		
    		// Negative
    		d.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {  
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				if(d != null)
    					d.dismissAllowingStateLoss();
    				
    				finish();
    			}
    		});
    		
    		// Positive: call on GSM
    		d.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// Dismiss first
    				if(d != null)
    					d.dismissAllowingStateLoss();
    					
    				// Call on GSM
    				callGsm(dialedNumber);
    			}
    		});
                
    		// Not cancelable
    		d.setCancelable(false);
    	} else {
    		// Rebuild intent for default app
    		Intent intent = new Intent();
    		intent.setAction(getString(R.string.config_outgoing_call_intent));
    		intent.setData(Uri.parse("tel://" + Uri.encode(dialedNumber)));
    		
    		// Check if default app was chosen already
    		ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    		if(info.activityInfo.packageName.equals(getPackageName())) {
    			// Play audio warning
    	    	if(VersionHelper.getAppFlavour(getApplicationContext()).equals("VikingTalk")) {
    	    		playAudioWarning();
    	    	}
    	    	
    			// Create a dialog offering to call on GSM
    			d = DialogFragmentUtil.createCherryDialog(getString(R.string.no_connection_dialog_could_not_call), getString(R.string.key_90_1_6_1_no_connection_dialog_call_on_gsm_default_app).replace("%@", VersionHelper.getAppFlavour(getApplicationContext())));
    			d.setCancelable(false);
    			
    			// Negative
    			String negativeBtnTxt = getString(R.string.no_connection_negative_txt);
            	// An empty override string falls back to the standard cancel label; the positive
            	// label below works the same way with ok.
            	if(negativeBtnTxt.length() == 0)
            		negativeBtnTxt = getString(R.string.cancel);
            	
    			d.setNegativeButton(negativeBtnTxt, new DialogInterface.OnClickListener() {  
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					if(d != null)
    						d.dismissAllowingStateLoss();
    					
    					// Stop the audio
    					stopAudioWarning();
    					
    					// We just finish()
    					finish();
    				}
    			});
    			
    			// Positive
    			String positiveBtnTxt = getString(R.string.no_connection_positive_txt);
            	if(positiveBtnTxt.length() == 0)
            		positiveBtnTxt = getString(R.string.ok);
            	
    			d.setPositiveButton(positiveBtnTxt, new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					// Dismiss first
    					if(d != null)
    						d.dismissAllowingStateLoss();
    					
    					// Stop the audio
    					stopAudioWarning();
    					
    					// Call on GSM
    					callGsm(dialedNumber);
    				}
    			});
    		} else {
    			// Just show a warning message that we cannot call
    			d = DialogFragmentUtil.createCherryDialog(getString(R.string.no_connection_dialog_could_not_call), getString(R.string.no_connection_dialog_message_without_fallback));    			
    			d.setCancelable(false);
    			
    			// Negative
    			d.setNegativeButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {  
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					if(d != null)
    						d.dismissAllowingStateLoss();
    					
    					// We just finish()
    					finish();
    				}
    			});
    		}
    	}
    	
		if(d != null)
			d.show(getSupportFragmentManager(), FRAGMENT_WARNING_DIALOG);
	}
	
	/**
	 * Saves speakerphone state, audio mode and the volume stream before changing them, so
	 * stopAudioWarning can put them back. The clip then plays as call audio, and the volume keys
	 * control the voice-call stream.
	 */
	private void playAudioWarning() {
    	// Start playing audio
    	player = new MediaPlayer();
    	
    	// Get current audio settings
    	am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	wasSpeakerphoneOn = am.isSpeakerphoneOn();
    	oldMode = am.getMode();
    	oldVolumeControlStream = getVolumeControlStream();
    	
    	// Update audio settings
    	am.setSpeakerphoneOn(false);
    	am.setMode(AudioManager.MODE_IN_CALL);
    	setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    	
    	// Set what we do on end of audio
    	player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			// When playback ends, stopAudioWarning releases the player and restores the audio
			// state. A later button press calls it again; the player is null by then, and the same
			// saved values are applied once more.
			@Override
			public void onCompletion(MediaPlayer player) {
				// Stop audio
				stopAudioWarning();
			}
		});
    	
    	// Start playing
    	try {
			AssetFileDescriptor fd = getAssets().openFd("mv_call_on_gsm.mp3");
			// The descriptor is closed right after setDataSource has read it, even when that call
			// throws.
			try {
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} finally {
				fd.close();
			}
			player.prepare();
			player.start();
		} catch (Exception e) {
			DebugLog.e("Error while preparing player", e);
			// On any failure the player is released and nulled, so stopAudioWarning skips it. am
			// was already set, so the saved audio settings are still restored.
			player.release();
			player = null;
		}
    }
    
    /**
     * Safe to call more than once, since player is nulled after release, and a no-op before
     * playAudioWarning has run.
     */
    private void stopAudioWarning() {	    	
    	// Release media player
    	if(player != null) {
    		// Stop player
    		player.stop();
    		player.release();
    		player = null;
    	}
    	
    	// Restore system state
    	if(am != null) {
	    	am.setSpeakerphoneOn(wasSpeakerphoneOn);
	    	am.setMode(oldMode);
	    	setVolumeControlStream(oldVolumeControlStream);
    	}
    }
	
	private void showNoSpecialCharactersDialog(){
        // The activity is passed as the dialog's context.
        final CherryDialogFragment dialog = DialogFragmentUtil.createCherryOkFinishingDialog(
                                                            this,
                                                            getString(R.string.dialog_title_error),
                                                            getString(R.string.dialog_message_no_scpecial_characters)
                                                            );
        dialog.show(getSupportFragmentManager(), FRAGMENT_NO_SPECIAL_CHARACTERS_IN_NUMBERS_DIALOG);
        
    }
}
