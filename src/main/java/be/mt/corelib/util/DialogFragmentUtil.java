/*
 * Builds and shows the app's dialogs. Most Cherry dialogs are built by the four-argument
 * createCherryDialog, which sets the title, the message, an optional positive button and an
 * indeterminate progress flag. The show* methods then attach listeners and show the dialog under a
 * fixed tag through the activity's support fragment manager. The terms and browser dialogs embed a
 * WebView whose client replaces a failed page with an HTML message and swaps the positive button
 * for a negative OK button. Strings and views are created from the application context, and the
 * activity is used only for finishing, logging out and the fragment manager.
 */
package be.mt.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import be.mt.cherry.R;
import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.LogoutUtils;
import be.mt.corelib.fragment.BlackScreenDialogFragment;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.fragment.TCDialogFragment;

public class DialogFragmentUtil {

    /**
     * Format pattern; showBrowser fills %s with the dialog title, so browser dialogs with
     * different titles get distinct tags, e.g. title "Help" gives "fragmentHelpBrowserDialog".
     */
    private static final String FRAGMENT_BROWSER_DIALOG = "fragment%sBrowserDialog";

    private static final String FRAGMENT_HANDOVER_WARNING_DIALOG = "fragmentHandoverWarningDialog";

    private static final String FRAGMENT_NO_INET = "fragmentNoInet";

    private static final String FRAGMENT_INCORRECT_CREDENTIALS = "fragmentIncorrectCredentials";

    /**
     * Neither a button nor a progress indicator is set; callers add buttons afterwards, as
     * createCherryOkFinishingDialog and showNoInternetDialog do.
     */
    public static CherryDialogFragment createCherryDialog(String title, String msg) {
        return createCherryDialog(title, msg, null, false);
    }

    public static CherryDialogFragment createCherryOkDialog(Context c, String title, String msg) {
        return createCherryDialog(title, msg, c.getString(android.R.string.ok), false);
    }

