/*
 * Decides whether a dialled number may be placed, reporting to the listener inherited from
 * BaseCallDecisionMaker either at once or after the user answers a dialog. init runs an ordered
 * chain of checks in which the first match wins: special-number actions, platform numbers, debug
 * commands, invalid characters, premium prefixes, emergency numbers, four-character voicemail
 * numbers, and otherwise acceptance. Dialogs are fragments shown on the supplied activity's
 * support fragment manager. Cancelling a dialog or pressing its negative button reports ABORTED.
 */
package be.mt.telenet.call;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.v4.app.FragmentActivity;

import be.mt.corelib.call.BaseCallDecisionMaker;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.manager.SpecialNumberManager;
import be.mt.corelib.model.SpecialNumber;
import be.mt.corelib.util.DialogFragmentUtil;
import be.mt.telenet.R;

import java.util.Arrays;
import java.util.List;

public class CallDecisionMaker extends BaseCallDecisionMaker {
    /**
     * One tag shared by every dialog this class shows.
     */
    private static final String FRAGMENT_DROPPED_CALL_DIALOG = "fragmentDroppedCallDialog";

    private FragmentActivity mActivity;

    private SpecialNumberManager mSpecialNumberManager;

    public CallDecisionMaker(Context context, BaseCallDecisionMaker.CallDecisionListener listener, FragmentActivity activity) {
        super(context, listener);

        mActivity = activity;

        mSpecialNumberManager = new SpecialNumberManager(context);
    }

    @Override
    public void init(String number) {
        // Any action other than UNRECOGNIZED takes precedence over every later check in the chain.
        SpecialNumber.ACTION action = mSpecialNumberManager.getAction(number);

        // Branch order decides the outcome: a number that is both a special number and premium
        // follows its special-number action, never the premium dialog.
        if (number == null) {
            mListener.onNumberDenied(CallDenialReason.NUMBER_IS_NULL);
        } else if (action != SpecialNumber.ACTION.UNRECOGNIZED){
            makeDecission(action, number);
        } else if (isPlatformNumber(number)) {
            mListener.onNumberAccepted();
        }  else if (executeDebugCommands(number)) {
            mListener.onNumberDenied(CallDenialReason.EASTER_EGG);
        } else if (containsInvalidChars(number)) {
            mListener.onNumberDenied(CallDenialReason.NOT_ALLOWED_CHARACTERS);
        } else if (isPremiumNumber(number)) {
            // Premium numbers are not denied outright; the user is asked first, and confirming
            // reports GSM_ONLY_DESTINATION.
            showGSMCallDialog(number);
        } else if (isEmergencyNumber(number)) {
            // The two reasons let the listener tell apart the case where GSM is reachable from the
            // one where it is not.
            if (isGSMAccessible(mContext)) {
                mListener.onNumberDenied(CallDenialReason.GSM_ONLY_DESTINATION);
            } else {
                mListener.onNumberDenied(CallDenialReason.GSM_ONLY_DESTINATION_NO_SIM);
            }
        } else if (isVoiceMailNumber(number) && number.length() == 4) {
            showGSMCallDialog(number);
        } else {
            mListener.onNumberAccepted();
        }
    }

    private void makeDecission(SpecialNumber.ACTION action, String number) {
        // REDIRECT denies at once with GSM_ONLY_DESTINATION and REDIRECT_POPUP asks before giving
        // the same reason. CALL accepts at once and CALL_POPUP asks before accepting. CANCEL_POPUP
        // only informs and ends with ABORTED.
        switch(action) {
            case REDIRECT:
                mListener.onNumberDenied(CallDenialReason.GSM_ONLY_DESTINATION);
                break;
            case REDIRECT_POPUP:
                showGSMCallDialog(number);
                break;
            case CALL:
                mListener.onNumberAccepted();
                break;
            case CALL_POPUP:
                showCallDialog(number);
                break;
            case CANCEL_POPUP:
                showCancelDialog(number);
                break;

        }
    }


