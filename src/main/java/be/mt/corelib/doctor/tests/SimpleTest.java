/*
 * Base fragment for doctor checks that run one block of code and show one result row with title,
 * progress, icon and message. runTest posts a busy state to the delegate's handler, calls the
 * subclass's doRunTest on the calling thread, then posts mResultRunnable to show the outcome. A
 * subclass signals failure by throwing DoctorException and supplies its text through getTitle and
 * getMessage. The row's views are looked up in onActivityCreated, so initialize and runTest depend
 * on that having run.
 */
package be.mt.corelib.doctor.tests;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.doctor.DoctorException;
import be.mt.corelib.doctor.DoctorTestFragment;

/**
 * A base class for simple test screens where we can just run a block of code and calculate the
 * result.
 *
 */
public abstract class SimpleTest extends DoctorTestFragment {
    private TextView mTitleTextView;
    private ImageView mResultImage;
    private ProgressBar mProgressBar;
    private TextView mResultTextView;

    /**
     * Runs on the handler after doRunTest has finished, so getMessage and getIconResource see the
     * state the test just set. A null message leaves the subtitle hidden, as initialize left it.
     */
    private Runnable mResultRunnable = new Runnable() {
        @Override
        public void run() {
            mProgressBar.setVisibility(View.INVISIBLE);
            mResultImage.setImageResource(getIconResource());
            mResultImage.setVisibility(View.VISIBLE);
            final String message = getMessage();
            if (message != null) {
                mResultTextView.setText(message);
                mResultTextView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public String getMessage() {
        return null;
    }

    protected int getIconResource() {
        // By default a message means failure, so subclasses that also produce a message on success
        // must override this.
        return getMessage() == null ? R.drawable.doctor_indicators_good : R.drawable.doctor_indicators_bad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.supportwizard_item, container);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitleTextView = (TextView) getView().findViewById(R.id.result_title);
        mResultImage = (ImageView) getView().findViewById(R.id.result_image);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.result_progress);
        mResultTextView = (TextView) getView().findViewById(R.id.result_subtitle);
    }

    @Override
    public void initialize() {
        mTitleTextView.setText(getTitle());
        mResultTextView.setVisibility(View.GONE);
        // The whole row stays hidden until runTest makes it visible.
        getView().setVisibility(View.GONE);
    }

    @Override
    public void runTest(TestDelegate delegate) throws DoctorException {
        final Handler handler = delegate.getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
                mResultImage.setVisibility(View.INVISIBLE);
                getView().setVisibility(View.VISIBLE);
            }
        });

        try {
            doRunTest();
            // When cancelled, no result is posted and the row keeps showing its progress bar.
            if (!delegate.isCancelled()) {
                handler.post(mResultRunnable);
            }
        } catch (DoctorException ex) {
            // A failure is posted before being rethrown, so the row updates even though the
            // delegate sees the exception. When cancelled, the exception is swallowed and runTest
            // returns normally.
            if (!delegate.isCancelled()) {
                handler.post(mResultRunnable);
                throw ex;
            }
        }
    }

    /**
     * Runs the test. Throws a {@link DoctorException} if the test failed.
     */
    protected abstract void doRunTest() throws DoctorException;
}
