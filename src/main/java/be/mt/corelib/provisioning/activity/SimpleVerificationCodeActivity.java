/*
 * Runs the screen where the user types an SMS verification code and can ask for a new one. Work
 * for the provisioning manager runs in two AsyncTasks: RequestCodeTask asks for a code, and
 * VerificationTask submits the typed code. Each task stores the exceptions it catches in fields
 * during doInBackground, and its onPostExecute picks one outcome on the UI thread. Outcomes are
 * starting the next intent, finishing with a result code, or showing a dialog or toast. Subclasses
 * choose which check is used by overriding getVerificationCheck.
 */
package be.mt.corelib.provisioning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import be.mt.cherry.R;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.provisioning.check.ChangeNumberCheck;
import be.mt.corelib.provisioning.check.VerificationCheck;
import be.mt.corelib.util.DialogFragmentUtil;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.IOException;

public class SimpleVerificationCodeActivity extends SherlockFragmentActivity {

    private static final String FRAGMENT_WRONG_CODE_DIALOG = "FRAGMENT_WRONG_CODE_DIALOG";
    private static final String FRAGMENT_VERIFICATION_FAILED_DIALOG = "FRAGMENT_VERIFICATION_FAILED_DIALOG";
    private static final String FRAGMENT_MAX_ATTEMPTS_DIALOG = "FRAGMENT_MAX_ATTEMPTS_DIALOG";
    private static final String FRAGMENT_MAX_CODE_REQUESTS = "FRAGMENT_MAX_CODE_REQUESTS";
    private static final String FRAGMENT_SUBMIT_CODE_PROGRESS_DIALOG = "FRAGMENT_SUBMIT_CODE_PROGRESS_DIALOG";

    /**
     * When true, confirming the max-code-requests dialog just finishes this activity; otherwise it
     * starts the provisioning manager's reset intent instead. It is static, so a change affects
     * every instance.
     */
    protected static boolean FINISH_ON_MAX_CODE_REQUEST = false;

