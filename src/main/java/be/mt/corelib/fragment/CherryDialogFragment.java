/*
 * A dialog fragment configured through setters before it is shown: title, title color and image,
 * message, indeterminate progress, a custom content view, up to three buttons, and dismiss and
 * cancel listeners. onCreateView inflates cherry_dialog and applies those settings in the order
 * title, content, buttons. Setter calls made after the view exists therefore do not change what is
 * displayed. A button with text but no listener dismisses the dialog, while one with a listener
 * only calls it.
 */
package be.mt.corelib.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.MultiThreadUriImageLoader;

@SuppressWarnings("deprecation")
public class CherryDialogFragment extends DialogFragment {
    private CharSequence mTitle;
    /**
     * -1 means no title image; any other value is shown as a resource and requires mTitleImageUri
     * as well.
     */
    private int mTitleImage = -1;
    /**
     * -1 keeps the layout's text color, so a color whose int value is -1 (opaque white) cannot be
     * applied through setTitleColor.
     */
    private int mTitleColor = -1;
    private Uri mTitleImageUri;
    private CharSequence mMessage;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    /**
     * A null text hides the matching button.
     */
    private String positiveText;
    private String negativeText;
    private String neutralText;

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

    /**
     * Default click action for buttons that have text but no listener; it closes the dialog even
     * after the activity has saved its state.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAllowingStateLoss();
        }
    };

    private OnDismissListener cherryDismissListener;
    private OnCancelListener cancelListener;

    private View mDialogView;
    private boolean mShowProgress;
    private View mContentView;
    /**
     * Set only by setupButtons, so it stays null until onCreateView has run.
     */
    private Button positiveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.cherry_dialog, container);
        // Requested before DialogFragment installs the returned view as the dialog's content,
        // because window features must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_full_holo_dark);

        // Each step reads mDialogView, so all three must follow the inflate; setupButtons also
        // fills positiveButton.
        setupTitle();
        setupContent();
        setupButtons();

        return mDialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (cherryDismissListener != null) {
            cherryDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    /**
     * The resource is shown at once, and the URI is then passed to MultiThreadUriImageLoader for
     * the same view. Both are needed, since setupTitle calls toString on the URI.
     */
    public void setTitleImage(int defaultImageRessource, Uri imageToLoad) {
        mTitleImage = defaultImageRessource;
        mTitleImageUri = imageToLoad;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener onClickListener) {
        positiveText = text;
        positiveListener = onClickListener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener onClickListener) {
        negativeText = text;
        negativeListener = onClickListener;
    }

    public void setNeutralButton(String text, DialogInterface.OnClickListener onClickListener) {
        neutralText = text;
        neutralListener = onClickListener;
    }

    public void setContentView(View v) {
        mContentView = v;
    }

    /**
     * With no message, turning this on still shows the message panel, with empty text and the
     * progress bar.
     */
    public void setShowIndeterminateProgress(boolean showProgress) {
        mShowProgress = showProgress;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        cherryDismissListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    /**
     * An hack-y easy way to get to the positive button of the dialog.
     *
     * @return the positive button if the dialog view was created, 'null' otherwise
     */
    public Button getPositiveButton() {
        return positiveButton;
    }

    /**
     * Sets up the title before showing the dialog.
     */
    private void setupTitle() {
        // A null or zero-length title hides the whole top panel.
        if ((mTitle != null) && (mTitle.length() > 0)) {
            TextView titleView = (TextView) mDialogView.findViewById(R.id.title);
            titleView.setText(mTitle);
            if (mTitleColor != -1) {
                titleView.setTextColor(mTitleColor);
            }
        } else {
            // no title
            mDialogView.findViewById(R.id.topPanel).setVisibility(View.GONE);
        }

        if (mTitleImage != -1) {
            ImageView titleImg = (ImageView) mDialogView.findViewById(R.id.titleImage);
            titleImg.setImageResource(mTitleImage);
            titleImg.setVisibility(View.VISIBLE);
            // mTitleImageUri must be non-null whenever mTitleImage is set, or this dereference
            // fails.
            titleImg.setTag(mTitleImageUri.toString());
            MultiThreadUriImageLoader multiThreadUriImageLoader = new MultiThreadUriImageLoader(getActivity()
                    .getContentResolver());
            multiThreadUriImageLoader.loadImage(mTitleImageUri, titleImg);
        }
    }

    /**
     * Sets up the content area before showing the dialog.
     */
    private void setupContent() {
        View contentPanel = mDialogView.findViewById(R.id.contentPanel);
        View customPanel = mDialogView.findViewById(R.id.customPanel);

        FrameLayout customLayout = (FrameLayout) mDialogView
                .findViewById(R.id.customPanel);
        // A custom view wins over a message or progress; with neither, the content area is hidden
        // entirely. The custom view is added at full width and wrapped height and must not already
        // have a parent.
        if (mContentView != null) {
            // Customized content
            customPanel.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.GONE);

            customLayout.addView(mContentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if ((mMessage == null) && !mShowProgress) {
            // no content
            customPanel.setVisibility(View.GONE);
            contentPanel.setVisibility(View.GONE);
        } else {
            // show message
            customPanel.setVisibility(View.GONE);
            contentPanel.setVisibility(View.VISIBLE);
            updateMessageView();
        }
    }

    private void updateMessageView() {
        TextView messageView = (TextView) mDialogView.findViewById(R.id.message);
        messageView.setText(mMessage);
        if (mShowProgress) {
            mDialogView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the buttons before showing the dialog.
     */
    private void setupButtons() {
        // Counts the buttons that have text; the count only decides whether the dividers are
        // hidden below.
        int visibleButtons = 0;

        View neutralDivider = mDialogView.findViewById(R.id.neutral_button_divider);
        View negativeDivider = mDialogView.findViewById(R.id.negative_button_divider);

        Button negativeButton = (Button) (mDialogView.findViewById(R.id.negative_button));
        if (negativeText != null) {
            visibleButtons++;
            negativeButton.setText(negativeText);
            // A null listener makes the click dismiss the dialog. A set listener is only called,
            // so the dialog stays open unless the listener closes it.
            if (negativeListener == null) {
                negativeButton.setOnClickListener(dismissListener);
            } else {
                wrapListener(negativeButton, negativeListener);
            }
        } else {
            negativeButton.setVisibility(View.GONE);
            // The divider lookups return null when the layout has no such view, hence the checks.
            if (negativeDivider != null) {
                negativeDivider.setVisibility(View.GONE);
            }
        }

        Button neutralButton = (Button) (mDialogView.findViewById(R.id.neutral_button));
        if (neutralText != null) {
            visibleButtons++;
            neutralButton.setText(neutralText);
            if (neutralListener == null) {
                neutralButton.setOnClickListener(dismissListener);
            } else {
                wrapListener(neutralButton, neutralListener);
            }
        } else {
            neutralButton.setVisibility(View.GONE);
            if (neutralDivider != null) {
                neutralDivider.setVisibility(View.GONE);
            }
        }

        // Kept in a field so getPositiveButton can return it; the positive button has no divider
        // of its own to hide.
        positiveButton = (Button) (mDialogView.findViewById(R.id.positive_button));
        if (positiveText != null) {
            visibleButtons++;
            positiveButton.setText(positiveText);
            if (positiveListener == null) {
                positiveButton.setOnClickListener(dismissListener);
            } else {
                wrapListener(positiveButton, positiveListener);
            }
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        // With no button text at all, the whole button panel is hidden rather than left empty.
        if ((positiveText == null) && (negativeText == null)
                && (neutralText == null)) {
            mDialogView.findViewById(R.id.buttonPanel).setVisibility(
                    View.GONE);
        }

        // Hide the dividers when only one button is shown, or on ICS and later
        if ((visibleButtons == 1) || !VersionHelper.isPreICS()) {
            if (negativeDivider != null) {
                negativeDivider.setVisibility(View.GONE);
            }
            if (neutralDivider != null) {
                neutralDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every wrapped button reports BUTTON_POSITIVE as the which argument, together with the
     * current dialog, whichever of the three was clicked.
     */
    private void wrapListener(Button button,
                              final DialogInterface.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added after the activity has saved its state.
        // If the transaction throws IllegalStateException, it is logged and the dialog is not
        // shown.
        try {
            final FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft
                    .commitAllowingStateLoss(); // allow the state to be
            // lost for these dialogs
        } catch (IllegalStateException e) {
            DebugLog
                    .e(
                            DebugLog.LogCategory.Testing,
                            "Caught IllegalStateException in CherryDialogFragment.show() (Activity has been destroyed)",
                            e);
        }
    }
}
