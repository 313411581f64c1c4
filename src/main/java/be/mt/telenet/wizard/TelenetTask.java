/*
 * Builds the support wizard's ordered list of diagnostic steps: network connection first, then
 * internet access, then network quality. Each TaskLinker pairs a title resource and task class
 * taken from Task.Type with the result messages to show. Because the queue is a LinkedList, steps
 * come out in the order they are added.
 */
package be.mt.telenet.wizard;

import be.mt.cherry.supportwizard.Task;
import be.mt.cherry.supportwizard.TaskLinker;
import be.mt.telenet.R;

import java.util.LinkedList;
import java.util.Queue;

public class TelenetTask extends Task {

    @Override
    public Queue<TaskLinker> getTasks() {
        Queue<TaskLinker> tasks = new LinkedList<TaskLinker>();

        TaskLinker connectionLinker = new TaskLinker(Task.Type.NETWORK_CONNECTION.titleResId, Task.Type.NETWORK_CONNECTION.taskClass);
        // Only bad and ok messages are set for this step; it gets no good message.
        connectionLinker.setMessageBad(R.string.result_network_wifi_disabled);
        connectionLinker.setMessageOk(R.string.result_network_wifi_not_connected_but_available);
        tasks.add(connectionLinker);

        TaskLinker linker = new TaskLinker(Task.Type.INTERNET_ACCESS.titleResId, Task.Type.INTERNET_ACCESS.taskClass);
        linker.setMessageBad(R.string.result_internet_captive_portal);
        tasks.add(linker);

        TaskLinker qualityLinker = new TaskLinker(Task.Type.NETWORK_QUALITY.titleResId, Task.Type.NETWORK_QUALITY.taskClass);
        qualityLinker.setMessageBad(R.string.task_network_quality_poor);
        qualityLinker.setMessageGood(R.string.task_network_quality_good);
        qualityLinker.setMessageOk(R.string.task_network_quality_ok);
        tasks.add(qualityLinker);

        return tasks;
    }
}
