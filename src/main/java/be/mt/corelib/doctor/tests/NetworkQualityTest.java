/*
 * Rates network quality from a UDP test run by UdpTestUtil, mapping the measured latency to a
 * message and an indicator icon. Only an exception in the result makes the test throw; a poor
 * latency still passes. That is why getIconResource is overridden here rather than derived from
 * the message as in the base class.
 */
package be.mt.corelib.doctor.tests;

import be.mt.cherry.R;
import be.mt.cherry.util.UdpTestResult;
import be.mt.cherry.util.UdpTestUtil;
import be.mt.corelib.doctor.DoctorException;

public class NetworkQualityTest extends SimpleTest {

	private static final int PACKETS_TO_SEND = 100;
	private static final int DESTINATION_PORT = 7;

	private UdpTestResult mTestResult;
	private String mMessage;
	private int mIconResource;

	@Override
	public String getTitle() {
		return getActivity().getString(R.string.doctor_network_quality_test);
	}

	@Override
	protected void doRunTest() throws DoctorException {
		mTestResult = UdpTestUtil.runTest(getActivity(), PACKETS_TO_SEND, DESTINATION_PORT);
		if (mTestResult.exception != null) {
			mMessage = getActivity().getString(R.string.doctor_network_quality_result_poor);
			mIconResource = R.drawable.doctor_indicators_bad;
			throw new DoctorException();
		}
		double latency = mTestResult.latency;
		// Thresholds: 249 gives good, 250 and 750 give ok, and 751 gives poor.
		if (latency < 250) {
			mMessage = getActivity().getString(R.string.doctor_network_quality_result_good);
			mIconResource = R.drawable.doctor_indicators_good;
		} else if (latency <= 750) {
			mMessage = getActivity().getString(R.string.doctor_network_quality_result_ok);
			mIconResource = R.drawable.doctor_indicators_ok;
		} else {
			mMessage = getActivity().getString(R.string.doctor_network_quality_result_poor);
			mIconResource = R.drawable.doctor_indicators_bad;
		}
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	@Override
	protected int getIconResource() {
		return mIconResource;
	}
}
