/*
 * Checks internet reachability through NetworkUtil and turns three of its states into a stored
 * message plus a thrown DoctorException. getMessage returns that message after the run; states not
 * named in the switch leave it null, so the test passes.
 */
package be.mt.corelib.doctor.tests;

import be.mt.cherry.R;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.doctor.DoctorException;

public class InternetAccessTest extends SimpleTest {
    private String mMessage = null;

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.task_internet_access);
    }

    @Override
    protected void doRunTest() throws DoctorException {
        // Cleared first so that a rerun which passes does not show the message from an earlier
        // failure.
        mMessage = null;

        NetworkUtil.InternetConnectionState checkInternetConnection = NetworkUtil.checkInternetConnection(getActivity().getApplicationContext(), true);
        switch (checkInternetConnection) {
            case NO_IP_NETWORK:
                mMessage = getActivity().getString(R.string.result_internet_general_failure);
                throw new DoctorException();
            case NO_WIFI:
                mMessage = getActivity().getString(R.string.result_internet_general_failure);
                throw new DoctorException();
            case CAPTIVE_PORTAL:
                mMessage = getActivity().getString(R.string.result_internet_captive_portal);
                throw new DoctorException();
        }
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
