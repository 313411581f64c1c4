package be.mt.cherry.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.logging.LogDBHelper;
import be.mt.cherry.logging.LogUploader;
import be.mt.cherry.logging.SupportWizardSummary;
import be.mt.cherry.logging.SupportWizardSummaryFactory;
import be.mt.cherry.supportwizard.TaskAction;
import be.mt.cherry.supportwizard.TaskExecutor;
import be.mt.cherry.supportwizard.TaskLinker;
import be.mt.cherry.supportwizard.TaskListener;
import be.mt.cherry.supportwizard.TaskResult;
import be.mt.cherry.supportwizard.TaskState;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.DialogFragmentUtil;

import java.util.HashMap;

public class SupportWizardActivity extends SherlockBaseActivity {
  private static final String FRAGMENT_RETRY_DIALOG = "fragmentRetryDialog";
  private static final String FRAGMENT_CONTACT_SUPPORT_DIALOG = "fragmentContactSupportDialog";
  /**
   * onActivityResult shows the retry dialog for this request code, whatever the result code is.
   */
  public static final int RETRY_WIZARD_REQUEST_CODE = 1337;

  private LinearLayout mResultContainer;
  private TaskExecutor mTaskExecutor;
  /**
   * Holds the title of the last task that ended SUCCEEDED_OK or FAILED. A later one overwrites an
   * earlier one. It stays empty if no task reached either state.
   */
  private String mFailedTestName = "";

  /**
   * Keep track of the current wizard items, by linking the taskLinker (map key) to the item
   * (map value)
   */
  private HashMap<TaskLinker, View> mWizardItems;

