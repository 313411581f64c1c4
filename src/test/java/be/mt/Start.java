package be.mt;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: runs the app from its launcher against the loopback replacement of the servers,
 * follows the activities it starts and prints what each screen shows.
 * Run it with {@code mvn -B test -Dtest=Start}.
 */
@RunWith(AppTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity activity = Host.launch();
        for (Activity next = activity; next != null; next = Host.next(3000)) {
            activity = next;
            System.out.println("=== " + activity.getClass().getName() + "\n" + Host.screen(activity));
        }
    }
}
