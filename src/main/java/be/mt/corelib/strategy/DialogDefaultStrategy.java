/*
 * Shows call-related dialogs one at a time through CherryDialogFragment and tracks which one is
 * up. Every show method does nothing while mDialog is set, so a second request is dropped rather
 * than stacked; otherwise it builds a non-cancelable dialog, shows it under its own fragment tag
 * and records its DIALOG_TYPE and whether the user asked for it. Only the three dismiss methods
 * clear that state, so callers must invoke one of them, for example from the button listeners,
 * before another dialog can be shown.
 */
package be.mt.corelib.strategy;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import be.mt.cherry.R;
import be.mt.cherry.util.SipUtils;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.util.DialogFragmentUtil;

import com.bw.sip.SipCode;

import org.jraf.android.backport.switchwidget.Switch;

public class DialogDefaultStrategy extends DialogStrategy {

    /**
     * Non-null exactly while this strategy considers a dialog shown; every show method checks it
     * as a lock.
     */
    protected CherryDialogFragment mDialog;
    /**
     * True only for a handover dialog opened with isUserRequested true, which makes
     * dismissNonRequestedDialog leave that dialog open.
     */
    protected boolean isUserRequest = false;
    /**
     * Type of the dialog held in mDialog, and NONE after any dismiss; it starts as null rather
     * than NONE until the first show.
     */
    protected DIALOG_TYPE mCurrentState;

    public DialogDefaultStrategy() {
    }

    @Override
    public void showHandoverConfirmationDialog(FragmentActivity activity, boolean isUserRequested, DialogInterface.OnClickListener onPositiveClickListener,
                                               DialogInterface.OnClickListener onNegativeClickListener, CompoundButton.OnCheckedChangeListener onSwitchChecked) {
        if (mDialog ==null) {
            mDialog = DialogFragmentUtil.createCherryDialog(activity.getString(R.string.handover_warning_popup_title),activity.getString(R.string.handover_warning_popup_message));

            mDialog.setPositiveButton(activity.getString(R.string.call_popup_use_gsm), onPositiveClickListener);
            mDialog.setNegativeButton(activity.getString(R.string.call_popup_dont_call), onNegativeClickListener);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout parameters from the layout file
            // are not applied; the view is attached afterwards by setContentView.
            View v = inflater.inflate(R.layout.popup_content_switch, null);

            Switch mSwitch = (Switch) v.findViewById(R.id.popup_switch);
            // The switch is checked before its listener is attached, so this initial state does
            // not reach onSwitchChecked; the listener hears only later changes.
            mSwitch.setChecked(true);

            mSwitch.setOnCheckedChangeListener(onSwitchChecked);

            mDialog.setContentView(v);
            // Not cancelable, so back presses or outside taps do not close it; it leaves through
            // its buttons or a dismiss call here.
            mDialog.setCancelable(false);
            mDialog.show(activity.getSupportFragmentManager(), "fragmentHandoverDialog");
            mCurrentState = DIALOG_TYPE.HANDOVER_CONFIRM;
            this.isUserRequest = isUserRequested;
        }
    }

    @Override
    public void showCalleeHangupDialog(FragmentActivity activity, DialogInterface.OnClickListener onPositiveClickListener) {
        if (mDialog ==null) {
            // The message is the resource text for SIP status 481, not derived from any SipCode
            // argument.
            mDialog = DialogFragmentUtil.createCherryDialog(activity.getString(R.string.hangup_dialog_title), activity.getString(R.string.sip_status_481));
            mDialog.setPositiveButton(activity.getString(android.R.string.ok), onPositiveClickListener);
            mDialog.setCancelable(false);
            mDialog.show(activity.getSupportFragmentManager(), "fragmentCalleeHangupDialog");
            mCurrentState = DIALOG_TYPE.CALLEE_HANGUP;
            this.isUserRequest = false;
        }
    }
    @Override
    public void showNotVerifiedDialog(FragmentActivity activity, SipCode code, String title, DialogInterface.OnClickListener onPositiveClickListener) {
        if (mDialog ==null) {
            // The message comes from the given SIP code, while the title is supplied by the
            // caller.
            mDialog = DialogFragmentUtil.createCherryDialog(title, SipUtils.getUserMessageForSipCode(activity, code.getCode()));
            mDialog.setPositiveButton(activity.getString(android.R.string.ok), onPositiveClickListener);
            mDialog.setCancelable(false);
            mDialog.show(activity.getSupportFragmentManager(), "fragmentNotVerifiedDialog");
            mCurrentState = DIALOG_TYPE.NOT_VERIFIED;
            this.isUserRequest = false;
        }
    }