  /**
   * Lock the screen and/or turn the screen on when needed by the wizard
   */
  private PowerManager.WakeLock mScreenLock;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.supportwizard);
    // The map must exist before the wizard starts, because listener callbacks store items in it.
    mWizardItems = new HashMap<TaskLinker, View>();
    mResultContainer = (LinearLayout) findViewById(R.id.results_layout);

    // The lock is held only while startWizard runs. onDestroy releases it again, guarded by
    // isHeld.
    acquireScreenLock();

    mTaskExecutor = new TaskExecutor(this);
    // The listener is registered before startWizard so the first wizard item callbacks reach it.
    mTaskExecutor.addTaskListener(new MyTaskListener());
    mTaskExecutor.startWizard();

    releaseScreenLock();
  }

  /**
   * Update the text of a wizard item
   *
   * @param item
   *          the wizard item to update
   * @param text
   *          the text to update with
   */
  private void updateText(final View item, final String text) {
    TextView title = (TextView) item.findViewById(R.id.result_title);
    title.setText(text);
  }

  /**
   * Update the indicator of a wizard item based on the new {@link TaskState}
   *
   * @param taskLinker
   *          The taskLinker from which the update comes
   * @param item
   *          The wizard item to update
   * @param state
   *          the new {@link TaskState}
   */
  private void updateIndicator(final TaskLinker taskLinker, final View item, final TaskState state) {
    ImageView image = (ImageView) item.findViewById(R.id.result_image);
    ProgressBar progress = (ProgressBar) item.findViewById(R.id.result_progress);
    TextView subTitle = (TextView) item.findViewById(R.id.result_subtitle);
    subTitle.setVisibility(View.VISIBLE);
    // If subText stays empty, the subtitle is hidden at the end of this method.
    String subText = "";

    switch (state) {
    case IN_PROGRESS:
      progress.setVisibility(View.VISIBLE);
      image.setVisibility(View.GONE);
      break;
    case SUCCEEDED:
      progress.setVisibility(View.GONE);
      image.setVisibility(View.VISIBLE);
      image.setImageDrawable(this.getResources().getDrawable(R.drawable.doctor_indicators_good));
      // A resource id of 0 means the linker has no message for this state.
      if (taskLinker.getMessageGood() != 0) {
        subText = getString(taskLinker.getMessageGood());
      }
      break;
    case SUCCEEDED_OK:
      progress.setVisibility(View.GONE);
      image.setVisibility(View.VISIBLE);
      image.setImageDrawable(this.getResources().getDrawable(R.drawable.doctor_indicators_ok));

      if (taskLinker.getMessageOk() != 0) {
        subText = getString(taskLinker.getMessageOk());
      }

      // SUCCEEDED_OK also records the test name, so it can become the failedTestName of a summary.
      mFailedTestName = getString(taskLinker.getTitleResId());
      break;
    case FAILED:
      progress.setVisibility(View.GONE);
      image.setVisibility(View.VISIBLE);
      image.setImageDrawable(this.getResources().getDrawable(R.drawable.doctor_indicators_bad));
      // only show subtitle when there is a message
      if (taskLinker.getMessageBad() != 0) {
        subText = getString(taskLinker.getMessageBad());
      }
      mFailedTestName = getString(taskLinker.getTitleResId());
      break;
    default:
      break;
    }

    if (!TextUtils.isEmpty(subText)) {
      subTitle.setText(subText);
    } else {
      subTitle.setVisibility(View.GONE);
    }
  }

  /**
   * Shows a task's action as a button below the results; a tap runs it (once, as an AsyncTask can).
   */
  private void addActionButton(final TaskAction action) {
    if (action != null) {
      Button button = new Button(this);
      button.setText(action.getButtonText());
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          v.setEnabled(false);
          action.execute();
        }
      });
      mResultContainer.addView(button);
    }
  }

  /**
   * Shows a Dialog when the wizard has failed. Asks the user to try again.
   */
  public void showRetryDialog() {
    final CherryDialogFragment d = DialogFragmentUtil.createCherryDialog(getString(R.string.wizard_dialog_retry_title),
        getString(R.string.wizard_dialog_retry_message));
    d.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (d != null) {
          d.dismissAllowingStateLoss();
        }

        // restart supportwizard.
        finish();
        startActivity(new Intent(SupportWizardActivity.this, SupportWizardActivity.class));
      }
    });
    // A null listener makes "no" just close the dialog.
    d.setNegativeButton(getString(android.R.string.no), null);
    d.show(getSupportFragmentManager(), FRAGMENT_RETRY_DIALOG);
  }

  /**
   * Shows the dialog that asks the user to contact support.
   */
  public void showContactSupportDialog() {
    final CherryDialogFragment dialog = DialogFragmentUtil.createCherryOkDialog(getApplicationContext(),
        getString(R.string.wizard_dialog_support_title), getString(R.string.wizard_dialog_support_message));
    dialog.show(getSupportFragmentManager(), FRAGMENT_CONTACT_SUPPORT_DIALOG);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    if (requestCode == RETRY_WIZARD_REQUEST_CODE) {
      // Show the dialog asking to try again.
      showRetryDialog();
    }
  }

  @Override
  protected void onDestroy() {
    // Be sure to cancel the running task (if this activity was active and got killed)
    if (mTaskExecutor.getCurrentTask() != null) {
      mTaskExecutor.getCurrentTask().cancel(false);
    }

    releaseScreenLock();
    super.onDestroy();
  }

  /**
   * Keep screen alive while in support wizard
   */
  private void acquireScreenLock() {
    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    if (pm != null) {
      // FULL_WAKE_LOCK keeps the screen on. ACQUIRE_CAUSES_WAKEUP turns the screen on when the
      // lock is acquired. ON_AFTER_RELEASE keeps it on a little longer after release.
      mScreenLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
          | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
      if (mScreenLock != null) {
        mScreenLock.acquire();
      }
    }
  }

  private void releaseScreenLock() {
    // The isHeld check lets this run both at the end of onCreate and in onDestroy.
    if (mScreenLock.isHeld()) {
      mScreenLock.release();
    }
  }

  /**
   * This Task will send the summary of the supportwizard to the platform in a separated thread. If
   * the sending fails, the summary is added to a local database.
   */
  class SendSummaryTask extends AsyncTask<TaskResult, Void, Void> {
    @Override
    protected Void doInBackground(TaskResult... results) {
      // Only the first result is used. onWizardFinished executes the task with exactly one.
      TaskResult result = results[0];
      SupportWizardSummary summary = SupportWizardSummaryFactory.createSupportWizardSummary(SupportWizardActivity.this);
      // This reads the name left by the latest updateIndicator call.
      summary.failedTestName = mFailedTestName;
      summary.extraFailedInfo = result.message;

      try {
        LogUploader.sendSupportWizardSummaryToServer(SupportWizardActivity.this, summary);
        DebugLog.d(DebugLog.LogCategory.Default, "Sending of SupportWizardSummary successful");
      } catch (Exception e) {
        DebugLog.d(DebugLog.LogCategory.Default, "Error when sending SupportwizardSummary, caching for later", e);
        LogDBHelper.get(SupportWizardActivity.this).addSupportWizardSummary(summary);
      }

      return null;
    }
  }

  private class MyTaskListener implements TaskListener {
    @Override
    public void onCreateWizardItem(final TaskLinker taskLinker, final TaskState state) {
      // The layout is inflated without a parent, so layout params are supplied explicitly when the
      // item is added.
      View item = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
          R.layout.supportwizard_item, null);
      updateText(item, getString(taskLinker.getTitleResId()));
      updateIndicator(taskLinker, item, state);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      mResultContainer.addView(item, params);
      // Items are keyed by linker. An update for a linker that is not in the map is ignored in
      // onUpdateWizardItem.
      mWizardItems.put(taskLinker, item);
    }

    @Override
    public void onUpdateWizardItem(final TaskLinker taskLinker, final TaskResult result) {
      View item = mWizardItems.get(taskLinker);
      if (item != null) {
        updateIndicator(taskLinker, item, result.state);
      }
    }

    @Override
    public void onWizardFinished(TaskResult result) {
      addActionButton(result.action);
      addActionButton(result.secondaryAction);
      // A summary is sent only for a FAILED wizard. SUCCEEDED and SUCCEEDED_OK finishes send
      // nothing.
      if (result.state == TaskState.FAILED) {
        if (result.exception != null) {
          DebugLog.w("Testcall finished with an error", result.exception);
        }

        // it was a failed wizard
        // (named here: the failed task's item, which sets the name too, is updated after this call)
        mFailedTestName = getString(result.taskLinker.getTitleResId());
        new SendSummaryTask().execute(result);
      }
    }
  }
}
