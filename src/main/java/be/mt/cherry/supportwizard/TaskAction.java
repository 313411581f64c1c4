package be.mt.cherry.supportwizard;

import android.os.AsyncTask;

import be.mt.cherry.activities.SupportWizardActivity;

/**
 * TaskActions are shown as buttons in the TaskAction UI.
 */
public abstract class TaskAction extends AsyncTask<Void, Void, Boolean> {

    /**
     * Kept so subclasses can reach the wizard screen. The Boolean result is the action's outcome.
     */
    protected final SupportWizardActivity activity;

    public TaskAction(SupportWizardActivity activity) {
        this.activity = activity;
    }

    /**
     * @return localized text for the button.
     */
    public abstract String getButtonText();


}