    /**
     * Both the OK button and the dismiss listener finish activity a, so the activity also closes
     * when the dialog goes away without OK being pressed.
     */
    public static CherryDialogFragment createCherryOkFinishingDialog(final Activity a, String title, String msg) {
        final Context c = a.getApplicationContext();
        final CherryDialogFragment dialog = createCherryDialog(title, msg);
        dialog.setPositiveButton(c.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                a.finish();
            }
        });
        dialog.setOnDismissListener(new CherryDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                a.finish();
            }
        });
        return dialog;
    }

    public static CherryDialogFragment createCherryProgressDialog(String title, String msg) {
        return createCherryDialog(title, msg, null, true);
    }

    /**
     * A null okBtnText leaves the dialog without a positive button; a non-null one adds a button
     * with no click listener of its own.
     */
    public static CherryDialogFragment createCherryDialog(String title, String msg, String okBtnText, boolean isProgressOn) {
        CherryDialogFragment d = new CherryDialogFragment();
        d.setTitle(title);
        d.setMessage(msg);
        if (okBtnText != null) {
            d.setPositiveButton(okBtnText, null);
        }
        d.setShowIndeterminateProgress(isProgressOn);
        return d;
    }

    public static BlackScreenDialogFragment createBlackScreenDialog() {
        BlackScreenDialogFragment d = new BlackScreenDialogFragment();
        // Not cancelable, so back press or an outside touch cannot remove it; the caller must
        // dismiss it.
        d.setCancelable(false);
        return d;
    }

    /**
     * shouldFinishOnCancel controls three things: the positive label, whether a decline button
     * exists, and whether cancelling finishes the activity. okListener only handles the positive
     * button.
     */
    public static TCDialogFragment createTermsAndConditionsDialog(final Activity a, DialogInterface.OnClickListener okListener, final boolean shouldFinishOnCancel) {
        final Context context = a.getApplicationContext();
        final TCDialogFragment termsAndConditionsDialog = new TCDialogFragment();
        termsAndConditionsDialog.setCancelable(true);
        termsAndConditionsDialog.setTitle(context.getString(R.string.t1_1_termsandconditions));

        // For example, true gives an "accept" label plus a decline button, and false gives a plain
        // OK with cancel that only dismisses.
        int i = shouldFinishOnCancel ? R.string.t1_3_termsandconditions_accept : android.R.string.ok;

        // The client holds the dialog so that it can mark the terms as loaded and swap the buttons
        // when loading fails.
        WebViewClient client = DialogFragmentUtil.createWebViewClient(context, termsAndConditionsDialog);
        final WebView webview = new WebView(context);
        webview.setWebViewClient(client);
        String url = Urls.get(context).getUrlTermsAndConditions();
        DebugLog.d(DebugLog.LogCategory.Default, "loading t&c url: " + url);
        // Loading starts here, before the dialog is shown, so the page may already be loading or
        // finished when the WebView is displayed.
        webview.loadUrl(url);

        termsAndConditionsDialog.setContentView(webview);
        termsAndConditionsDialog.setPositiveButton(context.getString(i), okListener);

        if (shouldFinishOnCancel)
            termsAndConditionsDialog.setNegativeButton(context.getString(R.string.t1_5_termsandconditions_decline), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (termsAndConditionsDialog != null) {
                        // dismissAllowingStateLoss still dismisses after the activity's state has
                        // been saved, which avoids the exception plain dismiss would throw there;
                        // the activity is finished right after.
                        termsAndConditionsDialog.dismissAllowingStateLoss();
                    }
                    a.finish();
                }
            });

        termsAndConditionsDialog.setOnCancelListener(new CherryDialogFragment.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (termsAndConditionsDialog != null) {
                    termsAndConditionsDialog.dismissAllowingStateLoss();
                }
                // Without the flag, cancelling only closes the dialog and the activity stays.
                if (shouldFinishOnCancel)
                    a.finish();
            }
        });
        return termsAndConditionsDialog;
    }

    private static WebViewClient createWebViewClient(final Context context, final TCDialogFragment termsAndConditionsDialog) {
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following links tapped inside the terms
                // page, so the dialog stays on the terms URL.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                String html = context.getString(R.string.dialog_terms_and_conditions_message);
                // The failed page is replaced by the HTML held in a string resource.
                view.loadData(html, "text/html", "utf8");

                // The button is hidden only once the positive button view exists; the negative OK
                // then has no listener, so it just closes the dialog.
                if (termsAndConditionsDialog != null && termsAndConditionsDialog.getPositiveButton() != null) {
                    termsAndConditionsDialog.getPositiveButton().setVisibility(View.GONE);
                    termsAndConditionsDialog.setNegativeButton(context.getString(android.R.string.ok), null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Called after each finished load; nothing in this class sets the flag back to
                // false.
                termsAndConditionsDialog.setTCLoaded(true);
            }
        };
        return client;
    }

    public static CherryDialogFragment showBrowser(FragmentActivity a, String title, String webadress, String error) {
        final Context context = a.getApplicationContext();

        // The message is null because the dialog's content is the spinner-and-WebView layout set
        // below.
        final CherryDialogFragment dialog = createCherryOkDialog(context, title, null);

        LinearLayout layout = new LinearLayout(context);
        final WebView webview = new WebView(context);
        final ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);

        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        pb.setMax(100);
        pb.setProgress(0);
        pb.setVisibility(View.VISIBLE);

        // The WebView stays hidden and the spinner shows until the page reports progress 100.
        webview.setVisibility(View.GONE);

        layout.addView(pb);
        layout.addView(webview);

        final String error2 = error;
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView open tapped links itself, inside the dialog.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The caller's error string is loaded as HTML into the same WebView.
                String html = error2;
                view.loadData(html, "text/html", "utf8");
                dialog.getPositiveButton().setVisibility(View.GONE);
                dialog.setNegativeButton(context.getString(android.R.string.ok), null);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values are ignored; only the final 100 swaps the spinner
                // for the page.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                }
            }
        });

        webview.loadUrl(webadress);

        dialog.setContentView(layout);
        final String tag = String.format(FRAGMENT_BROWSER_DIALOG, title);
        // Showing the dialog after the content is set means the dialog displays the layout with
        // the spinner already visible.
        dialog.show(a.getSupportFragmentManager(), tag);

        webview.requestFocus(View.FOCUS_DOWN);
        // Each touch down or up gives the WebView focus if it lacks it; returning false leaves the
        // event to the WebView's own handling.
        webview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });

        return dialog;
    }

    public static CherryDialogFragment showHandoverWarningPopup(FragmentActivity a) {
        final Context c = a.getApplicationContext();

        // Title and message come from string resources; the OK button is added with no listener.
        CherryDialogFragment dialog = DialogFragmentUtil.createCherryOkDialog(c, c
                .getString(R.string.handover_warning_popup_title), c
                .getString(R.string.handover_warning_popup_message));
        dialog.show(a.getSupportFragmentManager(),FRAGMENT_HANDOVER_WARNING_DIALOG);

        return dialog;
    }

    public static CherryDialogFragment showNoInternetDialog(FragmentActivity a, DialogInterface.OnClickListener okListener) {
        Context c = a.getApplicationContext();

        CherryDialogFragment d = DialogFragmentUtil.createCherryDialog(c.getString(R.string.key_90_1_2_1_no_internet_title),
                    c.getString(R.string.key_90_1_2_1_no_internet_message));
        // okListener is attached here because createCherryDialog(title, msg) adds no button.
        d.setPositiveButton(c.getString(android.R.string.ok), okListener);
        d.show(a.getSupportFragmentManager(), FRAGMENT_NO_INET);

        return d;
    }

    public static CherryDialogFragment showIncorrectCredentialsDialog(final FragmentActivity a) {
        final Context context = a.getApplicationContext();

        final CherryDialogFragment dialog = DialogFragmentUtil
                .createCherryOkDialog(context,context
                        .getString(R.string.dialog_incorrect_credentials_title), context
                        .getString(R.string.dialog_incorrect_credentials_msg));
        // Not cancelable, so the only way out is the OK button, which logs the user out through
        // LogoutUtils.
        dialog.setCancelable(false);
        dialog.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogoutUtils.logout(a);
            }

        });
        dialog.show(a.getSupportFragmentManager(), FRAGMENT_INCORRECT_CREDENTIALS);

        return dialog;
    }
}
