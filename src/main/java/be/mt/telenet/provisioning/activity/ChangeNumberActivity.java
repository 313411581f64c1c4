/*
 * Screen for entering a new mobile number. A TextWatcher regroups the digits, validates them and
 * enables submit; submit asks for confirmation, and OK starts ChangeNumberTask, which calls
 * ChangeNumberCheck.changeNumber in the background. A verification intent is started for a result.
 * When it returns, RESULT_OK closes this screen and RESULT_FIRST_USER resets the check and shows
 * an error.
 */
package be.mt.telenet.provisioning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import be.mt.cherry.widgets.FullScreenDialog;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.check.ChangeNumberCheck;
import be.mt.corelib.provisioning.check.VerificationCheck;
import be.mt.corelib.util.DialogFragmentUtil;
import be.mt.corelib.validator.MinLengthValidator;
import be.mt.telenet.R;
import be.mt.telenet.validator.BelgianCellphoneValidator;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.throrinstudio.android.library.validator.Form;
import com.throrinstudio.android.library.validator.Validate;

import java.io.IOException;

public class ChangeNumberActivity extends SherlockFragmentActivity {

	/**
	 * Minimum digit count, checked once the spaces are removed.
	 */
	private static final int MIN_LENGTH_NUMBER = 7;
	protected ColorStateList originalTextColor;
	protected Form mForm;
	private EditText numberView;
	private Button submitButton;
	private Button cancelButton;
	private static final String FRAGMENT_CONFIRM = "fragmentConfirm";
	private Validate numberValidate;

