/*
 * A DialogFragment that makes its dialog window fullscreen when the view is created and forwards
 * dismiss and cancel events to optional listeners of its own interface types. The view it returns
 * is whatever mDialogView holds, and setupContent can place mContentView in that view's custom
 * panel. show adds the fragment through its own transaction, so the commit can happen after state
 * is saved.
 */
package be.mt.corelib.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import be.mt.cherry.R;
import be.mt.corelib.util.DebugLog;

@SuppressWarnings("deprecation")
public class BlackScreenDialogFragment extends DialogFragment {

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

    /**
     * Uses dismissAllowingStateLoss so the click still closes the dialog after the activity has
     * saved its state.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAllowingStateLoss();
        }
    };

    /**
     * Either listener may be null, in which case that event is not forwarded.
     */
    private OnDismissListener cherryDismissListener;
    private OnCancelListener cancelListener;

    private View mDialogView;
    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getDialog() is dereferenced here, so this relies on the fragment being shown as a
        // dialog.
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return mDialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base handling runs before the listener is told.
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

    public void setOnDismissListener(OnDismissListener listener) {
        cherryDismissListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * Sets up the content area.
     */
    private void setupContent() {
        View contentPanel = mDialogView.findViewById(R.id.contentPanel);
        View customPanel = mDialogView.findViewById(R.id.customPanel);

        // customPanel and customLayout are the same view, found twice. The content view goes in at
        // full width and wrapped height, and addView throws if that view already has a parent.
        FrameLayout customLayout = (FrameLayout) mDialogView
                .findViewById(R.id.customPanel);
        if (mContentView != null) {
            // Customized content
            customPanel.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.GONE);

            customLayout.addView(mContentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Every wrapped button reports BUTTON_POSITIVE as the which argument, together with the
     * current dialog, whichever button was clicked.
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
        // The commit allows state loss. An IllegalStateException from the transaction is logged
        // rather than thrown, and the dialog is then not shown.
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
