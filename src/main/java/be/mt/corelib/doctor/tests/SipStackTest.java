/*
 * Passes when SipTestUtils reports that SIP registration works, and throws DoctorException
 * otherwise. On failure, getMessage joins the timeout text and a try-again hint with a blank line;
 * on success it returns null, so the base shows the good icon.
 */
package be.mt.corelib.doctor.tests;

import be.mt.cherry.R;
import be.mt.corelib.doctor.DoctorException;
import be.mt.corelib.util.SipTestUtils;

public class SipStackTest extends SimpleTest {

    private boolean mSipWorks;

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.task_registration);
    }

    @Override
    protected void doRunTest() throws DoctorException {
        mSipWorks = new SipTestUtils().sipRegistrationWorks(getActivity());
        if (!mSipWorks) {
            throw new DoctorException();
        }
    }

    @Override
    public String getMessage() {
        return mSipWorks ? null : getActivity().getString(R.string.result_register_timeout) + "\n\n" +
                getActivity().getString(R.string.result_try_again);
    }
}
