/*
 * Builds a dialog from the cherry_dialog layout. Its setters only record the title, message,
 * content and button settings, and onCreate applies them, so configuration has to happen before
 * the dialog is first created. setupTitle, setupContent and setupButtons each hide the panels that
 * have nothing to show. setupButtons also fills the button fields that setTermsAndConErrorDialog
 * and the enable methods act on later. Subclasses add their own setup in onCreated, which runs
 * after all of this.
 */
package be.mt.cherry.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.helper.VersionHelper;

/**
 * custom implementation of an AlertDialog
 *
 */
@SuppressWarnings("deprecation")
public class CherryDialog extends Dialog {

  /**
   * Values accepted by setEnablePositiveButton and setEnableNegativeButton; any other value leaves
   * the button unchanged.
   */
  public static final int ENABLE = 1;
  public static final int DISABLE = 2;

  private final Context context;
  private CharSequence title;
  private CharSequence message;
  private View content;
  /**
   * -1 means no layout resource is set; any other value takes precedence over a custom view and
   * over the message.
   */
  private int layoutResId = -1;
  private String neutralText;
  private String negativeText;
  private String positiveText;
  private DialogInterface.OnClickListener neutralListener;
  private DialogInterface.OnClickListener negativeListener;
  private DialogInterface.OnClickListener positiveListener;
  private Button neutralButton;
  private Button negativeButton;
  private Button positiveButton;
  private boolean showProgress;


