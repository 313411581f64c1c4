/*
 * Carries one task's outcome: its state, an optional message, exception and user actions, plus
 * extra values.
 */
package be.mt.cherry.supportwizard;

import java.util.HashMap;

public class TaskResult {

    public String message;
    public TaskLinker taskLinker;
    public TaskState state;
    public TaskAction action;
    public Throwable exception;
    public TaskAction secondaryAction;

    private HashMap<String, Object> extras = new HashMap<String, Object>();

    public TaskResult(TaskLinker taskLinker, TaskState state) {
        this.taskLinker = taskLinker;
        this.state = state;
        this.message = null;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Joins message and exception: message "Timeout" with an IOException "x" gives "Timeout
     * [IOException - x]"; without a message the text starts with a space.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if(message != null) {
            sb.append(message);
        }
        if(exception != null) {
            sb.append(" [" + exception.getClass().getSimpleName());
            if(exception.getMessage() != null) {
                sb.append(" - " + exception.getMessage());
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
