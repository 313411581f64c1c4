package be.mt.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone keypad of four rows of three buttons. Each button shows and reports its own key value
 * ("0"-"9", "*" or "#") to the keypad listeners.
 */
public class KeypadView extends LinearLayout {

    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"*", "0", "#"}
    };

    private final List<Button> mButtons = new ArrayList<Button>();
    private OnClickKeypadListener mOnClickKeypadListener;
    private OnLongClickKeypadListener mOnLongClickKeypadListener;

    public interface OnClickKeypadListener {
        public void onClick(String buttonValue);
    }

    public interface OnLongClickKeypadListener {
        /**
         * @return true when the long press was consumed.
         */
        public boolean onLongClick(String buttonValue);
    }

    public KeypadView(Context context) {
        super(context);
        initView();
    }

    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            for (String key : keys) {
                Button button = new Button(getContext());
                button.setText(key);
                // The tag carries the value handed to the listeners.
                button.setTag(key);
                button.setOnClickListener(mButtonClickListener);
                button.setOnLongClickListener(mButtonLongClickListener);
                row.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                mButtons.add(button);
            }
        }
    }

    /**
     * Puts the given drawable resource behind every button. 0 keeps the default background.
     */
    public void setButtonsBackground(int resId) {
        if (resId != 0) {
            for (Button button : mButtons) {
                button.setBackgroundResource(resId);
            }
        }
    }

    public void setOnClickKeypadListener(OnClickKeypadListener listener) {
        mOnClickKeypadListener = listener;
    }

    public void setOnLongClickKeypadListener(OnLongClickKeypadListener listener) {
        mOnLongClickKeypadListener = listener;
    }

    private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnClickKeypadListener != null) {
                mOnClickKeypadListener.onClick((String) v.getTag());
            }
        }
    };

    private final View.OnLongClickListener mButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Without a listener the long press is not consumed, so the click still follows.
            return mOnLongClickKeypadListener != null
                    && mOnLongClickKeypadListener.onLongClick((String) v.getTag());
        }
    };
}
