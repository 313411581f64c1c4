/*
 * Groups one or more wizard task classes under a title and a process-wide unique id, plus optional
 * message resources for good, ok and bad outcomes. The sub-task queue is handed out by reference
 * and consumed by its caller, while the size is fixed when the object is built.
 */
package be.mt.cherry.supportwizard;

import java.util.LinkedList;
import java.util.Queue;

public class TaskLinker {

    /**
     * Shared by every instance and never reset, so each construction takes the next id: the first
     * linker gets 0, the second 1, and so on.
     */
    private static int sCounter;
    private Queue<Class<? extends WizardTask>> mSubTasks;

    private int mId;
    private int mSize;
    private int mTitleResId;
    private int mMessageOkResId;
    private int mMessageBadResID;
    private int mMessageGoodResId;

    public TaskLinker(int titleResId, Class<? extends WizardTask> task) {
        this(titleResId);
        mSubTasks = new LinkedList<Class<? extends WizardTask>>();
        mSubTasks.add(task);
        // Size is recorded now because the queue is later polled empty, and getSize must still
        // report the original count.
        mSize = mSubTasks.size();
    }

    public TaskLinker(int titleResId, Queue<Class<? extends WizardTask>> subTasks) {
        this(titleResId);
        // The given queue is stored as is, so later changes made by the caller are seen here.
        mSubTasks = subTasks;
        mSize = mSubTasks.size();
    }

    private TaskLinker(int titleResId) {
        mId = sCounter;
        sCounter++;
        mTitleResId = titleResId;
    }

    public void setMessageGood(int resId){
        mMessageGoodResId = resId;
    }

    public void setMessageOk(int resId){
        mMessageOkResId = resId;
    }

    /**
     * Message resource ids stay 0 when never set.
     */
    public void setMessageBad(int resId) { mMessageBadResID = resId; }

    public int getId() {
        return mId;
    }

    public int getSize() {
        return mSize;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getMessageGood(){
        return mMessageGoodResId;
    }

    public int getMessageOk() {
        return mMessageOkResId;
    }

    public int getMessageBad() {
        return mMessageBadResID;
    }

    public Queue<Class<? extends WizardTask>> getSubTasks() {
        return mSubTasks;
    }

    /**
     * Compares id and title; since ids are unique per construction, two distinct linkers are never
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o != null && o instanceof TaskLinker) {
            TaskLinker tmp = (TaskLinker)o;
            if (this.mId == tmp.getId() && this.mTitleResId == tmp.getTitleResId()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Consistent with equals, because equal linkers always share the same id.
     */
    public int hashCode() {
        return this.mId;
    }

}
