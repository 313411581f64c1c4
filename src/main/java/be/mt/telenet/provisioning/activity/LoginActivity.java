/*
 * Runs the login screen, where the user enters a username, a password and a Belgian mobile number,
 * and the sign-up button is enabled only while all three fields pass their checks. Pressing
 * sign-up validates the number form and shows a confirmation dialog. Confirming runs
 * TelenetSignupTask, which passes the credentials to the provisioning manager, then either starts
 * the Intent carried by a ProvisioningException or shows the dialog matching the failure it
 * recorded. The help and forgot-password links run DisplayUrlTask, which reads the stored
 * organization URLs and provisions to fetch them if none are stored. The username is saved to
 * private preferences on pause and restored on resume.
 */
package be.mt.telenet.provisioning.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import be.mt.cherry.util.LogoutUtils;
import be.mt.cherry.util.NetworkUtil;
import be.mt.cherry.widgets.FullScreenDialog;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.dao.DataProvider;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.model.OrganizationUrls;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.util.DialogFragmentUtil;
import be.mt.corelib.validator.ColoredValidate;
import be.mt.corelib.validator.MinLengthValidator;
import be.mt.telenet.R;
import be.mt.telenet.auth.InitSessionStep;
import be.mt.telenet.auth.MaxDevicesAuthException;
import be.mt.telenet.auth.SelectFixedLineStep;
import be.mt.telenet.provisioning.TelenetProvisioningManager;
import be.mt.telenet.remote.exception.SessionException;
import be.mt.telenet.util.SsoErrorUtils;
import be.mt.telenet.util.TelenetUtil;
import be.mt.telenet.validator.BelgianCellphoneValidator;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.throrinstudio.android.library.validator.Form;
import com.throrinstudio.android.library.validator.Validate;

import java.io.IOException;
import java.util.Locale;

public class LoginActivity extends SherlockFragmentActivity {

	/**
	 * Fragment tag of the number confirmation dialog shown by showNumberConfirmationPopup.
	 */
	private static final String FRAGMENT_CONFIRM = "fragmentConfirm";
	/**
	 * showDialog compares its dialogId against this tag to decide whether to add the
	 * manage-devices button.
	 */
	public static final String DIALOG_TOO_MANY_DEVICES = "dialog_too_many_devices";
	/**
	 * Tag used by both showNoLandlineDialog and showInvalidNumberDialog.
	 */
	private static final String DIALOG_NO_LANDLINE = "DIALOG_NO_LANDLINE";
	private static final String DIALOG_FULLSCREEN = "DIALOG_FULLSCREEN";
	private static final String DIALOG_USER_SUSPENDED = "USER_SUSPENDED";
	/** Sso error dialog tag. */
	private static final String DIALOG_SSO_ERROR = "DIALOG_SSO_ERROR";
	/** Unexpected error dialog tag. */
	private static final String DIALOG_UNEXPECTED_ERROR = "DIALOG_UNEXPECTED_ERROR";

	/**
	 * Caps how many characters NumberTextWatcher keeps, not counting the spaces it inserts, so the
	 * formatted text is at most 13 characters.
	 */
	private static final int MAX_LENGTH_NUMBER = 10;
	/**
	 * Minimum length passed to the MinLengthValidator in initValidatorForm.
	 */
	private static final int MIN_LENGTH_NUMBER = 7;

	/**
	 * Private preferences file and key that hold the last typed username; onPause writes it and
	 * onResume reads it back.
	 */
	private static final String PREFERENCES_NAME = "LoginActivity.PREFERENCES";
	private static final String PREFERENCE_USERNAME = "LoginActivity.PREFERENCE_USERNAME";

	/**
	 * Used by NumberTextWatcher on every edit; initValidatorForm builds its own separate instance
	 * for the form.
	 */
	private BelgianCellphoneValidator mBelgianCellphoneValidator;

	private Form mForm;

	private EditText mNumberEditText;
	private View mActivityRootView;
	private EditText mUsernameEditText;
	private EditText mPasswordEditText;
	private Button mSignupButton;