    public boolean isVoiceMailNumber(String number) {
        List<String> prefixlist = Arrays.asList(mContext.getResources()
                .getStringArray(R.array.call_decision_maker_voice_mail_prefixes));
        return !isPrefixed(number, prefixlist);
    }

    /**
     * A number matches when it starts with any entry of the resource array, so one entry covers
     * every longer number beginning with it; an empty array matches nothing.
     */
    private boolean isPremiumNumber(String number) {
        List<String> premiumNumbers = Arrays.asList(mContext.getResources()
                .getStringArray(R.array.call_decision_maker_premium_numbers));
        for(String premiumNumber  : premiumNumbers) {
            if (number.startsWith(premiumNumber)) {
                return true;
            }
        }

        return false;
    }


    private void showGSMCallDialog(String number) {
        showDialog(R.string.redirect_dialog_title,
                  R.string.redirect_dialog_message,
                  R.string.call_popup_use_gsm,
                  R.string.call_popup_dont_call,
                  new OnClickListener() {
                      // Confirming does not accept the number; it denies with the same reason a
                      // direct REDIRECT gives.
                      @Override public void onClick(DialogInterface dialog, int which) {
                          mListener.onNumberDenied(CallDenialReason.GSM_ONLY_DESTINATION);
                      }
                  }
        );
    }

    private void showCallDialog(String number) {
        showDialog(R.string.call_dialog_title,
                    R.string.call_dialog_message,
                    R.string.call_dialog_button_positive,
                    R.string.call_dialog_button_negative,
                    new OnClickListener() {
                        // Only the positive button leads to acceptance; every other way out of
                        // this dialog reports ABORTED.
                        @Override public void onClick(DialogInterface dialog, int which) {
                            mListener.onNumberAccepted();
                        }
                    }
        );
    }

    /**
     * Builds a two-button dialog from string resource ids; the caller supplies only the positive
     * action, while the negative button and cancellation always dismiss and deny with ABORTED.
     */
    private void showDialog(int title, int message, int buttonPositiveText, int buttonNegativeText, OnClickListener onClickListenerPositiveBtn) {
        final CherryDialogFragment callDialog = DialogFragmentUtil.createCherryDialog(mContext.getString(title), mContext.getString(message));
        callDialog.setPositiveButton(mContext.getString(buttonPositiveText), onClickListenerPositiveBtn);
        // dismissAllowingStateLoss lets the dismissal go through even after the activity has saved
        // its state, where a plain dismiss would throw.
        callDialog.setNegativeButton(mContext.getString(buttonNegativeText), new OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                if (callDialog != null) {
                    callDialog.dismissAllowingStateLoss();
                }

                mListener.onNumberDenied(CallDenialReason.ABORTED);
            }
        });

        callDialog.setOnCancelListener(new CherryDialogFragment.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                if (callDialog != null) {
                    callDialog.dismissAllowingStateLoss();
                }

                mListener.onNumberDenied(CallDenialReason.ABORTED);
            }
        });

        // The shared tag means every dialog from this class is registered under the same name in
        // the fragment manager.
        callDialog.show(mActivity.getSupportFragmentManager(), FRAGMENT_DROPPED_CALL_DIALOG);
    }

    private void showCancelDialog(String number) {

        // This dialog has only a positive button, and it too ends with ABORTED, so a CANCEL_POPUP
        // number is never placed from here.
        final CherryDialogFragment callDialog = DialogFragmentUtil.createCherryDialog(mContext.getString(R.string.cancel_dialog_title), mContext.getString(R.string.cancel_dialog_message));
        callDialog.setPositiveButton(mContext.getString(R.string.cancel_dialog_button_positive), new OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                if (callDialog != null) {
                    callDialog.dismissAllowingStateLoss();
                }

                mListener.onNumberDenied(CallDenialReason.ABORTED);
            }
        });


        callDialog.setOnCancelListener(new CherryDialogFragment.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                if (callDialog != null) {
                    callDialog.dismissAllowingStateLoss();
                }

                mListener.onNumberDenied(CallDenialReason.ABORTED);
            }
        });


        callDialog.show(mActivity.getSupportFragmentManager(), FRAGMENT_DROPPED_CALL_DIALOG);
    }
}
