/*
 * Hosts the dial pad: a DialerView for entering digits and a call button that either places the
 * call or, when the field is empty, refills it with the last dialed number. Wiring happens in
 * onActivityCreated, once the view exists, and reads the application's DialerNumberStategy, which
 * classifies the entered number so its text can be colored as special or default. number carries
 * the typed digits from onPause to the next onActivityCreated. hasActiveNetwork is saved into the
 * instance state so the call button icon can be restored. Call-button and dialer events are
 * forwarded to an optional ButtonClickListener set by the host.
 */
package be.mt.corelib.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.cherry.activities.MainActivity;
import be.mt.cherry.contacts.ContactsUtil;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.strategy.DialerNumberStategy;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.NumberFormater;
import be.mt.corelib.widget.DialerView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Arrays;
import java.util.List;

public class DialerFragment extends SherlockFragment {
    
    public static final String FRAGMENT_WAS_DESTROYED = "fragment_was_destroyed";
    /**
     * Bundle key under which onSaveInstanceState stores hasActiveNetwork.
     */
    public static final String HAS_ACTIVE_NETWORK = "has_active_network";
    
    private static boolean isFragmentDestroyed = false;
    
    private boolean hasActiveNetwork;
    /**
     * Digits kept from onPause and put back into the dialer in onActivityCreated; starts empty.
     */
    private String number = "";
    
    /**
     * Read from the client_numbers resource array; when the array is empty, coloring while typing
     * is not switched on.
     */
    protected List<String> clientNumbers;
    protected ImageView callLayoutImg;
    protected TextView callLayoutTxt;
    protected LinearLayout callLayout;
    
    private DialerNumberStategy   mDialerNumberStategy;
    private TelephonyManager tm;
    private DialerView mDialer;
    
    /**
     * Optional observer notified after dialer events and after the call button; while it is null
     * nobody is notified.
     */
    private ButtonClickListener mButtonClickListener;
    
    /**
     * The call button raises onClick(); DialerView events are passed through to whichever overload
     * the dialer calls.
     */
    public interface ButtonClickListener{
        public void onClick();
        public void onClick(String character);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialer_fragment, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The application must be a BaseApplication or this cast throws. The strategy it returns
        // may be null, and both uses below check for that.
        mDialerNumberStategy = ((BaseApplication)getSherlockActivity().getApplication()).getDialerNumberStategy();
        
        tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Make the hidden getITelephony method accessible
        try {
            tm.getClass().getDeclaredMethod("getITelephony").setAccessible(true);
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        
        clientNumbers = Arrays.asList(getResources().getStringArray(R.array.client_numbers));
        
        callLayoutImg = (ImageView)getView().findViewById(R.id.dialButtonImg);
        callLayout = (LinearLayout)getView().findViewById(R.id.dialButton);
        // The handler uses mDialer, which is assigned further down in this method; clicks are
        // handled later, by which time it is set.
        callLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String dialerString = mDialer.getDialledNumber();
                //Call intent if number is set
                if (dialerString != null && dialerString.length() != 0) {
                    call();
                } else { //Load last dialled number
                	dialerString = ContactsUtil.getLastDialedNumber(getActivity());
                	// Numbers longer than six characters are reformatted for display; shorter
                	// ones, for example a four-digit short code, are shown as stored.
                	if(dialerString.length() > 6){
                		dialerString = NumberFormater.formatForDisplay(dialerString, getActivity());
                	}
                	
                	
                	// The recalled number is colored here the same way the typing listener below
                	// colors typed numbers.
                	DialerNumberStategy.TextState state;
                	if(mDialerNumberStategy != null){
                		state = mDialerNumberStategy.manage(dialerString);
                		// Any state other than SPECIAL gets the default color.
                		switch(state){
							case SPECIAL:
								mDialer.setDialledNumberTextColor(DialerFragment.this.getResources().getColor(R.color.textstate_special));
								break;
							default:
								mDialer.setDialledNumberTextColor(DialerFragment.this.getResources().getColor(R.color.textstate_default));
								break;
						}
                	}
                	
                    mDialer.setDialledNumber(dialerString);
                }
                
                // The listener is told after either branch, whether a call was placed or the last
                // number was recalled.
                if(mButtonClickListener != null){
                	mButtonClickListener.onClick();
                }
            }
        });
        
        mDialer = (DialerView)getView().findViewById(R.id.dialer);
        mDialer.setButtonClickListener(new DialerView.ButtonClickListener() {
			
			@Override
			public void onClick(String character) {
				if(mButtonClickListener != null){
		        	mButtonClickListener.onClick(character);
		        }
			}

			@Override
			public void onClick() {
				if(mButtonClickListener != null){
		        	mButtonClickListener.onClick();
		        }
			}
		});
        
        // Coloring while typing is set up only when the feature flag is on and at least one client
        // number is configured.
        boolean displayNumberInfo = getResources().getBoolean(R.bool.config_feature_emergency_number_recognition);
        if (displayNumberInfo && !clientNumbers.isEmpty()) {
            mDialer.setOnModifiedDialledNumber(new DialerView.OnModifiedDialledNumber() {
                @Override
                public void onModifiedDialledNumber(String dialledNumber, String addedCharacter) {
                	DialerNumberStategy.TextState state;
                	if(mDialerNumberStategy != null){
                		state = mDialerNumberStategy.manage(dialledNumber);
                		switch(state){
							case SPECIAL:
								mDialer.setDialledNumberTextColor(DialerFragment.this.getResources().getColor(R.color.textstate_special));
								break;
							default:
								mDialer.setDialledNumberTextColor(DialerFragment.this.getResources().getColor(R.color.textstate_default));
								break;
						}
                	}
                }
            });
        }

        // A key combination recognized by DialerView starts an activity whose action string comes
        // from resources.
        mDialer.setOnGodModeCombo(new DialerView.OnGodModeCombo() {
            @Override
            public void onGodModeCombo() {
                Intent intent = new Intent();
                intent.setAction(getSherlockActivity().getString(R.string.config_superuser_intent));
                getSherlockActivity().startActivity(intent);
            }
        });
        
        mDialer.setDialledNumber(number);

        // Restore the call button state if savedInstanceState is set
        if (savedInstanceState != null) {
            // If the key is absent, the call button is treated as enabled.
            setCallButtonEnabled(savedInstanceState.getBoolean(HAS_ACTIVE_NETWORK, true));
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(HAS_ACTIVE_NETWORK, hasActiveNetwork);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        // Saved here so onActivityCreated can put the digits back when the view is rebuilt.
        number = mDialer.getDialledNumber();
        super.onPause();
    }
    
    /**
     * Records the flag for onSaveInstanceState and switches the call icon between the normal and
     * disabled drawables. The icon is skipped while onActivityCreated has not yet run.
     */
    public void setCallButtonEnabled(boolean setEnabled) {
        hasActiveNetwork = setEnabled;

        if (setEnabled) {
            if (callLayoutImg != null) {
                callLayoutImg.setImageResource(R.drawable.ic_dial_action_call);
            }
        } else {
            if (callLayoutImg != null) {
                callLayoutImg.setImageResource(R.drawable.ic_dial_action_call_disabled);
            }
        }

        if (callLayout != null) {
            callLayout.setEnabled(true);
        }
    }
    
    private void call() {
        String dialerString = mDialer.getDialledNumber();
        if (dialerString != null && dialerString.length() != 0) {
            fireCallIntent();
            // Clearing the field means the next tap on the call button recalls the last dialed
            // number instead of calling these digits again.
            mDialer.clearDialledNumber();
        }
    }
    
    private void fireCallIntent() {
        String dialerString = mDialer.getDialledNumber();
        
        Intent intent = new Intent();
        intent.setAction(getString(R.string.config_outgoing_call_intent));
        // Uri.encode escapes characters such as '#', so "*21#" becomes "*21%23" and survives
        // inside the tel URI.
        intent.setData(Uri.parse("tel://" + (Uri.encode(dialerString))));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        try {
            // The host must be MainActivity to read packet loss; otherwise the cast fails, is
            // logged, and the call goes ahead without the extra.
            int packetLossPercentage = ((MainActivity)getActivity()).getPacketLossPercentage();
            // A value of 100 or more adds EXTRA_BAD_VQ; -1 or anything below 100 leaves it out.
            if (packetLossPercentage != -1 && packetLossPercentage >= 100) {
                intent.putExtra("EXTRA_BAD_VQ", true);
            }
        } catch (ClassCastException e) {
            DebugLog.e("ClassCastException", e);
        }

        startActivity(intent);
    }
    
    public void setButtonClickListener(ButtonClickListener buttonClickListener){
    	mButtonClickListener = buttonClickListener;
    }
}