    protected EditText codeEditText;
    protected TextView requestSmsButton;
    protected Button submitCodeButton;
    protected CherryDialogFragment submitCodeDialog;
    /**
     * Set only on the UI thread by requestSms and cleared in RequestCodeTask.onPostExecute, so at
     * most one code request runs at a time.
     */
    protected boolean mCodeRequestInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.verification_code);

        codeEditText = (EditText) findViewById(R.id.code_field);
        requestSmsButton = (TextView) findViewById(R.id.request_sms);
        submitCodeButton = (Button) findViewById(R.id.submit_code);
        // Starts disabled because no listener is attached until the text watcher sees a long
        // enough code.
        submitCodeButton.setEnabled(false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString().trim();
                submitCode(code);
            }
        };

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // empty intentionally
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // empty intentionally
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a configured length of 6, "12345" detaches the listener and disables the
                // button, while "123456" or longer attaches it. Detaching the listener as well as
                // disabling the button means a click cannot submit a short code.
                if (s.length() >= getResources().getInteger(R.integer.config_provisioning_code_length)) {
                    submitCodeButton.setOnClickListener(listener);
                    submitCodeButton.setEnabled(true);
                } else {
                    submitCodeButton.setOnClickListener(null);
                    submitCodeButton.setEnabled(false);
                }
            }
        };
        codeEditText.addTextChangedListener(textWatcher);

        String originalText = requestSmsButton.getText().toString();
        SpannableString content = new SpannableString(originalText);
        // Underlines the whole label so the TextView looks like a link.
        content.setSpan(new UnderlineSpan(), 0, originalText.length(), 0);
        requestSmsButton.setText(content);
        requestSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSms();
            }
        });

        // Default result for a caller that started this screen for a result; it is replaced only
        // on the change-number path in VerificationTask.
        setResult(RESULT_CANCELED);
    }

    protected void submitCode(String code) {
        new VerificationTask().execute(code);
    }

    protected void requestSms() {
        if (!mCodeRequestInProgress) {
            mCodeRequestInProgress = true;
            new RequestCodeTask().execute();
        }
    }

    protected void showMaxCodeRequestDialog(int maxRequests) {
        String title = getString(R.string.maximum_sms_asked);
        // Swaps every "5" character in the localized text for the real limit; for example, with
        // maxRequests 3 each "5" becomes "3".
        String message = getString(R.string.maximum_sms_asked_reached).replace("5", maxRequests + "");
        CherryDialogFragment dialog = DialogFragmentUtil.createCherryDialog(title, message);
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (FINISH_ON_MAX_CODE_REQUEST) {
                    finish();
                } else {
                    Intent intent = BaseApplication.getProvisioningManager().reset();
                    startActivity(intent);
                }
            }
        });
        // Not cancelable, so the user has to press OK and take one of the two exits below.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), FRAGMENT_MAX_CODE_REQUESTS);
    }

    protected void showSubmitCodeDialog() {
        submitCodeDialog = DialogFragmentUtil.createCherryProgressDialog(null,
                getString(R.string.verifynumber_dialog_message));
        submitCodeDialog.show(getSupportFragmentManager(),
                FRAGMENT_SUBMIT_CODE_PROGRESS_DIALOG);
    }

    protected void hideSubmitCodeDialog() {
        if (submitCodeDialog != null) {
            // Uses the state-loss variant because the task can finish after the activity has saved
            // its state.
            submitCodeDialog.dismissAllowingStateLoss();
        }
    }

    protected void showWrongCodeMessage() {
        CherryDialogFragment d = DialogFragmentUtil.createCherryOkDialog(getApplicationContext(),
                getString(R.string.verification_failed),
                getString(R.string.check_verification_code));
        d.show(getSupportFragmentManager(), FRAGMENT_WRONG_CODE_DIALOG);
    }

    protected void showMaxAttemptsMessage() {
        CherryDialogFragment d = DialogFragmentUtil.createCherryOkDialog(
                getApplicationContext(), getString(R.string.max_attempts_title),
                getString(R.string.max_attempts_error));
        d.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // reset() returns the intent that restarts provisioning; this screen finishes so
                // the user cannot return to it.
                Intent intent = BaseApplication.getProvisioningManager().reset();
                startActivity(intent);
                finish();
            }
        });
        d.show(getSupportFragmentManager(), FRAGMENT_MAX_ATTEMPTS_DIALOG);
    }

    protected void showNetworkErrorMessage() {
        String message = getString(R.string.dialog_unexpected_error_message);
        CherryDialogFragment d = DialogFragmentUtil.createCherryOkDialog(getApplicationContext(),
                getString(R.string.dialog_title_error),
                message);
        d.show(getSupportFragmentManager(), FRAGMENT_VERIFICATION_FAILED_DIALOG);
    }

    /**
     * Hook called on the background thread by both tasks; the default looks up the plain
     * VerificationCheck.
     */
    protected VerificationCheck getVerificationCheck(ProvisioningManager manager) {
        return manager.getCheck(VerificationCheck.class);
    }

    private class RequestCodeTask extends AsyncTask<Void, Void, Intent> {
        VerificationCheck.MaxCodeRequestsException mMaxCodeRequestsException;
        IOException mIOException;

        @Override
        protected Intent doInBackground(Void... params) {
            Intent intent = null;
            try {
                ProvisioningManager manager = BaseApplication.getProvisioningManager();
                VerificationCheck check = getVerificationCheck(manager);
                // Nested so that the exceptions thrown by manager.provision() in the
                // already-verified branch are also caught by the outer handlers below.
                try {
                    check.requestCode();
                } catch (VerificationCheck.AlreadyVerifiedException e) {
                    intent = manager.provision();
                }
            } catch (VerificationCheck.MaxCodeRequestsException e) {
                mMaxCodeRequestsException = e;
            } catch (ProvisioningException e) {
                intent = e.getIntent();
            } catch (IOException e) {
                mIOException = e;
            }
            return intent;
        }

        @Override
        protected void onPostExecute(Intent result) {
            // Checked in order: a next-step intent wins, then the request limit, then a network
            // failure. When none apply the request succeeded, and a toast says the SMS is on its
            // way.
            if (result != null) {
                startActivity(result);
                finish();
            } else if (mMaxCodeRequestsException != null) {
                showMaxCodeRequestDialog(mMaxCodeRequestsException.getRequestsCount());
            } else if (mIOException != null) {
                Toast.makeText(SimpleVerificationCodeActivity.this, R.string.request_sms_failed_title,
                            Toast.LENGTH_LONG).show();
            } else  {
                Toast.makeText(SimpleVerificationCodeActivity.this, R.string.sending_sms,
                        Toast.LENGTH_LONG).show();
            }
            // Cleared on every path so that the user can tap the request link again.
            mCodeRequestInProgress = false;
        }
    }

    private class VerificationTask extends AsyncTask<String, Void, Intent> {
        private VerificationCheck.VerificationException mVerificationException = null;
        private ChangeNumberCheck.ChangeNumberException mChangeNumberException = null;
        private IOException mIOException = null;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the progress dialog is visible while
            // the code is being checked.
            showSubmitCodeDialog();
        }

        @Override
        protected Intent doInBackground(String... params) {
            Intent intent = null;
            // If no argument was passed, the check receives a null code.
            String code = params.length > 0 ? params[0] : null;
            try {
                ProvisioningManager manager = BaseApplication.getProvisioningManager();
                VerificationCheck check = getVerificationCheck(manager);
                intent = check.verifyCode(manager, code);
            } catch (ChangeNumberCheck.ChangeNumberException e) {
                mChangeNumberException = e;
            } catch (VerificationCheck.VerificationException e) {
                mVerificationException = e;
            } catch (ProvisioningException e) {
                intent = e.getIntent();
            } catch (IOException e) {
                mIOException = e;
            }
            return intent;
        }

        @Override
        protected void onPostExecute(Intent result) {

            hideSubmitCodeDialog();

            // The progress dialog is hidden before any branch. If verifyCode returned null and
            // nothing was caught, none of these branches runs and the user stays on the screen.
            if (result != null) {
                startActivity(result);
                finish();
            } else if (mChangeNumberException != null) {
                // Ends the screen with RESULT_OK when the change-number exception reports success
                // and RESULT_FIRST_USER otherwise, so the caller can tell the two apart.
                int i = mChangeNumberException.success ? RESULT_OK : RESULT_FIRST_USER;
                setResult(i);
                finish();
            } else if (mVerificationException != null) {
                handleVerificationException(mVerificationException);
            } else if (mIOException != null) {
                showNetworkErrorMessage();
            }
        }

        /**
         * Maps a failure reason to UI. MAX_ATTEMPTS gets a dialog whose OK restarts provisioning,
         * and every reason other than MAX_DEVICES gets the wrong-code dialog.
         */
        public void handleVerificationException(VerificationCheck.VerificationException ex) {
            // MAX_DEVICES shows no message
            if(ex.getReason()== VerificationCheck.VerificationException.Reason.MAX_ATTEMPTS){
                showMaxAttemptsMessage();
            } else if (ex.getReason()!= VerificationCheck.VerificationException.Reason.MAX_DEVICES) {
                showWrongCodeMessage();
            }
        }
    }
}
