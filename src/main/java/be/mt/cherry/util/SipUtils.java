/*
 * Turns a SIP-related status code into a localised message for the user. Known codes map straight
 * to their own string. Anything left without text falls first to two special codes and then to the
 * application's SipErrorStrategy, which sorts the code into a class whose generic message may
 * carry the number. The activity's Application must be a BaseApplication, because the fallback
 * casts it to reach the strategy.
 */
package be.mt.cherry.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import be.mt.cherry.R;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.strategy.SipErrorStrategy;

public class SipUtils {
    /**
     * Needs an Activity, not only a Context, because the fallback reaches the strategy through
     * activity.getApplication().
     */
    public static String getUserMessageForSipCode(Activity activity, int code) {
        Context context = activity.getApplicationContext();
        String errorMsg = "";
        // Each listed code has its own resource; codes not listed leave errorMsg empty and go to
        // the fallback below.
        switch (code) {
            case 401:
                errorMsg = context.getString(R.string.sip_status_401);
                break;
            case 402:
                errorMsg = context.getString(R.string.sip_status_402);
                break;
            case 403:
                errorMsg = context.getString(R.string.sip_status_403);
                break;
            case 404:
                errorMsg = context.getString(R.string.sip_status_404);
                break;
            case 450:
                errorMsg = context.getString(R.string.sip_status_450);
                break;
            case 451:
                errorMsg = context.getString(R.string.sip_status_451);
                break;
            case 452:
                errorMsg = context.getString(R.string.sip_status_452);
                break;
            case 453:
                errorMsg = context.getString(R.string.sip_status_453);
                break;
            case 454:
                errorMsg = context.getString(R.string.sip_status_454);
                break;
            case 478:
                errorMsg = context.getString(R.string.sip_status_478);
                break;
            case 479:
                errorMsg = context.getString(R.string.sip_status_479);
                break;
            case 480:
                errorMsg = context.getString(R.string.sip_status_480);
                break;
            case 481:
                errorMsg = context.getString(R.string.sip_status_481);
                break;
            case 484:
                errorMsg = context.getString(R.string.sip_status_484);
                break;
            case 486:
                errorMsg = context.getString(R.string.sip_status_486);
                break;
            case 487:
                errorMsg = context.getString(R.string.sip_status_487);
                break;
            case 500:
                errorMsg = context.getString(R.string.sip_status_500);
                break;
            case 503:
                errorMsg = context.getString(R.string.sip_status_503);
                break;
            case 504:
                errorMsg = context.getString(R.string.sip_status_504);
                break;
            case 513:
                errorMsg = context.getString(R.string.sip_status_513);
                break;
            case 514:
                errorMsg = context.getString(R.string.sip_status_514);
                break;
            case 516:
                errorMsg = context.getString(R.string.sip_status_516);
                break;
            case 517:
                errorMsg = context.getString(R.string.sip_status_517);
                break;
            case 518:
                errorMsg = context.getString(R.string.sip_status_518);
                break;
            case 600:
                errorMsg = context.getString(R.string.sip_status_600);
                break;
            case 603:
                errorMsg = context.getString(R.string.sip_status_603);
                break;
            default:
                break;
        }
        // Uses isEmpty rather than a flag, so a listed code whose resource is empty text also
        // takes the fallback.
        if (TextUtils.isEmpty(errorMsg)) {
            // Codes 1 and 2 are outside the table and get fixed messages without asking the
            // strategy.
            if (code == 1) {
                errorMsg = context.getString(R.string.sip_status_server_not_reachable);
            } else if (code == 2) {
                errorMsg = context.getString(R.string.sip_status_other_side_not_picking);
            } else {
                // The cast requires the activity's application to extend BaseApplication; the
                // strategy receives the code and returns the class used to pick a template.
                SipErrorStrategy.ErrorType errorType = ((BaseApplication) activity.getApplication()).getSipErrorStrategy().getErrorType(context, code);
                switch (errorType) {
                    case SERVER:
                        errorMsg = getMsg(context, code, R.string.sip_status_server_error);
                        break;
                    case CLIENT:
                        errorMsg = getMsg(context, code, R.string.sip_status_client_error);
                        break;
                    case GLOBAL:
                    // GLOBAL and ERROR share the general template. Any other returned type gets
                    // the unknown-error text, which is never formatted with the code.
                    case ERROR:
                        errorMsg = getMsg(context, code, R.string.sip_status_general_error);
                        break;
                    default:
                        errorMsg = context.getString(R.string.sip_status_unknown_error);
                        break;
                }
            }
        }
        return errorMsg;
    }

    /**
     * Fills in the code only when the template contains a percent sign; a template such as Server
     * error %d with code 502 becomes Server error 502, while plain text is returned as it is.
     */
    private static String getMsg(Context context, int code, int resId) {
        String msg = context.getString(resId);
        if (msg.contains("%")) {
            msg = context.getString(resId, Integer.valueOf(code));
        }
        return msg;
    }

}
