package be.mt.cherry.supportwizard;

import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.util.DebugLog;

import java.util.HashMap;
import java.util.Queue;

/**
 * Runs each TaskLinker's subtasks in queue order and reports progress to the single registered
 * TaskListener.
 */
public class TaskExecutor {

    private Queue<TaskLinker> mTasks;
    private Queue<Class<? extends WizardTask>> mSubTasks;
    private SupportWizardActivity mActivity;
    private TaskListener mTaskListener;
    private TaskLinker mCurrentTaskLinker;
    private WizardTask mCurrentTask;
    /**
     * Starts at -1 so the first linker, whose id can be 0, always counts as a new item.
     */
    private int mPrevAddTaskId = -1;
    private int mPrevUpdateTaskId = -1;
    private int mUpdateTaskCounter = 0;
    protected HashMap<Class<? extends WizardTask>,TaskResult> mTaskResults;

    public TaskExecutor(SupportWizardActivity activity) {
        mActivity = activity;
        // The application must be a BaseApplication, otherwise this cast throws
        // ClassCastException.
        TaskProvider task = ((BaseApplication) (activity.getApplication())).getTask();
        mTasks = task.getTasks();
        mTaskResults = new HashMap<>();
    }

    /**
     * Retrieve the current (running) task
     */
    public WizardTask getCurrentTask() {
        return mCurrentTask;
    }

    /**
     * Retrieve the next task in the queue.
     *
     * @return null if the there are no more tasks.
     */
    public Class<? extends WizardTask> getNextTask() {
        // Polling consumes the task, so a returned class that is never run is skipped for good. If
        // a linker has an empty subtask queue, this returns null while other linkers remain, and
        // the wizard ends there.
        Class<? extends WizardTask> t;
        if (mTasks.isEmpty()) {
            // The remaining tasks from initial queue are handled, so move on to the sub tasks
            if (mSubTasks != null && !mSubTasks.isEmpty()) {
                t = mSubTasks.poll();
            } else {
                t = null;
            }
        } else {
            // The Queue is not empty, so first check if all sub tasks of the current task are
            // handled. If so, move on and retrieve the next task from the Queue.
            if (mSubTasks == null || (mSubTasks != null && mSubTasks.isEmpty())) {
                mCurrentTaskLinker = mTasks.poll();
                mSubTasks = mCurrentTaskLinker.getSubTasks();
                t = mSubTasks.poll();
            } else {
                t = mSubTasks.poll();
            }
        }
        return t;
    }

    /**
     * Start a task.
     *
     * @param taskClass The task to start.
     */
    public void runTask(Class<? extends WizardTask> taskClass) {
        WizardTask task = null;
        try {
            // Needs an accessible no-argument constructor. If creation fails, the error is only
            // logged, nothing runs and no finish callback follows.
            task = taskClass.newInstance();
            task.setParams(mActivity, this, mCurrentTaskLinker);
            mCurrentTask = task;
            // An AsyncTask can execute only once, which is why every run creates a new instance.
            task.execute();
        } catch (InstantiationException e) {
            DebugLog.e("Exception while trying to run " + taskClass.getSimpleName(), e);
        } catch (IllegalAccessException e) {
            DebugLog.e("Exception while trying to run " + taskClass.getSimpleName(), e);
        }
    }

    /**
     * Starts the task queue.
     */
    public void startWizard() {

        // Throws NullPointerException if the provider returned an empty queue. The first task is
        // run here directly, not through getNextTask.
        mCurrentTaskLinker = mTasks.poll();
        mSubTasks = mCurrentTaskLinker.getSubTasks();

        Class<? extends WizardTask> firstTask = mSubTasks.poll();
        runTask(firstTask);
    }

    public void addWizardItem(TaskLinker taskLinker, TaskState state) {

        /*
            A bit a messy situation:
            - previous task Id is checked to know if we can start / add a new task
                - problem: in case the tasks aren't handled in same manner as they were added,
                  previous task Id never will be matched, resulting in multiple added tasks
        */

        if (mTaskListener != null) {
            int currentTaskId = taskLinker.getId();
            // Only back-to-back calls with the same id are suppressed. Ids 0, 1, 0 create three
            // items.
            if (currentTaskId != mPrevAddTaskId) {
                mTaskListener.onCreateWizardItem(taskLinker, state);
                mPrevAddTaskId = currentTaskId;
            }
        }
    }

    public void updateWizardItem(TaskLinker taskLinker, Class<? extends WizardTask> action, TaskResult result) {

        // Store the task result
        mTaskResults.put(action, result);

        /*
            Current task id is compared with previous id. If they don't match, the current task item
            gets a new row.
            When all subtasks of a task are handled, the counter is reset to 0 and the item is
            updated. A failed subtask updates the item right away.
        */
        int currentTaskId = taskLinker.getId();
        // Example with size 3: the first two calls raise the counter to 1 and 2, and the third
        // resets it and updates the item. A FAILED result updates the item at once.
        int size = taskLinker.getSize();
        if (mTaskListener != null) {
            if (size > 1) {

                if (currentTaskId == mPrevUpdateTaskId) {

                    if (mUpdateTaskCounter == (size - 1)) {
                        mUpdateTaskCounter = 0;
                        mTaskListener.onUpdateWizardItem(taskLinker, result);
                    } else {

                        mUpdateTaskCounter++;
                        if (result.state == TaskState.FAILED) {
                            mTaskListener.onUpdateWizardItem(taskLinker, result);
                        }
                    }

                } else {
                    mUpdateTaskCounter++;
                    if (result.state == TaskState.FAILED) {
                        mTaskListener.onUpdateWizardItem(taskLinker, result);
                    }
                }

            } else {
                // A single-subtask linker updates its item on every result.
                mUpdateTaskCounter = 0;
                mTaskListener.onUpdateWizardItem(taskLinker, result);
            }
        }
        mPrevUpdateTaskId = currentTaskId;
    }

    /**
     * Call this method at the end of the wizard to inform the calling activity that task execution
     * has been completed.
     *
     * @param result Overall result code that reflects everything the wizard did.
     */
    public void onWizardFinished(TaskResult result) {
        // Requires a listener registered through addTaskListener, otherwise this throws
        // NullPointerException.
        mTaskListener.onWizardFinished(result);
    }

    /**
     * Only one TaskListener at a time; new registrations overwrite the previous one.
     *
     * @param taskListener The entity that will receive updates of the task progress (UI)
     */
    public void addTaskListener(TaskListener taskListener) {
        mTaskListener = taskListener;
    }

}
