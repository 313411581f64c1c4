/*
 * Declares the dialog operations a caller invokes, leaving to a subclass such as
 * DialogDefaultStrategy how each dialog is built and when a request is ignored. DIALOG_TYPE names
 * each kind of dialog so that one kind can be dismissed selectively.
 */
package be.mt.corelib.strategy;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;

import com.bw.sip.SipCode;

public abstract class DialogStrategy {

    /**
     * NONE marks that no dialog is shown; the typed dismiss compares the current dialog against
     * these values.
     */
    public enum DIALOG_TYPE {
        HANDOVER_CONFIRM,
        CALLEE_HANGUP,
        NOT_VERIFIED,
        UNAUTHORIZED,
        SIP_ERROR,
        REQUEST_TIMEOUT,
        NONE,
        MAX_CALL_DURATION
    }


    /**
     * In DialogDefaultStrategy, isUserRequested decides whether dismissNonRequestedDialog may
     * close this dialog.
     */
    public abstract void showHandoverConfirmationDialog(FragmentActivity activity, boolean isUserRequested,
                                                        DialogInterface.OnClickListener onPositiveClickListener,
                                                        DialogInterface.OnClickListener onNegativeClickListener,
                                                        CompoundButton.OnCheckedChangeListener onSwitchChecked);

    public abstract void showCalleeHangupDialog(FragmentActivity activity, DialogInterface.OnClickListener onPositiveClickListener);

    public abstract void showNotVerifiedDialog(FragmentActivity activity, SipCode code, String title, DialogInterface.OnClickListener onPositiveClickListener);

    public abstract void showUnauthorizedDialog(FragmentActivity activity, SipCode code, String title, DialogInterface.OnClickListener onPositiveClickListener);

    public abstract void showSipErrorDialog(FragmentActivity activity, SipCode code, SipErrorStrategy.ErrorType errorType, DialogInterface.OnClickListener onNegativeClickListener);

    public abstract void showRequestTimeoutDialog(FragmentActivity activity, DialogInterface.OnClickListener onPositiveClickListener);

    public abstract void showMaxCallDurationReachedDialog(FragmentActivity activity, DialogInterface.OnClickListener onClickListener);

    /**
     * The dismiss methods differ in scope: this one closes any dialog, the overload only one of
     * the given type, and dismissNonRequestedDialog only one the user did not request.
     */
    public abstract void dismissAllowingStateLoss();

    public abstract void dismissNonRequestedDialog();

    public abstract void dismissAllowingStateLoss(DIALOG_TYPE typeToDismiss);
}