  /**
   * Default click handler for buttons configured without a listener: it closes the dialog.
   */
  private View.OnClickListener dismissListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      dismiss();
    }
  };

  public CherryDialog(Context context) {
    super(context);
    // The background is set here in the constructor, before onCreate builds the content.
    this.getWindow().setBackgroundDrawableResource(R.drawable.dialog_full_holo_dark);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Android only accepts requestWindowFeature before content is set, so it has to precede
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.cherry_dialog);
    // The dialog fills the screen width, and its height follows the content.
    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    // setup
    setupTitle();
    setupContent();
    // setupButtons assigns the button fields, so methods that touch them only work once this has
    // run.
    setupButtons();

    // hook for subclasses
    onCreated();
  }



  // set title/content/button dependent on configuration
  private void setupContent() {
    // customPanel and custom are the same view, once as a View and once as a FrameLayout.
    // Precedence is layout resource, then custom view, then message or progress; with none of
    // these, both panels are hidden.
    View contentPanel = findViewById(R.id.contentPanel);
    View customPanel = findViewById(R.id.customPanel);
    FrameLayout custom = (FrameLayout) findViewById(R.id.customPanel);
    if (layoutResId != -1) {
      // content via resource id
      customPanel.setVisibility(View.VISIBLE);
      contentPanel.setVisibility(View.GONE);
      // The layout is inflated fresh here, and addView supplies full width and wrap-content
      // height.
      custom.addView(getContentView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    } else if (content != null) {
      // custom content view
      customPanel.setVisibility(View.VISIBLE);
      contentPanel.setVisibility(View.GONE);
      custom.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    } else if (message != null || showProgress) {
      // simple message content
      customPanel.setVisibility(View.GONE);
      contentPanel.setVisibility(View.VISIBLE);
      updateMessageView();
    } else {
      // no content
      customPanel.setVisibility(View.GONE);
      contentPanel.setVisibility(View.GONE);
    }

  }

  /**
   * Inflating with a null parent drops the root's XML layout params, which is why the caller
   * passes its own.
   */
  private View getContentView() {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return inflater.inflate(layoutResId, null);
  }

  private void updateMessageView() {
    TextView tv = (TextView) findViewById(R.id.message);
    tv.setText(message);

    // The progress bar is only ever shown here; whether it starts hidden depends on the layout.
    if (showProgress) {
      findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
    }
  }

  private void setupTitle() {
    TextView titleTxt = (TextView) findViewById(R.id.title);
    // A null title hides the whole top panel, not just the text.
    if (title != null) {
      titleTxt.setText(title);
    } else {
      // hide the title bar
      findViewById(R.id.topPanel).setVisibility(View.GONE);
    }

  }

  // set title/content/button dependent on configuration
  private void setupButtons() {

    // Counts the buttons that have text; used below to drop dividers when only one button shows.
    int visibleButtonCount = 0;

    View neutralDivider = findViewById(R.id.neutral_button_divider);
    View negativeDivider = findViewById(R.id.negative_button_divider);

    // negative
    negativeButton = (Button) findViewById(R.id.negative_button);
    if (negativeText != null) {
      visibleButtonCount++;
      negativeButton.setText(negativeText);

      // With no listener the button only dismisses; a given listener is called instead, and the
      // dialog stays open unless that listener dismisses it.
      if (negativeListener == null) {
        // default behaviour
        negativeButton.setOnClickListener(dismissListener);
      } else {
        // custom behaviour
        wrapListener(negativeButton, negativeListener);
      }
    } else {
      // hide button + divider
      negativeButton.setVisibility(View.GONE);
      // The divider may be absent from the layout, hence the null check.
      if (negativeDivider != null) {
        negativeDivider.setVisibility(View.GONE);
      }
    }

    //neutral
    neutralButton = (Button) findViewById(R.id.neutral_button);
    if (neutralText != null) {
      visibleButtonCount++;
      neutralButton.setText(neutralText);

      if (neutralListener == null) {
        // default behaviour
        neutralButton.setOnClickListener(dismissListener);
      } else {
        // custom behaviour
        wrapListener(neutralButton, neutralListener);
      }
    } else {
      // hide button + divider
      neutralButton.setVisibility(View.GONE);
      if (neutralDivider != null) {
        neutralDivider.setVisibility(View.GONE);
      }
    }

    // positive
    positiveButton = (Button) findViewById(R.id.positive_button);
    // The positive button has no divider of its own to hide.
    if (positiveText != null) {
      visibleButtonCount++;
      positiveButton.setText(positiveText);

      if (positiveListener == null) {
        // default behaviour
        positiveButton.setOnClickListener(dismissListener);
      } else {
        // custom behaviour
        wrapListener(positiveButton, positiveListener);
      }

    } else {
      // hide button
      positiveButton.setVisibility(View.GONE);
    }

    // hide button panel if no button is visible...
    if (positiveText == null && negativeText == null && neutralText == null) {
      findViewById(R.id.buttonPanel).setVisibility(View.GONE);
    }

    // Example: two buttons on a device where isPreICS() is true keep their dividers; a single
    // button, or any number of buttons when isPreICS() is false, removes both.
    if (visibleButtonCount == 1 || !VersionHelper.isPreICS()) {
      // remove divider between buttons...
      if (negativeDivider != null) {
        negativeDivider.setVisibility(View.GONE);
      }
      if (neutralDivider != null) {
        neutralDivider.setVisibility(View.GONE);
      }

    }
  }

  /**
   * Hides the positive button and labels the negative button "ok".
   */
  public void setTermsAndConErrorDialog(){
    // Uses positiveButton and negativeButton as assigned in setupButtons, so it only works after
    // onCreate has run.
    positiveButton.setVisibility(View.GONE);
    negativeButton.setText("ok");
  }
  /**
   * subclasses can use this method to setup dialog items
   */
  public void onCreated() {
  }

  // DIALOG SETTINGS

  @Override
  public void setTitle(CharSequence title) {
    // Overrides Dialog.setTitle without calling super: the title is only stored and then shown by
    // setupTitle, so it must be set before onCreate.
    this.title = title;
  }

  @Override
  public void setTitle(int titleResID) {
    // The resource overloads resolve their string immediately through the constructor's context.
    setTitle(context.getString(titleResID));
  }

  public void setMessage(CharSequence message) {
    this.message = message;
  }

  public void setMessage(int messageResID) {
    setMessage(context.getString(messageResID));
  }

  public void setContent(int layoutResID) {
    this.layoutResId = layoutResID;
  }

  /**
   * Ignored when a layout resource id is also set.
   */
  public void setView(View content) {
    this.content = content;
  }

  public void setPositiveButton(int textResID, DialogInterface.OnClickListener listener) {
    setPositiveButton(context.getString(textResID), listener);
  }

  public void setNegativeButton(int textResID, DialogInterface.OnClickListener listener) {
    setNegativeButton(context.getString(textResID), listener);
  }

  public void setNeutralButton(int textResID, DialogInterface.OnClickListener listener) {
    setNeutralButton(context.getString(textResID), listener);
  }

  /**
   * A null text hides this button; the listener may be null, in which case the button dismisses.
   */
  public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
    this.positiveText = text;
    this.positiveListener = listener;
  }

  public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
    this.negativeText = text;
    this.negativeListener = listener;
  }

  public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
    this.neutralText = text;
    this.neutralListener = listener;
  }

  /**
   * Also makes the message panel visible when message is null, unless a layout resource or custom
   * view is set.
   */
  public void setShowIndeterminateProgress(boolean showIndeterminateProgress) {
    this.showProgress = showIndeterminateProgress;
  }


  /**
   * calls the given {@link DialogInterface.OnClickListener} with -1 when the button is clicked.
   */
  private void wrapListener(Button button, final DialogInterface.OnClickListener listener) {
    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        listener.onClick(CherryDialog.this, -1);
      }
    });
  }

  /**
   * Must be called after onCreate, since positiveButton is null before then.
   */
  public void setEnablePositiveButton(final int enable){
    switch (enable) {
      case ENABLE:
        positiveButton.setEnabled(true);
        break;

      case DISABLE:
        positiveButton.setEnabled(false);
        break;
    }
  }

  public void setEnableNegativeButton(final int enable){
    switch (enable) {
      case ENABLE:
        negativeButton.setEnabled(true);
        break;

      case DISABLE:
        negativeButton.setEnabled(false);
        break;
    }
  }
}