	/**
	 * Matches the result of the verification screen that ChangeNumberTask starts.
	 */
	private static final int ACTIVITY_REQUEST_CODE = 198;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_number);
		findViewById(R.id.data_container).requestFocus();
		numberView = (EditText) findViewById(R.id.edit_number);
		submitButton = (Button) findViewById(R.id.submit_number);
		// Stays disabled until respondToTextChangedListener finds the number valid.
		submitButton.setEnabled(false);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showNumberConfirmationPopup();
			}
		});
		
		cancelButton = (Button) findViewById(R.id.cancel_number);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// Kept so the normal colour can return after the red invalid state.
		originalTextColor = numberView.getTextColors();
		addTextChangedListeners();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result code falls through to the superclass.
		if(requestCode == ACTIVITY_REQUEST_CODE){
			if(resultCode == RESULT_OK) {
				finish();
				return;
			}
			if(resultCode == RESULT_FIRST_USER){
				ChangeNumberCheck mCheck = BaseApplication.App.ProvisioningManager.getCheck(ChangeNumberCheck.class);
				mCheck.reset();
				showUnexpectedErrorDialog();
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void changeNumber(String number){
		new ChangeNumberTask().execute(number);
	}
	
	/**
	 * Removes spaces and swaps the leading 0 of a number starting "04" for 32. For example, "0471
	 * 23 45 67" becomes "32471234567", shown in the popup as "+32471234567". Other input changes
	 * only by losing its spaces.
	 */
	private String getNumber(){
		String nmr = numberView.getText().toString().replaceAll(" ", "");
		if(nmr.startsWith("04")){
			nmr = "32"+nmr.substring(1);
		}
		return nmr;
	}
	
	private void addTextChangedListeners() {
		numberValidate = createNumberValidate();
		
		TextWatcher twc = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				respondToTextChangedListener(text, start, before, count);
			}
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable editable) {}
		};
		
		numberView.addTextChangedListener(twc);
		
	}
	
	public void respondToTextChangedListener(CharSequence text, int start, int before, int count) {
		String txt = text.toString();
		
		// Keeps only digits. setText below fires this listener again, with before set to the old
		// length and count to the new one. The text is regrouped until its length stops changing,
		// then before equals count and the calls stop.
		txt = txt.replaceAll("[^\\d]", "");
		if (before != count) {
			// Groups as 4-2-2-2. For example, "04712345678" becomes "0471 23 45 678", and the cut
			// to 13 characters leaves "0471 23 45 67", so at most 10 digits are kept.
			if (txt.length() >= 5) {
				txt = txt.substring(0, 4) + " " + txt.substring(4, txt.length());
			}
			if (txt.length() >= 8) {
				txt = txt.substring(0, 7) + " " + txt.substring(7, txt.length());
			}
			if (txt.length() >= 11) {
				txt = txt.substring(0, 10) + " " + txt.substring(10, txt.length());
			}
			if (txt.length() >= 13) {
				txt = txt.substring(0, 13);
			}
			numberView.setText(txt);
			// setText moves the cursor to the start, so it is put back at the end.
			numberView.setSelection(txt.length());
			
		    // Checks the digits without spaces against the minimum length and the Belgian
		    // cellphone rule.
		    if (!numberValidate.isValid(txt.replaceAll(" ", ""))) {
		    	
				numberView.setTextColor(Color.RED);
				submitButton.setEnabled(false);
			} else {
				numberView.setTextColor(originalTextColor);
				submitButton.setEnabled(true);
				
			}
		}
		
	}
	
	private Validate createNumberValidate() {
		Validate textValidator = new Validate(numberView);
		
		MinLengthValidator mlv = new MinLengthValidator(getApplicationContext(), MIN_LENGTH_NUMBER);
		mlv.setErrorMessage(getString(R.string.error_number_too_short));
		textValidator.addValidator(mlv);
		
		BelgianCellphoneValidator bcv = new BelgianCellphoneValidator(getApplicationContext());
		textValidator.addValidator(bcv);
		return textValidator;
	}
	
	private void showNumberConfirmationPopup(){
		final CherryDialogFragment d = new CherryDialogFragment();
		
		// Not cancelable, so only the two buttons close the dialog.
		d.setCancelable(false);
		d.setTitle(getString(R.string.change_number_activity_popup_title_confirm_number));
		d.setMessage(getString(R.string.change_number_activity_popup_description_are_you_sure) +
				" +" +getNumber());
		d.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(d != null){			
					d.dismissAllowingStateLoss();
				}				
			}
		});
		
		d.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(d != null){			
					d.dismissAllowingStateLoss();
				}
				// Reads the number again when clicked, so it is the text shown at that moment.
				changeNumber(getNumber());
			}
		});
		
		d.show(getSupportFragmentManager(), FRAGMENT_CONFIRM);
	}
	
	public void showUnexpectedErrorDialog() {
		// Reuses the FRAGMENT_CONFIRM tag for the error dialog.
		showDialog(FRAGMENT_CONFIRM, getString(R.string.dialog_unexpected_error_title), getString(R.string.dialog_unexpected_error_message));
	}

	private void showDialog(String fragment, String title, String message) {
		CherryDialogFragment dialog = DialogFragmentUtil.createCherryOkDialog(getApplicationContext(), title, message);
		dialog.show(getSupportFragmentManager(), fragment);
	}
	
	/**
	 * Exceptions caught off the UI thread are stored in fields and handled in onPostExecute.
	 */
	class ChangeNumberTask extends AsyncTask<String, Void, Intent>{

		private FullScreenDialog dialog;
		private String FRAGMENT_SIGN_UP_FULL_SCREEN_DIALOG = "signUpDialog";
		private ChangeNumberCheck mCheck;
		private String number;
		private IOException mIOException;
		private ProvisioningException mProvisioningException;
		private ChangeNumberCheck.ChangeNumberException mChangeNumberException;
		
		@Override
		protected void onPreExecute() {
		    	dialog = new FullScreenDialog();
		        dialog.setTitle(getString(R.string.provisioning_title));
		        dialog.setMessage(getString(R.string.provisioning_msg));
		        dialog.showLogo(false);
		        dialog.show(getSupportFragmentManager(), FRAGMENT_SIGN_UP_FULL_SCREEN_DIALOG );
		        // The check is fetched on the UI thread before doInBackground uses it.
		        mCheck = BaseApplication.App.ProvisioningManager.getCheck(ChangeNumberCheck.class);
		}
		
		@Override
		protected Intent doInBackground(String... params) {
			// Only a VerificationException yields an intent. Every other outcome leaves it null.
			Intent mIntent = null;
			number = params[0];
			try {
				mCheck.changeNumber(number, BaseApplication.App.ProvisioningManager);
			} catch (ChangeNumberCheck.ChangeNumberException e) {
				mChangeNumberException = e;
			} catch (VerificationCheck.VerificationException e) {
				mIntent = e.getIntent();
			} catch (ProvisioningException e) {
				mProvisioningException = e;
			} catch ( IOException e) {
				mIOException = e;
			}
			
			return mIntent;
		}
		
		@Override
		protected void onPostExecute(Intent result) {
		        if(dialog != null){
		        	dialog.dismissAllowingStateLoss();
		        }
		        // An intent is started for a result, and the check is reset only later through
		        // onActivityResult. An IOException, a ProvisioningException, or a
		        // ChangeNumberException whose success is false shows an error. A successful
		        // ChangeNumberException closes the screen. No exception and no intent does nothing
		        // visible, but the check is still reset.
		        if(result != null){
		        	startActivityForResult(result, ACTIVITY_REQUEST_CODE);
		        }else{
		        	if(mIOException!=null){
		        		showUnexpectedErrorDialog();
		        	}else if((mChangeNumberException!=null && !mChangeNumberException.success) ||
		        			mProvisioningException!=null){
		        		showUnexpectedErrorDialog();
		        	}else if(mChangeNumberException!=null){
		        		finish();
		        	}
		        	mCheck.reset();
		        }
		 }
	}
}