	private FullScreenDialog mFullscreenDialog;
	private CherryDialogFragment mNoInetDialog;
	
	private TextView mFeedbackTextField;

	/**
	 * Each watcher updates only its own flag, then enables the button from all three together; all
	 * three start false, so the button starts disabled.
	 */
	private boolean isUsernameValid = false;
	private boolean isPasswordValid = false;
	private boolean isNumberValid = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Init view
		initLayout();
		// initLayout must run first because it calls setContentView, and every later step looks up
		// views with findViewById.
		iniForgotPasword();
		iniHelp();
		setListeners();

		// NumberTextWatcher calls this validator on each change of the number field.
		mBelgianCellphoneValidator = new BelgianCellphoneValidator(getApplicationContext());

		initValidatorForm();
		LogoutUtils.checkLogoutIntent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so the keyboard check runs only while the
		// screen is in the foreground.
		mActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to an empty string when no username has been saved yet.
		String email = preferences.getString(PREFERENCE_USERNAME, "");
		// setText fires mUsernameEditTextWatcher, so isUsernameValid and the button state follow
		// the restored value.
		mUsernameEditText.setText(email);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mActivityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		
		String username = mUsernameEditText.getText().toString();
		SharedPreferences.Editor preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		preferences.putString(PREFERENCE_USERNAME, username);
		// commit writes synchronously, so the username is on disk before the activity may be
		// stopped.
		preferences.commit();
	}

	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing this activity.
		moveTaskToBack(true);
	}

	private void iniHelp() {

		TextView help = (TextView) findViewById(R.id.text_need_help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-null mDisplayUrlTask means a lookup is running, so repeated taps start no
				// second task; DisplayUrlTask.onPostExecute resets it to null.
				if (mDisplayUrlTask == null) {
					mDisplayUrlTask = new DisplayUrlTask();
					mDisplayUrlTask.execute(UrlType.HELP);
				}
			}
		});
		// Adds the underline flag to the existing paint flags so the text looks like a link.
		help.setPaintFlags(help.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	private void iniForgotPasword() {
		TextView forgotPassword = (TextView) findViewById(R.id.text_forgot_password);
		forgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDisplayUrlTask == null) {
					mDisplayUrlTask = new DisplayUrlTask();
					mDisplayUrlTask.execute(UrlType.FORGOT_PASSWORD);
				}

			}
		});
		forgotPassword.setPaintFlags(forgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Initialize the layout
	 */
	public void initLayout() {
		setContentView(R.layout.signupactivity);

		// Hide the actionbar
		getSupportActionBar().hide();

		// Request focus on the data container to prevent keyboard from opening on
		// startup.
		findViewById(R.id.data_container).requestFocus();

		// Retrieve elements of the layout
		mFeedbackTextField = (TextView)findViewById(R.id.txt_feedback);
		//Set it to red
		mFeedbackTextField.setTextColor(Color.RED);
		mPasswordEditText = (EditText) findViewById(R.id.edit_password);
		mPasswordEditText.addTextChangedListener(mPasswordEditTextWatcher);

		mUsernameEditText = (EditText) findViewById(R.id.edit_email);
		
		mUsernameEditText.addTextChangedListener(mUsernameEditTextWatcher);
		mNumberEditText = (EditText) findViewById(R.id.edit_number);
		mNumberEditText.setOnFocusChangeListener(mNumberFocusListener);
		mSignupButton = (Button) findViewById(R.id.button_signup);

		// Root view, used to detect whether the keyboard is shown
		mActivityRootView = findViewById(android.R.id.content);
		// Added after mSignupButton and mFeedbackTextField are assigned, because the number
		// watcher uses both.
		mNumberEditText.addTextChangedListener(mNumberWhatcher);
	}

	/**
	 * Sets the listeners of the views
	 */
	private void setListeners() {
		mSignupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});

		// The keyboard's Go action on the number field takes the same path as the button;
		// returning false leaves the event unconsumed.
		mNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					register();
				}
				return false;
			}
		});
	}

	/**
	 * Shared by both link handlers and the manage-devices button; non-null while a URL lookup
	 * runs.
	 */
	private DisplayUrlTask mDisplayUrlTask;

	/**
	 * Expects username, password and number in that order. doInBackground stores each failure in
	 * its own field, and onPostExecute reads those fields on the UI thread.
	 */
	public class TelenetSignupTask extends AsyncTask<String, Void, Intent> {

		private boolean mNoInet = false;
		private SelectFixedLineStep.NoLandlineException mNoLandlineException;
		private SelectFixedLineStep.InvalidNumberException mInvalidNumberException;
		private MaxDevicesAuthException mMaxDevicesException;
		private SelectFixedLineStep.UserSuspendedException mUserSuspendedException;
		private InitSessionStep.SessionAuthException mSessionException;
		private IOException mIOException;

		@Override
		protected void onPreExecute() {
			lockUI();
		}

		@Override
		protected Intent doInBackground(String... args) {
			Intent intent = null;
			// Without a connection, only mNoInet is set and no provisioning call is made.
			if (NetworkUtil.checkInternetConnection(getApplicationContext(), false) != NetworkUtil.InternetConnectionState.CONNECTED) {
				mNoInet = true;
			} else {
				final String username = args[0];
				final String password = args[1];
				final String number = args[2];
				final TelenetProvisioningManager provManager = (TelenetProvisioningManager) BaseApplication.getProvisioningManager();
				try {
					// Only the ProvisioningException branch yields a non-null result; each other
					// caught failure leaves the Intent null and sets exactly one field.
					provManager.updateCredentials(username, password, number);
				} catch (SelectFixedLineStep.NoLandlineException e) {
					mNoLandlineException = e;
				} catch (SelectFixedLineStep.InvalidNumberException e) {
					mInvalidNumberException = e;
				} catch (MaxDevicesAuthException e) {
					mMaxDevicesException = e;
				} catch (SelectFixedLineStep.UserSuspendedException e) {
					mUserSuspendedException = e;
				} catch (InitSessionStep.SessionAuthException e) {
					mSessionException = e;
				} catch (ProvisioningException e) {
					// intent that defines what to do next
					intent = e.getIntent();
				} catch (IOException e) {
					mIOException = e;
				}
			}
			// Also returns null when updateCredentials completes without throwing, in which case
			// onPostExecute only resets the form.
			return intent;
		}

		/**
		 * Resets the form and shows the outcome of the provisioning.
		 */
		@Override
		protected void onPostExecute(Intent result) {
			// Resetting the number to "04" fires NumberTextWatcher, which checks the prefix again
			// and recomputes the button state.
			unlockUI();
			mNumberEditText.setText("04");
			mPasswordEditText.setText("");
			mPasswordEditText.requestFocus();
			// Outcomes are checked in a fixed order and the first match wins; a result Intent
			// starts the next screen and finishes this one.
			if (result != null) {
				startActivity(result);
				finish();
			} else if (mNoInet) {
				showNoInetDialog();
			}

			else if (mNoLandlineException != null) {
				showNoLandlineDialog();
			} else if (mInvalidNumberException != null) {
				showInvalidNumberDialog();
			} else if (mMaxDevicesException != null) {
				showMaxDevicesDialog();
			} else if (mUserSuspendedException != null) {
				showUserSuspendedDialog();
			} else if (mSessionException != null) {
				showSsoErrorDialog(mSessionException.getSsoError());
			} else if (mIOException != null) {
				showUnexpectedErrorDialog();
			}
		}
	}

	/**
	 * Shows the red feedback text only while the number field has focus and the number is invalid;
	 * any loss of focus hides it.
	 */
	private View.OnFocusChangeListener mNumberFocusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus && !isNumberValid){
				mFeedbackTextField.setVisibility(View.VISIBLE);
			}else{
				mFeedbackTextField.setVisibility(View.GONE);
			}
		}
	}; 
	
	/**
	 * Validates the form and shows the number confirmation popup on success
	 */
	private void register() {
		// mForm covers only the number field; the username and password are gated solely by the
		// button's enabled state.
		if (mForm.validate()) {
			showNumberConfirmationPopup();
		}
	}

	/**
	 * Reformats the number as it is typed. mIgnoreChange skips the callback caused by its own
	 * setText.
	 */
	class NumberTextWatcher implements TextWatcher {
		private boolean mIgnoreChange = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mIgnoreChange  ) {
				//No text change
				mIgnoreChange = false;
			} else {
				// Strips the spaces, keeps at most 10 characters and inserts a space before
				// indexes 4, 6 and 8; for example "0471234567" becomes "0471 23 45 67", and an
				// eleventh digit is dropped.
				final String original = s.toString().replaceAll(" ", "");
				String result = "";
				for (int i = 0; i < original.length() && i < MAX_LENGTH_NUMBER; i++) {
					//Pattern is 04** ** ** **
					if (i == 4 || i == 6 || i == 8) {
						result += " ";
					}
					result += original.charAt(i);
				}
				// Checks the formatted text, spaces included.
				if(mBelgianCellphoneValidator.isValid(result)){
					isNumberValid = true;
					mFeedbackTextField.setVisibility(View.GONE);
				}else{
					isNumberValid = false;
					mFeedbackTextField.setVisibility(View.VISIBLE);
				}
				// setText runs the watcher again from inside this call, so the flag must be set
				// first; the nested call clears it and returns, which stops endless reformatting.
				mIgnoreChange = true;
				mNumberEditText.setText(result);
				// Moves the caret to the end, since replacing the text would otherwise move it.
				mNumberEditText.setSelection(result.length());
				mSignupButton.setEnabled(isNumberValid && isUsernameValid && isPasswordValid);
			}
		}
}

	private TextWatcher mNumberWhatcher = new NumberTextWatcher();

	/**
	 * Validation for the username
	 */
	private TextWatcher mUsernameEditTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			final int length = s.toString().length();
			// Any non-empty text counts, including whitespace only; getEmail trims and lowercases
			// the value later.
			if (length >= 1) {
				isUsernameValid = true;	
			}
			if (length < 1) {
				isUsernameValid = false;
			}

			mSignupButton.setEnabled(isNumberValid && isUsernameValid && isPasswordValid);
		}
	};

	
	/**
	 * Validation for the password
	 */
	private TextWatcher mPasswordEditTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same rule as the username: one or more characters, untrimmed.
			final int length = s.toString().length();
			if (length >= 1) {
				isPasswordValid = true;	
			}
			if (length < 1) {
				isPasswordValid = false;
			}
			mSignupButton.setEnabled(isNumberValid && isUsernameValid && isPasswordValid);
		}
	};
	/**
	 * Treats a height difference of more than 100 pixels between the root view and the content
	 * view as an open keyboard. For example, root 1280 and content 800 gives 480, so the logo is
	 * hidden to make room.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int rootHeight = mActivityRootView.getRootView().getHeight();
			int keyboardHeight = rootHeight - mActivityRootView.getHeight();

			if (keyboardHeight > 100) {
				findViewById(R.id.logo_container).setVisibility(View.GONE);
			} else {
				findViewById(R.id.logo_container).setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * init the validation framework
	 */
	private void initValidatorForm() {
		// Validation runs in the order added: minimum length first, then the Belgian mobile check.
		mForm = new Form();
		Validate numberValidate = new ColoredValidate(mNumberEditText);
		MinLengthValidator mlv = new MinLengthValidator(this, MIN_LENGTH_NUMBER);
		mlv.setErrorMessage(getString(R.string.error_number_too_short));
		numberValidate.addValidator(mlv);
		numberValidate.addValidator(new BelgianCellphoneValidator(this));

		mForm.addValidates(numberValidate);
	}

	/**
	 * shows a popup with the numbers you entered so you can confirm
	 */
	protected void showNumberConfirmationPopup() {
		// Shown with its formatting spaces, so the user sees the same text they typed.
		final String number = mNumberEditText.getText().toString();
		
		final CherryDialogFragment d = new CherryDialogFragment();
		d.setTitle(getString(R.string.numberconfirmation_popup_title));
		d.setMessage(getString(R.string.numberconfirmation_popup_message) + "\n\n" + number);
		d.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling clears the password and resets the number to the "04" prefix, which
				// fires NumberTextWatcher.
				mPasswordEditText.setText("");
				mNumberEditText.setText("04");
				
				if (d != null) {
					d.dismissAllowingStateLoss();
				}
			}
		});
		d.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (d != null) {
					d.dismissAllowingStateLoss();
				}
				// The dialog is dismissed before provisioning starts, and the task's lockUI then
				// blocks the screen.
				provideProvision();
			}

		});
		d.show(getSupportFragmentManager(), FRAGMENT_CONFIRM);

	}

	public void showSsoErrorDialog(final SessionException.SsoError error) {

		// SsoErrorUtils turns the error into the title and message shown.
		final SsoErrorUtils.ErrorMessage errorMessage = SsoErrorUtils.getErrorMessage(error, getResources());
		showDialog(DIALOG_SSO_ERROR, errorMessage.title, errorMessage.message);

	}

	public void showUnexpectedErrorDialog() {
		showDialog(DIALOG_UNEXPECTED_ERROR, getString(R.string.dialog_unexpected_error_title), getString(R.string.dialog_unexpected_error_message));
	}

	public void showNoInetDialog() {
		// Kept in a field so the button handler can dismiss the dialog after opening the system
		// Wi-Fi picker.
		mNoInetDialog = DialogFragmentUtil.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
				startActivity(intent);
				mNoInetDialog.dismissAllowingStateLoss();
			}
		});
	}

	private void showNoLandlineDialog() {
		showDialog(DIALOG_NO_LANDLINE, getString(R.string.dialog_error_title), getString(R.string.message_user_not_eligible));
	}

	private void showInvalidNumberDialog() {
		// Reuses the no-landline tag with a different message.
		showDialog(DIALOG_NO_LANDLINE, getString(R.string.dialog_error_title), getString(R.string.error_number_not_valid));
	}

	private void showMaxDevicesDialog() {
		showDialog(DIALOG_TOO_MANY_DEVICES, getString(R.string.dialog_error_title), getString(R.string.message_too_many_devices));
	}

	private void showUserSuspendedDialog() {
		showDialog(DIALOG_USER_SUSPENDED, getString(R.string.dialog_error_title), getString(R.string.message_user_suspended));
	}

	private void showDialog(final String dialogId, final String errorTitle, final String errorMessage) {
		final CherryDialogFragment dialog = DialogFragmentUtil.createCherryOkDialog(getApplicationContext(), errorTitle, errorMessage);
		// Only the too-many-devices dialog gets the extra button. It opens the my-devices URL
		// directly when TelenetUtil returns one, and otherwise looks it up with DisplayUrlTask
		// using MANAGE_DEVICES.
		if (dialogId.equals(DIALOG_TOO_MANY_DEVICES)) {
			dialog.setNeutralButton(getString(R.string.dialog_too_many_devices_btn), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

					final String url = TelenetUtil.getMyDevicesUrl(getApplicationContext());
					if (url != null) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} else {
						mDisplayUrlTask = new DisplayUrlTask();
						mDisplayUrlTask.execute(UrlType.MANAGE_DEVICES);
					}

					dialog.dismissAllowingStateLoss();
				}
			});
		}
		dialog.show(getSupportFragmentManager(), dialogId);
	}

	/**
	 * Blocks the screen during a provisioning
	 */
	private void lockUI() {
		// The null check keeps at most one blocking dialog; unlockUI clears the field so the next
		// lockUI builds a new one.
		if (mFullscreenDialog == null) {
			mFullscreenDialog = new FullScreenDialog();
			mFullscreenDialog.setTitle(getString(R.string.provisioning_title));
			mFullscreenDialog.setMessage(getString(R.string.provisioning_msg));
			mFullscreenDialog.showLogo(false);
			mFullscreenDialog.show(getSupportFragmentManager(), DIALOG_FULLSCREEN);
		}
	}

	private void unlockUI() {
		if (mFullscreenDialog != null) {
			mFullscreenDialog.dismissAllowingStateLoss();
			mFullscreenDialog = null;
		}
	}

	private void provideProvision() {

		// Collects the normalized values in the order TelenetSignupTask.doInBackground reads them.
		final String username = getEmail(), password = getPassword(), number = getNumber();

		// do provisioning.
		new TelenetSignupTask().execute(username, password, number);
	}

	private String getEmail() {
		// Make sure only lowercase
		return mUsernameEditText.getText().toString().toLowerCase(Locale.ENGLISH).trim();
	}

	private String getPassword() {
		return mPasswordEditText.getText().toString().trim();
	}

	private String getNumber() {
		// Removes "+" and spaces, then swaps a leading 0 of an "04" number for the 32 country
		// code: "0471 23 45 67" becomes "0471234567", then "32471234567". Any other prefix is
		// returned only stripped.
		String number = mNumberEditText.getText().toString().replace("+", "").replaceAll(" ", "");
		if (number.startsWith("04")) {
			number = "32" + number.substring(1, number.length());
		}
		return number;
	}

	/**
	 * Tells DisplayUrlTask which of the organization URLs to return.
	 */
	public enum UrlType {
		HELP, FORGOT_PASSWORD, MANAGE_DEVICES;
	}

	/**
	 * UrlTask tries to retrieve urls. If none are present, it re-provisions and
	 * tries again.
	 */
	class DisplayUrlTask extends AsyncTask<UrlType, Void, String> {

		/**
		 * Set in the background and read in onPostExecute to choose an external viewer over the
		 * in-app browser.
		 */
		private boolean isManageDevicesUrl = false;

		@Override
		protected String doInBackground(UrlType... params) {
			String result = null;
			final UrlType type = params[0];
			// Stored URLs are used first; provisioning runs only when none are stored, and the
			// task returns null if there are still none afterwards.
			final DataProvider<OrganizationUrls> urlProvider = BaseApplication.App.Data.getProviderForData(OrganizationUrls.class);
			OrganizationUrls urls = urlProvider.getData();
			if (urls == null) {
				urls = fetchOrganizationUrls();
				if (urls == null) {
					return result;
				}
			}
			switch (type) {
				case MANAGE_DEVICES:
					isManageDevicesUrl = true;
					// Unlike the other two URLs, this one is built from a method that takes the
					// application context.
					result = urls.getFixedLineDevicesUrl(getApplicationContext());
					break;
				case HELP:
					result = urls.HELP_URL;
					break;
				case FORGOT_PASSWORD:
					result = urls.PASSWORD_URL;
					break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result == null) {
				// There was an error either during provisioning or retrieving
				// the urls after provisioning
				showUnexpectedErrorDialog();
			} else if (isManageDevicesUrl) {
				// If it's a manage devices url, we just have to go to it
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
			} else {
				// Help and forgot-password pages both open in the in-app browser under the same
				// need-help title.
				DialogFragmentUtil.showBrowser(LoginActivity.this, getString(R.string.login_need_help), result, "");
			}
			// Clearing the field lets the link handlers start a new lookup.
			mDisplayUrlTask = null;
		}

		/**
		 * Helper to retrieve urls when they're not present in storage yet.
		 */
		private OrganizationUrls fetchOrganizationUrls() {
			OrganizationUrls urls = null;
			try {
				// A ProvisioningException is ignored because the URLs are read from storage
				// afterwards; an IOException returns null, which makes onPostExecute show the
				// unexpected-error dialog.
				BaseApplication.App.ProvisioningManager.provision();
			} catch (ProvisioningException e) {
				// Ignored, the urls are read from storage below
			} catch (IOException e) {
				// Meaning the result will be null and an error will be
				// displayed
				return urls;
			}
			// Check if we have the urls persisted now
			final DataProvider<OrganizationUrls> urlProvider = BaseApplication.App.Data.getProviderForData(OrganizationUrls.class);
			urls = urlProvider.getData();
			return urls;
		}
	}
}
