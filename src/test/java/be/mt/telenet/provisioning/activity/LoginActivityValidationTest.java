/*
 * Tests the login screen's mobile number validation alone: each case types into the number field,
 * fires the IME go action and reads the error that the form sets on the field.
 */
package be.mt.telenet.provisioning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import be.mt.telenet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import be.mt.AppTestRunner;

/**
 * The number field of the login screen, validated by its form when the user presses "go".
 */
@RunWith(AppTestRunner.class)
public class LoginActivityValidationTest {

    private LoginActivity activity;
    private EditText number;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        number = (EditText) activity.findViewById(R.id.edit_number);
    }

    private CharSequence submit(String text) {
        number.setText(text);
        // The go action triggers the validation without the sign-up button; getError stays null
        // when the number passes.
        number.onEditorAction(EditorInfo.IME_ACTION_GO);
        return number.getError();
    }

    @Test
    public void emptyAndShortNumbersAreTooShort() {
        String tooShort = activity.getString(R.string.error_number_too_short);
        // String.valueOf turns a missing error into "null", so a wrongly passing input fails the
        // equality with a readable message.
        assertEquals(tooShort, String.valueOf(submit("")));
        assertEquals(tooShort, String.valueOf(submit("0475")));
    }

    @Test
    public void belgianMobileNumberPasses() {
        assertNull(submit("0475123456"));
    }

    @Test
    public void longEnoughNumberThatIsNoBelgianMobileFails() {
        // Ten digits pass the length check, but unlike the passing 0475123456 this number does not
        // begin with 04.
        assertEquals(activity.getString(R.string.error_number_not_valid), String.valueOf(submit("0212345678")));
    }
}