    @Override
    public void showSipErrorDialog(FragmentActivity activity, SipCode code, SipErrorStrategy.ErrorType type, DialogInterface.OnClickListener onNegativeClickListener) {
        if (mDialog ==null) {
            mDialog =DialogFragmentUtil.createCherryDialog(activity.getString(R.string.c8_2_dialog_wificallfailed_title), SipUtils.getUserMessageForSipCode(activity,code.getCode()));
            mDialog.setCancelable(false);

            // codes 479 and 478 only get an OK button
            if(code.getCode() == 479 || code.getCode() == 478 ) {
                mDialog.setNegativeButton(activity.getString(android.R.string.ok), onNegativeClickListener);
            } else {
                // For any other code, such as 480, the button shows the do-not-call label; both
                // branches attach the same listener as the negative button, so only the label
                // differs.
                mDialog.setNegativeButton(activity.getString(R.string.do_not_call), onNegativeClickListener);
            }
            mDialog.show(activity.getSupportFragmentManager(), "fragmentSipErrorDialog");
            mCurrentState = DIALOG_TYPE.SIP_ERROR;
            this.isUserRequest = false;
        }
    }

    @Override
    public void showRequestTimeoutDialog(FragmentActivity activity, DialogInterface.OnClickListener onPositiveClickListener) {
        if (mDialog ==null) {
            // Always uses the user message for status 504, whatever triggered the timeout.
            mDialog=DialogFragmentUtil.createCherryDialog(activity.getString(R.string.dialog_error_title),SipUtils.getUserMessageForSipCode(activity, 504));
            mDialog.setCancelable(false);
            mDialog.setPositiveButton(activity.getString(R.string.ok), onPositiveClickListener);
            mDialog.show(activity.getSupportFragmentManager(), "fragmentTimeoutDialog");
            mCurrentState = DIALOG_TYPE.REQUEST_TIMEOUT;
            this.isUserRequest = false;
        }
    }

    @Override
    public void showMaxCallDurationReachedDialog(FragmentActivity activity, DialogInterface.OnClickListener onClickListener) {
        if ( mDialog ==null ) {
            mDialog = DialogFragmentUtil.createCherryDialog(activity.getString(R.string.dialog_max_call_duration_title),activity.getString(R.string.dialog_max_call_duration_text));
            mDialog.setCancelable(false);
            mDialog.setPositiveButton(activity.getString(android.R.string.ok), onClickListener);
            mDialog.show(activity.getSupportFragmentManager(), "fragmentMaxCallDurationDialog");
            mCurrentState = DIALOG_TYPE.MAX_CALL_DURATION;
            this.isUserRequest = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Closes whatever dialog is shown, including a user-requested handover; when none is shown
        // it does nothing.
        if (mDialog !=null) {
            mDialog.dismissAllowingStateLoss();
            mDialog =null;
            mCurrentState = DIALOG_TYPE.NONE;
            this.isUserRequest = false;
        }
    }


    @Override
    public void dismissAllowingStateLoss(DIALOG_TYPE typeToDismiss) {
        // Closes only a matching dialog: with SIP_ERROR showing, a call passing HANDOVER_CONFIRM
        // leaves it open and mDialog stays set.
        if (mDialog != null && mCurrentState == typeToDismiss) {
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
            mCurrentState = DIALOG_TYPE.NONE;
            this.isUserRequest = false;
        }
    }

    @Override
    public void dismissNonRequestedDialog() {
        // Skips a user-requested handover dialog but closes any other, including a handover that
        // was not user requested.
        if (mDialog != null && !isUserRequest) {
            mDialog.dismissAllowingStateLoss();
            mDialog = null;
            mCurrentState = DIALOG_TYPE.NONE;
            this.isUserRequest = false;
        }
    }

    @Override
    public void showUnauthorizedDialog(FragmentActivity activity, SipCode code, String title, DialogInterface.OnClickListener onPositiveClickListener) {
        if (mDialog ==null) {
            mDialog = DialogFragmentUtil.createCherryDialog(title, SipUtils.getUserMessageForSipCode(activity, code.getCode()));
            mDialog.setPositiveButton(activity.getString(android.R.string.ok), onPositiveClickListener);
            mDialog.setCancelable(false);
            mDialog.show(activity.getSupportFragmentManager(), "fragmentUnauthorizedDialog");
            // Records NOT_VERIFIED rather than UNAUTHORIZED, so a typed dismiss must pass
            // NOT_VERIFIED to close this dialog.
            mCurrentState = DIALOG_TYPE.NOT_VERIFIED;
            this.isUserRequest = false;
        }
    }

}
