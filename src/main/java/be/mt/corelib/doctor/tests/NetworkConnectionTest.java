/*
 * Passes when NetworkUtil reports an IP network usable for calls. Otherwise it records a string
 * resource describing the Wi-Fi situation and throws DoctorException. getMessage resolves that
 * resource only on failure and returns null on success.
 */
package be.mt.corelib.doctor.tests;

import be.mt.cherry.R;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.doctor.DoctorException;

public class NetworkConnectionTest extends SimpleTest {

    private boolean mSuccess;
    private int mMessageResource;

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.task_network_connection);
    }

    @Override
    protected void doRunTest() throws DoctorException {
        mSuccess = NetworkUtil.hasIpNetworkForCalls(getActivity());
        if (mSuccess) return;

        // Wi-Fi being off is reported first; with Wi-Fi on, the message depends on whether any
        // Wi-Fi networks are in range.
        if (!NetworkUtil.isWifiEnabled(getActivity())) {
            mMessageResource = R.string.result_network_wifi_disabled;
        } else {
            if (NetworkUtil.hasWifiNetworksInRange(getActivity())) {
                mMessageResource = R.string.result_network_wifi_not_connected_but_available;
            } else {
                mMessageResource = R.string.result_network_wifi_not_connected;
            }
        }
        throw new DoctorException();
    }

    @Override
    public String getMessage() {
        return mSuccess ? null : getActivity().getString(mMessageResource);
    }
}
