/*
 * Phone-number entry widget that keeps the typed number in mRawNumber and picks one of two input
 * modes at construction: an on-screen keypad, or an EditText for a hardware keyboard. Keypad taps
 * go through addDigit and setNumber, which update mRawNumber and the visible text. Hardware typing
 * instead flows through a TextWatcher that copies the EditText text into mRawNumber. Delete,
 * delete long-press and clear reuse setNumber and then notify OnModifiedDialledNumber and
 * ButtonClickListener. Long presses on 0, 1 and # add a plus sign, look up voicemail or fire the
 * god-mode callback. mHardwareNumber is assigned only in hardware mode.
 */
package be.mt.corelib.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import be.mt.cherry.R;

public class DialerView extends FrameLayout {

    public static final String CACHED_PHONENUMBER = "cachedPhoneNumber";
    private final Context mContext;
    private TextView mNumber;
    private EditText mHardwareNumber;
    /**
     * The number as entered and the value returned by getDialledNumber; it starts empty, so a
     * first '+' is accepted.
     */
    private String mRawNumber = "";
    private ImageButton mDelete;
    private KeypadView mKeyPad;
    private ButtonClickListener mButtonClickListener;
    private OnModifiedDialledNumber mOnModifiedDialledNumber;
    private OnGodModeCombo mOnGodModeCombo;
    /**
     * Resource id read from styleable index 2, with 0 when the attribute is absent; it is handed
     * to the keypad buttons only in keypad mode.
     */
    private int mKeypadButtonBackgroundId;
    /**
     * True until the first non-empty text change in hardware mode; it is set back to true whenever
     * the number becomes empty or delete is pressed on an empty number.
     */
    private boolean firstDial = true;
    /**
     * Captured once in initView and read by hasHardwareKeyboard, so the input mode of this
     * instance does not follow later configuration changes.
     */
    Configuration config;

    /**
     * The no-argument onClick reports edits that have no single key, such as delete, delete
     * long-press and hardware typing; onClick(String) carries the keypad value from taps and from
     * unhandled long presses.
     */
    public interface ButtonClickListener {
        public void onClick();

        public void onClick(String character);
    }

    /**
     * lastChar is the appended string for keypad input, and null for deletions, clears and
     * hardware-keyboard edits.
     */
    public interface OnModifiedDialledNumber {
        public void onModifiedDialledNumber(String number, String lastChar);
    }

    public interface OnGodModeCombo {
        public void onGodModeCombo();
    }

    public DialerView(Context context) {
        super(context);
        mContext = context;
        initView(null);
    }

