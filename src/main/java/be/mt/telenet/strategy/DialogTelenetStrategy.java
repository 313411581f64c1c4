/*
 * Shows a handover confirmation dialog that cannot be cancelled, built from a custom layout with
 * two buttons and a switch, and forwards each control to the listener the caller passes. The
 * dialog is kept in the inherited mDialog field, and while that field is non-null, further calls
 * do nothing.
 */
package be.mt.telenet.strategy;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import be.mt.corelib.strategy.DialogDefaultStrategy;
import be.mt.corelib.strategy.DialogStrategy;
import be.mt.corelib.util.DialogFragmentUtil;
import be.mt.telenet.R;

import org.jraf.android.backport.switchwidget.Switch;

public class DialogTelenetStrategy extends DialogDefaultStrategy{
	
	@Override
	public void showHandoverConfirmationDialog(final FragmentActivity activity, boolean isUserRequest,
			final DialogInterface.OnClickListener onHOCPositiveClickListener,
			final DialogInterface.OnClickListener onHOCNegativeClickListener,
			final CompoundButton.OnCheckedChangeListener onSwitchChecked) {
		// A second request while a dialog is held is ignored, so its isUserRequest value is not
		// recorded.
		if (mDialog == null) {
			
			mDialog = DialogFragmentUtil.createCherryDialog("", "");
			
			LayoutInflater inflater = (LayoutInflater) activity
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View view = inflater.inflate(R.layout.popup_content_switch, null);
			Button useGsmBtn = (Button)view.findViewById(R.id.use_gsm);
			useGsmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Listeners get null instead of a dialog and always 0 as the second argument,
					// so they must not depend on either.
					onHOCPositiveClickListener.onClick(null, 0);
				}
			});
			Button dontCallBtn = (Button)view.findViewById(R.id.dont_call);
			dontCallBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onHOCNegativeClickListener.onClick(null, 0);
				}
			});
			
			final Switch mSwitch = (Switch)view.findViewById(R.id.popup_switch);
			// The listener is attached after setChecked, so the initial checked state does not
			// trigger onSwitchChecked.
			mSwitch.setChecked(true);
			mSwitch.setOnCheckedChangeListener(onSwitchChecked);
			
			
			// Back presses and outside taps can't close it, so the user has to act through the
			// buttons.
			mDialog.setCancelable(false);
			mDialog.setContentView(view);
			mDialog.show(activity.getSupportFragmentManager(), "fragmentHandoverDialog");
			// The inherited state fields are set only once the dialog has actually been shown.
			mCurrentState = DialogStrategy.DIALOG_TYPE.HANDOVER_CONFIRM;
			this.isUserRequest = isUserRequest;
		}
	}
}
