/*
 * Builds the support wizard's queue of checks from the Type enum. Each enum constant becomes one
 * TaskLinker holding a single task class and its title resource, queued in declaration order. The
 * queue is then consumed front to back by whoever requested it.
 */
package be.mt.cherry.supportwizard;

import be.mt.cherry.R;
import be.mt.cherry.supportwizard.tasks.ApiAuthenticationTask;
import be.mt.cherry.supportwizard.tasks.InternetAccessTask;
import be.mt.cherry.supportwizard.tasks.NetworkConnectionTask;
import be.mt.cherry.supportwizard.tasks.NetworkQualityTask;
import be.mt.cherry.supportwizard.tasks.OpenPortsTask;
import be.mt.cherry.supportwizard.tasks.RegistrationTask;
import be.mt.cherry.supportwizard.tasks.ServerConnectionTask;

import java.util.LinkedList;
import java.util.Queue;

public class Task implements TaskProvider {

    @Override
    public Queue<TaskLinker> getTasks() {
        Queue<TaskLinker> tasks = new LinkedList<TaskLinker>();

        // values() follows declaration order, so NETWORK_CONNECTION is queued first and
        // NETWORK_QUALITY last.
        for (Type type : Type.values()) {
            tasks.add(new TaskLinker(type.titleResId, type.taskClass));
        }

        return tasks;
    }

    /**
     * Each constant pairs a title resource with the task class to instantiate; adding a constant
     * adds a wizard step and reordering constants changes the run order.
     */
    public enum Type {
        NETWORK_CONNECTION(R.string.task_network_connection, NetworkConnectionTask.class),
        INTERNET_ACCESS(R.string.task_internet_access, InternetAccessTask.class),
        SERVER_CONNECTION(R.string.task_server_connection, ServerConnectionTask.class),
        API_AUTHENTICATION(R.string.task_api_authentication, ApiAuthenticationTask.class),
        OPEN_PORTS(R.string.task_open_ports, OpenPortsTask.class),
        REGISTRATION(R.string.task_registration, RegistrationTask.class),
        NETWORK_QUALITY(R.string.task_network_quality, NetworkQualityTask.class);

        public final int titleResId;
        public final Class<? extends WizardTask> taskClass;

        private Type(int titleResId, Class<? extends WizardTask> taskClass) {
            this.titleResId = titleResId;
            this.taskClass = taskClass;
        }
    }
}
