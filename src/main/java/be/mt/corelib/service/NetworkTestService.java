package be.mt.corelib.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import be.mt.cherry.R;
import be.mt.cherry.util.UdpTestResult;
import be.mt.cherry.util.UdpTestUtil;

/**
 * Runs one UDP test per start intent on the worker thread and reports the result through a local
 * broadcast. ACTION_CANCEL drops the tests still queued.
 */
public class NetworkTestService extends IntentService {
    private static final String TAG = "NetworkTestService";

    // Number of packets sent by the udp test
    private int mPacketsToSend;

    public static final String ACTION_CANCEL = "be.mt.corelib.ACTION_CANCEL";

    /**
     * Same action string that ConnectionService listens for.
     */
    public static final String ACTION_RESULT = "be.mt.corelib.ACTION_RESULT";

    public static final String EXTRA_RESULT_LATENCY = "be.mt.corelib.RESULT_LATENCY";

    public static final String EXTRA_RESULT_PACKET_LOSS = "be.mt.corelib.RESULT_PACKET_LOSS";

    public static final String EXTRA_RESULT_HAS_ERROR = "be.mt.corelib.RESULT_HAS_ERROR";

    public NetworkTestService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
    	super.onCreate();
        // Read once per service instance from a resource value.
        mPacketsToSend = getResources().getInteger(R.integer.config_feature_udp_test_packets_to_send);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stopping the service quits its worker looper, so queued runs are dropped; a test already
        // running finishes, and its result reaches only receivers still registered.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        onStart(intent, startId);
        // A killed service is not restarted, so a test in progress is dropped rather than rerun.
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        run();
    }

    private void run(){
        UdpTestResult result = UdpTestUtil.runTest(getApplicationContext(), mPacketsToSend);

        Intent broadCastIntent = new Intent(ACTION_RESULT);
        broadCastIntent.putExtra(EXTRA_RESULT_LATENCY, result.latency);
        broadCastIntent.putExtra(EXTRA_RESULT_PACKET_LOSS, result.packetLoss);
        // Latency and packet loss are sent even when the test failed; receivers should check this
        // flag first.
        broadCastIntent.putExtra(EXTRA_RESULT_HAS_ERROR, (result.exception != null));
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
    }
}