    public DialerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    public DialerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(attrs);
    }

    /**
     * Reads three styleable attributes by index, inflates the layout into this view, then wires
     * either the hardware EditText or the keypad, followed by the long-press and delete handlers.
     * config must be set before hasHardwareKeyboard is first called.
     */
    private void initView(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Dialer, 0, 0);

        boolean disableDeleteButton = ta.getBoolean(0, false);

        mKeypadButtonBackgroundId = ta.getResourceId(2, 0);

        boolean disableLongPress = ta.getBoolean(1, false);
        // Recycled before inflation because every attribute value needed later has already been
        // copied into a local.
        ta.recycle();

        View view = inflate(getContext(), R.layout.dialer_widget, this);
        config = getResources().getConfiguration();
        mKeyPad = (KeypadView) view.findViewById(R.id.KeypadView);
        mNumber = (TextView) view.findViewById(R.id.dialerNumber);

        // In hardware mode the keypad and the read-only number view are hidden, and the EditText
        // becomes the only input.
        if (hasHardwareKeyboard()) {
            mKeyPad.setVisibility(View.GONE);
            mNumber.setVisibility(View.GONE);

            mHardwareNumber = (EditText) view.findViewById(R.id.hardwareDialerNumber);
            mHardwareNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String number = "";
                    // The first non-empty change also clears firstDial. Every change copies the
                    // whole text into mRawNumber.
                    if (firstDial
                            && s.length() >= 1) {
                        firstDial = false;
                    }
                    mRawNumber = s.toString();

                    // Moves the cursor to the end of the text after each change.
                    if (("+").equals(number) && mRawNumber.length() == 0
                            || !("+").equals(number))
                        mHardwareNumber.setSelection(s.length());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String number = s.toString();
                    // When text longer than one character ends in '+', the cursor is placed before
                    // that '+': for "32+" the selection becomes 2. A lone "+" keeps the cursor
                    // after it.
                    if (number.length() > 1
                            && number.lastIndexOf("+") == number.length() - 1)
                        mHardwareNumber.setSelection(s.length() - 1);
                    if (number.length() == 1 && ("+").equals(number))
                        mHardwareNumber.setSelection(s.length());
                    // Listeners are notified on every change with a null lastChar, because the key
                    // that was typed is not tracked here.
                    if (mOnModifiedDialledNumber != null)
                        mOnModifiedDialledNumber.onModifiedDialledNumber(
                                getDialledNumber(), null);
                    if (mButtonClickListener != null)
                        mButtonClickListener.onClick();
                }

            });
            mHardwareNumber.setVisibility(View.VISIBLE);

            requestFocusForHardwareKeyboard();
        } else {
            // Keypad mode: each tap appends through addDigit, which notifies
            // OnModifiedDialledNumber, and the value is then forwarded to the click listener.
            mKeyPad.setButtonsBackground(mKeypadButtonBackgroundId);
            mKeyPad.setOnClickKeypadListener(new KeypadView.OnClickKeypadListener() {
                @Override
                public void onClick(String buttonValue) {
                    addDigit(buttonValue);
                    if (mButtonClickListener != null)
                        mButtonClickListener.onClick(buttonValue);
                }
            });
        }
        // The long-press handler is attached to the keypad in both modes.
        if (!disableLongPress) {
            mKeyPad.setOnLongClickKeypadListener(new KeypadView.OnLongClickKeypadListener() {
                @Override
                public boolean onLongClick(String buttonValue) {
                    /* Check some special cases here */
                    boolean consumed = true;
                    // Long-press on 0 adds '+', which addDigit accepts only on an empty number;
                    // otherwise the number stays the same, but the press is still consumed.
                    if ("0".equals(buttonValue)) {
                        addDigit("+");
                    } else if ("1".equals(buttonValue) &&
                            getResources().getBoolean(R.bool.config_feature_show_voicemail_number)) {
                        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(
                                Context.TELEPHONY_SERVICE);
                        String vmNumber = tm.getVoiceMailNumber();
                        // A null or empty voicemail number clears the field and shows a toast
                        // instead.
                        if (vmNumber != null && !vmNumber.equals("")) {
                            setNumber(vmNumber);
                        } else {
                            setNumber("");
                            Toast.makeText(getContext(),
                                    R.string.voicemail_number_missing,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if ("#".equals(buttonValue) &&
                            getResources().getBoolean(R.bool.config_feature_godmode)) {
                        if (mOnGodModeCombo != null)
                            mOnGodModeCombo.onGodModeCombo();
                    } else {
                        // Any other key is forwarded to the click listener and reported as not
                        // consumed by returning false.
                        if (mButtonClickListener != null)
                            mButtonClickListener.onClick(buttonValue);
                        consumed = false;
                    }
                    return consumed;
                }
            });
        }
        mDelete = (ImageButton) view.findViewById(R.id.deleteButton);
        mDelete.setVisibility(disableDeleteButton ? View.GONE : View.VISIBLE);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last character, so "123" becomes "12"; on an empty number only
                // firstDial is reset. Both listeners are notified in either case.
                if (mRawNumber.length() > 0) {
                    setNumber(mRawNumber.substring(0, mRawNumber.length() - 1));
                } else {
                    firstDial = true;
                }
                if (mOnModifiedDialledNumber != null) {
                    mOnModifiedDialledNumber.onModifiedDialledNumber(
                            getDialledNumber(), null);
                }
                if (mButtonClickListener != null) {
                    mButtonClickListener.onClick();
                }
            }
        });
        mDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Empties the number and notifies OnModifiedDialledNumber, then the click
                // listener; returning true consumes the long press.
                clearDialledNumber();
                if (mButtonClickListener != null) {
                    mButtonClickListener.onClick();
                }
                return true;
            }
        });
    }

    /**
     * Stores the number and shows it in the view for the current mode. It notifies no listener
     * itself, so callers do that. In hardware mode, setText also runs the TextWatcher, which
     * copies the text back into mRawNumber and notifies both listeners.
     */
    private void setNumber(String number) {
        mRawNumber = number;
        if (hasHardwareKeyboard()) {
            mHardwareNumber.setText(number);
        } else {
            mNumber.setText(number);
        }
        if (number.equals("")) {
            firstDial = true;
        }
    }

    /**
     * Appends to the current number and reports the new number along with the appended value; a
     * rejected '+' leaves the number unchanged and notifies nobody. For example, "" plus "+" gives
     * "+", while "32" plus "+" is dropped.
     */
    private void addDigit(String appendNumber) {
        // '+' is only accepted as the first character
        if (("+").equals(appendNumber) && mRawNumber.length() == 0
                || !("+").equals(appendNumber)) {
            setNumber(mRawNumber + appendNumber);
            if (mOnModifiedDialledNumber != null) {
                mOnModifiedDialledNumber.onModifiedDialledNumber(
                        getDialledNumber(), appendNumber);
            }
        }
    }

    public String getDialledNumber() {
        return mRawNumber;
    }

    /**
     * Empties the number, which also resets firstDial, then notifies OnModifiedDialledNumber with
     * a null lastChar.
     */
    public void clearDialledNumber() {
        setNumber("");
        if (mOnModifiedDialledNumber != null) {
            mOnModifiedDialledNumber.onModifiedDialledNumber(
                    getDialledNumber(), null);
        }
    }

    public void setDialledNumberTextColor(int color) {
        if (hasHardwareKeyboard()) {
            mHardwareNumber.setTextColor(color);
        } else {
            mNumber.setTextColor(color);
        }
    }

    /**
     * Replaces the number through setNumber without calling the listeners directly.
     */
    public void setDialledNumber(String number) {
        setNumber(number);
    }

    public void setOnGodModeCombo(OnGodModeCombo listener) {
        mOnGodModeCombo = listener;
    }

    public void setOnModifiedDialledNumber(OnModifiedDialledNumber listener) {
        mOnModifiedDialledNumber = listener;
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    /**
     * True only when the captured Configuration reports a keyboard that is not hidden.
     */
    public boolean hasHardwareKeyboard() {
        return config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    /**
     * mHardwareNumber is assigned only when initView ran in hardware mode, so call this only in
     * that mode.
     */
    public void requestFocusForHardwareKeyboard() {
        mHardwareNumber.requestFocus();
    }
}
