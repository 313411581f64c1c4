/*
 * Base for one diagnostic test: the activity calls initialize on the UI thread, then runTest in
 * the background, which throws DoctorException on failure.
 */
package be.mt.corelib.doctor;

import android.os.Handler;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class DoctorTestFragment extends SherlockFragment {

    public interface TestDelegate {
        public Handler getHandler();
        public boolean isCancelled();
    }

    public abstract String getTitle();
    public abstract String getMessage();

    public abstract void initialize();

    public abstract void runTest(TestDelegate delegate) throws DoctorException;

}
