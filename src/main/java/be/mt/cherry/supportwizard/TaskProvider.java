/*
 * Supplies the ordered queue of task linkers the wizard runs.
 */
package be.mt.cherry.supportwizard;

import java.util.Queue;

public interface TaskProvider {
    Queue<TaskLinker> getTasks();
}
