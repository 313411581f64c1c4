/*
 * Receives progress: a new row per task, result updates, and the final outcome.
 */
package be.mt.cherry.supportwizard;

public interface TaskListener {

    void onCreateWizardItem(TaskLinker taskLinker, TaskState state);
    void onUpdateWizardItem(TaskLinker taskLinker, TaskResult result);
    void onWizardFinished(TaskResult result);

}
