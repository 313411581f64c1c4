package be.mt.cherry.supportwizard;

import android.os.AsyncTask;

import be.mt.cherry.activities.SupportWizardActivity;

/**
 * A WizardTask is the basic building block of the support wizard. The task is responsible for
 * checking a specific condition and providing alternative actions to the user if it eventually fails.
 */
public abstract class WizardTask extends AsyncTask<Void, Void, TaskResult> {

    private SupportWizardActivity mActivity;
    private TaskExecutor mTaskExecutor;
    private TaskLinker mTaskLinker;

    /**
     * Must be called before execute. TaskExecutor.runTask does this.
     */
    public void setParams(SupportWizardActivity activity, TaskExecutor taskExecutor, TaskLinker taskLinker) {
        mActivity = activity;
        mTaskExecutor = taskExecutor;
        mTaskLinker = taskLinker;
    }

    public SupportWizardActivity getActivity() {
        return mActivity;
    }

    public TaskExecutor getTaskExecutor() {
        return mTaskExecutor;
    }

    public TaskLinker getTaskLinker() {
        return mTaskLinker;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);

        // The next task is polled before the state is checked, so it is consumed even when the
        // wizard then finishes.
        Class<? extends WizardTask> nextTask = mTaskExecutor.getNextTask();
        // Any state other than SUCCEEDED ends the wizard with this result. A null result throws
        // NullPointerException here.
        if (nextTask != null && (result.state == TaskState.SUCCEEDED)) {
            mTaskExecutor.runTask(nextTask);
        } else {
            mTaskExecutor.onWizardFinished(result);
        }
    }

}
