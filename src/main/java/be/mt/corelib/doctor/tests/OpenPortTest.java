/*
 * Asks ServerPingChecker for usable RTP and SIP ports and passes only when both lists are
 * non-empty. Otherwise it stores a message saying which kind is missing, or that both are, and
 * throws DoctorException. getMessage returns null after a pass.
 */
package be.mt.corelib.doctor.tests;

import be.mt.cherry.R;
import be.mt.cherry.servers.ServerPingChecker;
import be.mt.corelib.doctor.DoctorException;

import java.util.ArrayList;

public class OpenPortTest extends SimpleTest {

    public static final String RTP_PORTS = "rtpPorts";
    public static final String SIP_PORTS = "sipPorts";

    private String mMessage;

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.task_open_ports);
    }

    @Override
    protected void doRunTest() throws DoctorException {
        ServerPingChecker checker = new ServerPingChecker(getActivity());
        ArrayList<Integer> rtpPorts = checker.findRtpPorts();
        ArrayList<Integer> sipPorts = checker.findSipPorts();
        if (!rtpPorts.isEmpty() && !sipPorts.isEmpty()) {
            mMessage = null;
            return;
        } else if (rtpPorts.isEmpty() && sipPorts.isEmpty()) {
            mMessage = getActivity().getString(R.string.result_ports_none);
        } else if (rtpPorts.isEmpty()) {
            mMessage = getActivity().getString(R.string.result_ports_no_rtp);
        } else {
            mMessage = getActivity().getString(R.string.result_ports_no_sip);
        }
        throw new DoctorException();
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
