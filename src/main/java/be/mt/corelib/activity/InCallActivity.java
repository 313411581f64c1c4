/*
 * Runs the screen for one VoIP call, outgoing or incoming, which it picks by the intent extra that
 * carries the number. onCreate checks that the app is provisioned. If the server manager is not
 * sane, it fetches the SIP server list in the background first. It then calls init, which builds
 * the views, takes a wake lock, starts and binds CallService and registers on the EventBus. From
 * then on, call-state, SIP code, voice quality and connection events from the bus drive the UI,
 * and on disconnect the last SIP code decides between an error dialog and saving the call log plus
 * the rating screen or a summary upload. The views and the service are held in static fields that
 * the static handler also uses. Most controls do nothing until the service is bound, so accept and
 * reject taps made earlier are stored as flags and replayed when the incoming event arrives.
 */
package be.mt.corelib.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.UserInfo;
import be.mt.cherry.UserService;
import be.mt.cherry.activities.CallSummaryActivity;
import be.mt.cherry.activities.MainActivity;
import be.mt.cherry.provisioning.HandoverNumbers;
import be.mt.cherry.servers.ServerManagerImpl;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.fragment.BlackScreenDialogFragment;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.manager.CallSummaryManager;
import be.mt.corelib.manager.ServerListManager;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.model.MonitoringData;
import be.mt.corelib.model.SipServer;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.remote.exception.MonitoringException;
import be.mt.corelib.service.CallService;
import be.mt.corelib.service.ConnectionService;
import be.mt.corelib.strategy.DialogStrategy;
import be.mt.corelib.strategy.InCallVqiStrategy;
import be.mt.corelib.strategy.SipErrorStrategy;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.DialogFragmentUtil;
import be.mt.corelib.util.ImageUtils;
import be.mt.corelib.util.MultiThreadUriImageLoader;
import be.mt.corelib.util.NumberFormater;
import be.mt.corelib.view.HandoverButton;
import be.mt.corelib.view.VqiView;
import be.mt.corelib.widget.DialerView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.internal.telephony.ITelephony;
import com.bw.sip.NumberUtils;
import com.bw.sip.SipCode;
import com.bw.sip.SipCore;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.internal.ExceptionHandler;

import org.alexd.jsonrpc.JSONRPCException;

/**
 * Implements the dialer callback so that each key typed on the in-call keypad is sent through the
 * call service as a DTMF tone.
 */
public class InCallActivity extends SherlockFragmentActivity implements
		DialerView.OnModifiedDialledNumber {

	/**
	 * Intent extra keys read by init in this order: the outgoing number, then the incoming number,
	 * then the resume flag, which only takes effect if a bound service already has a started call.
	 */
	public static final String EXTRA_CALL_OUTGOING_NUMBER = "be.mt.cherry.EXTRA_CALL_OUTGOING_NUMBER";
	public static final String EXTRA_CALL_INCOMING_NUMBER = "be.mt.cherry.EXTRA_CALL_INCOMING_NUMBER";
	public static final String EXTRA_RESUME_CALL = "be.mt.corelib.EXTRA_RESUME_CALL";

	/**
	 * Message codes for mHandler. The last three re-enable a control after a delay chosen by
	 * whoever sends them.
	 */
	private static final int UPDATE_TIMER = 1;
	private static final int ENABLE_HOLD = 2;
	private static final int ENABLE_HANDOVER = 3;
	private static final int ENABLE_SPEAKER = 4;

	/**
	 * Static handler tied to the looper of the thread that loads the class, so it can reach the
	 * static view fields below. UPDATE_TIMER posts itself again every 1000 ms, and onPause,
	 * onCallHangup and the callee-hangup path stop it with removeMessages.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIMER: {
				// The next tick is obtained before the label update. formatElapsedTime takes
				// seconds, so a duration of 75 shows as 01:15.
				Message message = obtainMessage(UPDATE_TIMER);
				if (mCallServiceBinder != null) {
					mCallDurationLabel.setText(DateUtils
							.formatElapsedTime(mCallServiceBinder
									.getCallDuration()));
				} else {
					DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
							"UPDATE_TIMER::No call service binder available yet !");
					mHandler.removeMessages(UPDATE_TIMER);
				}
				sendMessageDelayed(message, 1000);
			}
				break;
			// Sent 2000 ms after eCSConfirmed when hold is configured. It leaves the button
			// enabled and unchecked.
			case ENABLE_HOLD:
				mHoldButton.setEnabled(true);
				mHoldButton.setChecked(false);
				break;
			case ENABLE_SPEAKER:
				DebugLog.i(DebugLog.CATEGORY_CALLSERVICE,
						"mSpeakerButton --> Set enabled to true");
				mSpeakerButton.setEnabled(true);
				break;
			// The button is enabled only if init found the number local and a SIM card present.
			case ENABLE_HANDOVER:
				mHandoverButton.setEnabled(mShouldActivateHandover);
			default:
				break;
			}
		};

	};

	/**
	 * True when NumberUtils treats the number as local and the device has a SIM card. It is read
	 * when ENABLE_HANDOVER fires.
	 */
	private static boolean mShouldActivateHandover;
	private EventBus mEventBus = EventBus.getDefault();
	/**
	 * Number of the current call. It is static, shared with the handler and the background tasks,
	 * and replaced by the service's number when eCSIncoming arrives.
	 */
	private static String mCallNumber;
	private static TextView mCallDurationLabel;
	private static TextView mContactNameLabel;
	private static TextView mNumberType;
	private static TextView mNumberLabel;
	private static ViewSwitcher mContentViewSwitcher;
	private static ImageButton mAcceptButton;
	private static ToggleButton mDialerButton;
	private static ToggleButton mHoldButton;
	private static ToggleButton mMuteButton;
	private static HandoverButton mHandoverButton;
	private static ToggleButton mSpeakerButton;
	private static DialerView mDialer;
	private static TextView mCallStatus;
	/**
	 * Service obtained from the local binder. It is null until onServiceConnected and again after
	 * onServiceDisconnected, so control paths check it before use.
	 */
	private static CallService mCallServiceBinder;

	private static VqiView mVqiView;
	/**
	 * Accept or reject taps made before the service is bound are stored in the first two flags and
	 * replayed by onIncomingCall. mReceivedInvite also stops the 12 second request-timeout dialog
	 * from showing.
	 */
	private boolean mShouldAnswerInvite;
	private boolean mShouldRejectInvite;
	private boolean mReceivedInvite;
	/**
	 * Feature switches read from boolean resources in init. The exception is
	 * mPreferenceConfirmHandover, which comes from the preference global.confirmHandover (true
	 * when unset) and can be changed from the handover dialog's checkbox.
	 */
	private boolean mConfigFeatureHold;
	private boolean mConfigFeatureHandover;
	private boolean mConfigFeatureShowHandoverDialogWhenRed;
	private boolean mPreferenceConfirmHandover;
	private boolean mConfigFeatureCallRatingScreen;
	private boolean mConfigHasInCallVqi;
	private boolean mConfigSendMonitoringData;

	private TelephonyManager mTelephonyManager;
	private Ringtone mRingtone;
	private Vibrator mVibrator;
	private AudioManager mAudioManager;
	private boolean isServiceBound = false;
	private static MultiThreadUriImageLoader mMultiThreadUriImageLoader;
	private Intent mConnectionServiceIntent;
	/**
	 * Set true on eCSConfirmed and false once the rating screen has been started.
	 */
	private boolean isConnected = false;
	/**
	 * Last SIP code posted on the bus. When it is non-null at disconnect, the end of the call goes
	 * through manageSipError instead of straight to saving the log.
	 */
	private SipCode mLastSipCode = null;
	/**
	 * 1 for incoming, 2 for outgoing. init sets it from whichever intent extra carried the number.
	 */
	private int mCallDirection;
	private int mCurrentStream;
	/**
	 * Created in init only when sending monitoring data is configured;
	 * CollectAndSendMonitoringData fills and sends it.
	 */
	private static MonitoringData mMonitoringData;
	/**
	 * Lets addCallRecord run only once per screen, since saveCallLogAndStartRatingScreen can be
	 * reached from several dialog buttons.
	 */
	private boolean isCallRecordAlreadyAdded = false;
	/**
	 * Keeps the connection-lost path from showing its error dialog and scheduling another hangup
	 * more than once.
	 */
	private boolean warningAlreadyShowing = false;
	private BlackScreenDialogFragment mDialogBlackScreen;
	/**
	 * Kept so that onDestroy can remove the pending 12 second timeout from the shared static
	 * handler.
	 */
	private Runnable mRequestTimeoutRunnable;

	private DialogStrategy mDialogStrategy;
	private InCallVqiStrategy mInCallVqiStrategy;

	private static ImageView mContactImage;

	/**
	 * On connect, an outgoing call is placed only if the service has no started call, so reopening
	 * the screen during a call resumes it instead of dialling again. Incoming calls call register
	 * instead and then wait for an eCSIncoming event.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "onServiceConnected()");

			isServiceBound = true;
			mCallServiceBinder = ((CallService.LocalBinder) service)
					.getService();

			if (mCallServiceBinder != null) {
				// 2 = outgoing call
				if (mCallDirection == 2) {

					if (!mCallServiceBinder.isCallStarted()) {

						DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "call("
								+ mCallNumber + ")");
						mCallServiceBinder.call(mCallNumber);
						// The microphone gain comes from the preference
						// callsettings.txleveladjust, 1.5 when unset.
						mCallServiceBinder.setMicrophoneLevel(Global.getPrefs(
								InCallActivity.this).getFloat(
								"callsettings.txleveladjust", 1.5f));
					} else {
						DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
								"Resume ongoing call");
					}
				} else {
					DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
							"onServiceConnected()::register()");
					mCallServiceBinder.register();
				}
			} else {
				DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
						"onServiceConnected()::No call service binder available yet !");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "onServiceDisconnected()");
			isServiceBound = false;
			mCallServiceBinder = null;
		}
	};

	/**
	 * A cell location change starts the handover compatibility check only while roaming. The
	 * task's result enables or disables the handover button.
	 */
	private PhoneStateListener mHandoverCheckPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
			if (mTelephonyManager.isNetworkRoaming())
				new CheckHandoverCompatibilityTask().execute();
		};
	};
	private PowerManager mPm;
	private PowerManager.WakeLock mWakeLock;
	private SensorManager mSensorManager;
	private Sensor mProximitySensor;
	/**
	 * A reading of 0 means the proximity sensor is covered, so a black full-screen dialog hides
	 * the screen. Any other reading dismisses the last dialog created, if there is one.
	 */
	private SensorEventListener mProximitySensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY
					&& event.values[0] == 0) {
				mDialogBlackScreen = DialogFragmentUtil
						.createBlackScreenDialog();
				mDialogBlackScreen.show(getSupportFragmentManager(),
						"BlackScreen");
				mDialogBlackScreen.setStyle(DialogFragment.STYLE_NO_TITLE,
						R.style.BlackScreen);

			} else if (mDialogBlackScreen != null) {
				// dismissAllowingStateLoss does not throw when the activity state was already
				// saved, which can happen if the sensor fires after a pause.
				mDialogBlackScreen.dismissAllowingStateLoss();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY, "onCreate");

		if (!CherryUtils.isApplicationProvisioned(this)) {
			DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
					"application is not provisioned !");
			finish();
		} else if (getIntent() == null) {
			DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY, "no data provided");
			finish();
		} else {

			ServerManagerImpl mgr = new ServerManagerImpl(
					getApplicationContext());
			if (!mgr.isSane()) {
				new AsyncTask<Void, Void, List<SipServer>>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						setContentView(R.layout.loadingactivity);

					}

					@Override
					protected List<SipServer> doInBackground(Void... params) {
						ServerListManager serverManager = new ServerListManager(
								getApplicationContext(),
								CherryUtils.getUsername(getApplicationContext()),
								CherryUtils.getUsernamePasswordHash(getApplicationContext()));

						// Stays null when the request throws JSONRPCException, which onPostExecute
						// then treats like an empty list.
						List<SipServer> spearServers = null;
						try {
							spearServers = serverManager
									.getSpearServers(
											VersionHelper
													.getVersionNumber(getApplicationContext()),
											false);
						} catch (JSONRPCException e) {
							DebugLog.e("InCallActivity", e);
						}

						return spearServers;
					}

					@Override
					protected void onPostExecute(List<SipServer> servers) {
						super.onPostExecute(servers);

						if (servers == null || servers.isEmpty()) {
							DebugLog.e("No spearservers found, stopping InCallActivity");
							finish();
						} else {
							init();
						}

					}
				}.execute();

			} else {
				init();
			}

			// Counter read by MonitoringData; a stored 4 becomes 5. commit writes synchronously on
			// the main thread.
			int count = PreferenceManager.getDefaultSharedPreferences(this)
					.getInt(MonitoringData.PREF_CALL_COUNT_ALL, 0);
			++count;

			PreferenceManager
					.getDefaultSharedPreferences(this)
					.edit()
					.putInt(MonitoringData.PREF_CALL_COUNT_ALL, count).commit();

		}

	}

	/**
	 * Runs once the server list is usable. It sets the layout, takes the wake lock, works out the
	 * direction and number from the intent, reads the configuration, starts the sensor and
	 * telephony listeners and builds the views. It then starts and binds CallService, and it
	 * registers on the EventBus last.
	 */
	private void init() {
		setContentView(R.layout.activity_incall);

		mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = mPm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK,
				"FULL_WAKE_LOCK");
		// The full wake lock keeps the screen on through the call. It is released in onPause only
		// when no call is started, on eCSDisconnected, or when no number is provided.
		mWakeLock.acquire();

		mCallNumber = getIntent().getStringExtra(EXTRA_CALL_OUTGOING_NUMBER);
		// 2 = outgoing call
		mCallDirection = 2;
		// Decides whether ENABLE_HANDOVER later turns the handover button on.
		mShouldActivateHandover = NumberUtils.isLocalNumber(mCallNumber, this)
				&& CherryUtils.hasSimCard(getBaseContext());
		if (mCallNumber == null) {
			mCallNumber = getIntent().getStringExtra(EXTRA_CALL_INCOMING_NUMBER);
			// 1 = incoming call
			mCallDirection = 1;

			if (mCallNumber == null) {

				// Resuming needs a service that is already bound with a started call. Otherwise
				// the number stays empty and the activity finishes.
				if (getIntent().getBooleanExtra(EXTRA_RESUME_CALL, false)
						&& mCallServiceBinder != null
						&& mCallServiceBinder.isCallStarted()) {
					mCallNumber = mCallServiceBinder.getCallNumber();
				}

				if (TextUtils.isEmpty(mCallNumber)) {
					DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
							"no number provided");
					// The lock is released here before finishing because onPause only releases it
					// when a bound service has no started call.
					if (mWakeLock.isHeld())
						mWakeLock.release();
					finish();
					return;
				}
			}

			// Clears any pending accept or reject for this incoming screen.
			mShouldRejectInvite = false;
			mShouldAnswerInvite = false;
			mReceivedInvite = false;

			// If no eCSIncoming arrives within 12 * 1000 ms, the request-timeout dialog is shown,
			// and its button runs the normal end-of-call path.
			mHandler.postDelayed(mRequestTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					if (!InCallActivity.this.mReceivedInvite) {
						InCallActivity.this.showRequestTimeoutDialog();
					}
				}
			}, 12 * 1000);
		}

		mConfigFeatureHold = getResources().getBoolean(
				R.bool.config_feature_hold);
		mConfigFeatureHandover = getResources().getBoolean(
				R.bool.config_feature_handover);
		mConfigFeatureShowHandoverDialogWhenRed = getResources().getBoolean(
				R.bool.config_feature_show_ho_dialog_red_vqi);

		mPreferenceConfirmHandover = PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						"global.confirmHandover", true);

		mConfigFeatureCallRatingScreen = getResources().getBoolean(
				R.bool.config_feature_callrating);
		mConfigHasInCallVqi = getResources().getBoolean(
				R.bool.config_feature_vqi_incall_visible);

		mMultiThreadUriImageLoader = new MultiThreadUriImageLoader(
				getContentResolver());

		mConfigSendMonitoringData = getResources().getBoolean(
				R.bool.config_feature_send_monitoring_data);
		// The proximity listener is registered only when the device has such a sensor. onDestroy
		// unregisters it.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mProximitySensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (mProximitySensor != null)
			mSensorManager.registerListener(mProximitySensorListener,
					mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

		mTelephonyManager = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		initUiViews();
		setupUiWithConfig();
		// Looks up the contact for the number off the main thread, and onPostExecute fills the
		// labels and picture. onIncomingCall runs this lookup again with the service's number.
		new LoadContactInfos().execute(mCallNumber);

		// The result comes back through a listener. With no network, a warning offers to place the
		// call through the phone's cellular dialer.
		checkNetworkConnectionWithAPI();

		// The service is started as well as bound, so it does not depend on this binding alone.
		// The binding gives direct access to it through LocalBinder.
		startService(new Intent(this, CallService.class));
		doBindCallService();

		mDialogStrategy = ((BaseApplication) getApplication())
				.getDialogStrategy();
		mInCallVqiStrategy = ((BaseApplication) getApplication())
				.getInCallVqiStrategy();

		if (mConfigSendMonitoringData)
			mMonitoringData = new MonitoringData(this, "fakeSipId");

		// Clears sticky events left over from an earlier call so that registerSticky does not
		// replay them into this screen. Registering last means all views and strategies exist when
		// the first event is delivered.
		mEventBus.removeStickyEvent(SipCore.EVoiceQualityLevel.class);
		mEventBus.removeStickyEvent(SipCore.ECallState.class);
		mEventBus.removeStickyEvent(SipCode.class);
		mEventBus.removeStickyEvent(CallService.EIncomingCall.class);
		mEventBus.registerSticky(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY, "onResume");

		if (mCallServiceBinder != null) {
			if (mCallServiceBinder.isCallStarted()) {
				mHandler.sendEmptyMessage(UPDATE_TIMER);
			}
		} else {
			DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
					"onResume()::No call service binder available yet !");
		}

		mConnectionServiceIntent = new Intent(getApplicationContext(),
				ConnectionService.class);
		startService(mConnectionServiceIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY, "onPause");

		mHandler.removeMessages(UPDATE_TIMER);
		// While a call is started, the wake lock is kept, so the screen stays on even when this
		// activity is paused.
		if(mCallServiceBinder != null && !mCallServiceBinder.isCallStarted() && mWakeLock.isHeld())
			mWakeLock.release();
		
		if (mConnectionServiceIntent != null) {
			stopService(mConnectionServiceIntent);
		}
	}

	@Override
	protected void onDestroy() {
		DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY, "onDestroy");

		super.onDestroy();

		if (mSensorManager != null && mProximitySensorListener != null)
			mSensorManager.unregisterListener(mProximitySensorListener);

		if (mRequestTimeoutRunnable != null)
			mHandler.removeCallbacks(mRequestTimeoutRunnable);
		
		if (isServiceBound && mConnection != null)
			doUnbindCallService();

		mEventBus.unregister(this);
		stopRingtone();

		if (mVibrator != null)
			mVibrator.cancel();

		if (mTelephonyManager != null)
			mTelephonyManager.listen(mHandoverCheckPhoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		
		setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
	}
	
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	private void checkNetworkConnectionWithAPI() {
		DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
				"checkNetworkConnectionWithAPI()");
		// The check runs asynchronously. Its listener may fire after the activity has gone, which
		// is why showWarning is wrapped in a try.
		NetworkCheckTask mTask = new NetworkCheckTask(getApplicationContext(),
				new NetworkCheckTask.NetworkCheckListener() {

					@Override
					public void onResult(boolean hasNetworkConnection) {
						if (!hasNetworkConnection) {
							DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
									"!hasNetworkConnection");
							try {
								showWarning();
							} catch (Exception e) {
								DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
										"!hasNetworkConnection --> Activity gone");
							}
						} else {
							DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
									"hasNetworkConnection");
						}

					}
				});
		mTask.execute();

	}

	/**
	 * Shows a non-cancelable dialog. Cancel hangs up and closes the screen. OK hangs up and
	 * redials the number over the cellular network: 112 goes through useNativeDialer, and other
	 * numbers use ACTION_CALL with be.mt.cherry.EXTRA_PROCESSED_BY_CHERRY set to true.
	 */
	public void showWarning() {

		DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "showWarning()");
		final CherryDialogFragment d = DialogFragmentUtil.createCherryDialog(
				getString(R.string.no_connection_dialog_could_not_call),
				getString(R.string.key_90_1_6_1_no_connection_dialog_call_on_gsm_default_app));
		d.setNegativeButton(getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (d != null)
							d.dismissAllowingStateLoss();
						if (mCallServiceBinder != null)
							mCallServiceBinder.hangup();

						finish();

					}
				});

		d.setPositiveButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int in) {
						if (d != null)
							d.dismissAllowingStateLoss();

						if (mCallServiceBinder != null)
							mCallServiceBinder.hangup();

						if (mCallNumber.equals("112")) {
							useNativeDialer(mCallNumber);
							finish();
						} else {
							Intent i = new Intent(Intent.ACTION_CALL);
							i.putExtra("be.mt.cherry.EXTRA_PROCESSED_BY_CHERRY",
									true);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Uri.encode escapes characters such as # that would otherwise be read
							// as URI syntax in the tel: URI.
							i.setData(Uri.parse("tel:" + Uri.encode(mCallNumber)));
							startActivity(i);
							finish();
						}

					}
				});

		d.setCancelable(false);
		d.show(getSupportFragmentManager(), "FRAGMENT_WARNING_DIALOG");
	}

	/**
	 * Asks the telephony service to dial the number directly.
	 */
	private void useNativeDialer(String number) {
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// getITelephony is not public, so it is reached by reflection. On a failure the phone's
			// dialer is opened on the number instead, and the caller still finishes.
			Method m = tm.getClass().getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm);

			telephonyService.dial(number);

		} catch (Exception e) {
			e.printStackTrace();
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
		}
	}

	/**
	 * isServiceBound takes bindService's return value, and the connection callbacks update it
	 * later.
	 */
	private void doBindCallService() {
		DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY, "doBindCallService");

		isServiceBound = bindService(new Intent(this, CallService.class),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinding only when bound avoids the IllegalArgumentException that unbindService throws for
	 * a connection it does not know.
	 */
	private void doUnbindCallService() {
		DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY, "unbindService");

		if (isServiceBound) {
			unbindService(mConnection);
		}
	}

	private void initUiViews() {
		// FLAG_SHOW_WHEN_LOCKED lets the call screen appear over the lock screen. The labels start
		// as unknown until LoadContactInfos finishes.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		mContactNameLabel = (TextView) findViewById(R.id.name);
		mContactNameLabel.setText(R.string.unknown);
		mNumberLabel = (TextView) findViewById(R.id.number);
		// Numbers longer than 6 characters are formatted for display, while short ones such as 112
		// are shown as given.
		mNumberLabel
				.setText(mCallNumber.length() > 6 ? NumberFormater
						.formatForDisplay(mCallNumber, this) : mCallNumber);
		mNumberType = (TextView) findViewById(R.id.number_type);
		mNumberType.setText(R.string.unknown);
		mCallDurationLabel = (TextView) findViewById(R.id.connectiontimer);
		mContentViewSwitcher = (ViewSwitcher) findViewById(R.id.contentViewSwitcher);
		mDialerButton = (ToggleButton) findViewById(R.id.dialer_button);
		mMuteButton = (ToggleButton) findViewById(R.id.mute_button);
		mHandoverButton = (HandoverButton) findViewById(R.id.handover_button);
		mSpeakerButton = (ToggleButton) findViewById(R.id.speaker_button);
		mHoldButton = (ToggleButton) findViewById(R.id.hold_button);
		mVqiView = (VqiView) findViewById(R.id.vqi_container);

		// Shows a pending quality indicator until the first EVoiceQualityLevel event, or hides the
		// view when in-call VQI is off.
		if (mConfigHasInCallVqi && mVqiView != null) {
			mVqiView.setState(VqiView.State.VQI_PENDING);
		} else {
			mVqiView.setVisibility(View.GONE);
		}

		mContactImage = (ImageView) findViewById(R.id.contact_picture);

		mDialer = (DialerView) findViewById(R.id.dialerView);
		mDialer.setOnModifiedDialledNumber(this);

		// The accept button is shown only for incoming calls and is hidden again once tapped.
		mAcceptButton = (ImageButton) findViewById(R.id.accept);
		// 1 = incoming call
		mAcceptButton.setVisibility(mCallDirection == 1 ? View.VISIBLE
				: View.GONE);
		mCallStatus = (TextView) findViewById(R.id.status);

		// Dialpad and mute stay disabled until onCallConnected enables them.
		enableControlButtons(false);
	}

	private void setupUiWithConfig() {

		// The cell location listener is registered only when handover is configured, but onDestroy
		// removes it in either case.
		if (!mConfigFeatureHandover) {
			mHandoverButton.setVisibility(View.GONE);
		} else {
			mTelephonyManager.listen(mHandoverCheckPhoneStateListener,
					PhoneStateListener.LISTEN_CELL_LOCATION);
		}

		if (!mConfigFeatureHold) {
			mHoldButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Only dialpad and mute follow the call state here. Hold, speaker and handover are enabled
	 * through their own paths.
	 */
	private void enableControlButtons(boolean enable) {
		mDialerButton.setEnabled(enable);
		mMuteButton.setEnabled(enable);
	}

	/**
	 * If the status line is hidden in this layout, the text goes into the duration label instead,
	 * where the timer overwrites it once the call connects.
	 */
	private void updateStatusMessage(int messageId) {
		if (mCallStatus.getVisibility() == View.VISIBLE) {
			mCallStatus.setText(messageId);
		} else {
			mCallDurationLabel.setText(messageId);
		}

	}

	/**
	 * For an incoming call that has not started, the invite is refused; otherwise the call is hung
	 * up. The view is not used, so onIncomingCall can pass null.
	 */
	public void onRejectCallClicked(View v) {
		DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "onRejectCallClicked");

		if (mCallServiceBinder != null) {
			// 1 = incoming call
			if (mCallDirection == 1) {

				if (mCallServiceBinder.isCallStarted()) {
					mCallServiceBinder.hangup();
				} else {
					mCallServiceBinder.refuse();
				}

			} else {
				mCallServiceBinder.hangup();
			}
		} else {
			// The binder isn't ready yet: remember the choice until the
			// invite arrives
			if (!mReceivedInvite) mShouldRejectInvite = true;
			DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
					"onRejectCallClicked()::No call service binder available yet !");
		}

	}

	/**
	 * With a bound service, accepts the call and stops ringing. The view is not used, so
	 * onIncomingCall can pass null.
	 */
	public void onAcceptCallClicked(View v) {
		mAcceptButton.setVisibility(View.GONE);
		
		if (mCallServiceBinder != null) {
			mCallServiceBinder.accept();
			stopRingtone();
		} else {
			// The binder isn't ready yet: remember the choice until the
			// invite arrives
			if (!mReceivedInvite) mShouldAnswerInvite = true;
			DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
					"onAcceptCallClicked()::No call service binder available yet !");
		}
	}

	public void onDialPadClicked(View v) {
		// The toggle's checked state picks the child: 1 shows the dialer and 0 the other content.
		mContentViewSwitcher.setDisplayedChild(((ToggleButton) v).isChecked() ? 1
				: 0);

		// Only request focus when a hardware keyboard is present.
		if (mDialer.hasHardwareKeyboard()) {
			mDialer.requestFocusForHardwareKeyboard();
		}
	}

	/**
	 * The button is set from the service's mute state before it toggles, which keeps the two in
	 * step.
	 */
	public void onMuteClicked(View v) {
		if (mCallServiceBinder != null) {
			if (mCallServiceBinder.isMute()) {
				mCallServiceBinder.unmute();
				mMuteButton.setChecked(false);
			} else {
				mCallServiceBinder.mute();
				mMuteButton.setChecked(true);
			}
		} else {
			DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
					"onMuteClicked()::No call service binder available yet !");
		}
	}

	/**
	 * The button's look is not set here. checkHoldButtonState updates it from the eCSHolding,
	 * eCSHold and eCSUnholding events that follow. The view is not used, so a null view works.
	 */
	public void onHoldClicked(View v) {
		if (mCallServiceBinder != null) {
			if (mCallServiceBinder.isOnHold()) {
				DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "unhold()");
				mCallServiceBinder.unHold();
			} else {
				DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "hold()");
				mCallServiceBinder.hold();
			}
		} else {
			DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
					"onHoldClicked()::No call service binder available yet !");
		}
	}

	/**
	 * The new state comes from toggleSpeaker's return value. After switching off, ENABLE_SPEAKER
	 * re-enables the button 2000 ms later.
	 */
	public void onSpeakerClicked(View v) {
		if (mCallServiceBinder != null) {
			mSpeakerButton.setChecked(mCallServiceBinder.toggleSpeaker());
			// Disable the button for a short time after switching the speaker off
			if (!mSpeakerButton.isChecked()) {
				DebugLog.i(DebugLog.CATEGORY_CALLSERVICE,
						"!mSpeakerButton.isChecked() --> Set enabled to false");
				mSpeakerButton.setEnabled(false);
				mHandler.sendEmptyMessageDelayed(ENABLE_SPEAKER, 2000);
			}
		} else {
			DebugLog.e(
					DebugLog.CATEGORY_CALLACTIVITY,
					"onSpeakerClicked()::No call service binder available yet, remembering toggle!");
		}
	}

	public void onHandoverClicked(final View v) {
		// Does nothing unless handover is configured. It asks for confirmation first when
		// global.confirmHandover is set.
		if (mConfigFeatureHandover) {
			v.clearAnimation();

			if (mPreferenceConfirmHandover) {
				showHandoverConfirmationDialog(true);
			} else {
				if (mCallServiceBinder != null) {
					DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "Stream: "
							+ getVolumeControlStream());
					mCallServiceBinder.handover();

				} else {
					DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
							"onSpeakerClicked()::No call service binder available yet !");
				}
			}
		}
	}

	@Override
	public void onModifiedDialledNumber(String dialledNumber,
			String addedCharacter) {
		if (addedCharacter != null) {
			mDialer.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			if (mCallServiceBinder != null) {
				mCallServiceBinder.dtmf(addedCharacter.charAt(0));
			} else {
				DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
						"onModifiedDialledNumber()::No call service binder available yet !");
			}
		}
	}

	/**
	 * Dispatches call states, which EventBus delivers on the main thread. After the switch,
	 * checkHoldButtonState updates the hold and handover buttons for the same event.
	 */
	public void onEventMainThread(SipCore.ECallState event) {
		DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "onEventMainThread: "
				+ event);

		switch (event) {
		case eCSCalling:
			updateStatusMessage(R.string.incallactivity_call_status_calling);
			break;
		case eCSIncoming:
			onIncomingCall();
			break;
		case eCSEarly:
			updateStatusMessage(R.string.incallactivity_call_status_ringing);
			break;
		case eCSConnecting:
			updateStatusMessage(R.string.incallactivity_call_status_connecting);
			break;
		case eCSConfirmed:
			onCallConnected();
			// Connected-calls counter for MonitoringData, raised by one for each eCSConfirmed.
			int count = PreferenceManager.getDefaultSharedPreferences(this)
					.getInt(MonitoringData.PREF_CALL_COUNT_CONNECTED, 0);
			++count;

			PreferenceManager
					.getDefaultSharedPreferences(this)
					.edit()
					.putInt(MonitoringData.PREF_CALL_COUNT_CONNECTED, count)
					.commit();
			// The handler enables the handover button 2000 ms after connecting, subject to
			// mShouldActivateHandover.
			if (mConfigFeatureHandover) {
				mHandler.sendEmptyMessageDelayed(ENABLE_HANDOVER, 2000);
			}
			break;
		case eCSHolding:
			updateStatusMessage(R.string.incallactivity_call_status_holding);
			if (mConfigHasInCallVqi && mVqiView != null) {
				mVqiView.setState(VqiView.State.VQI_PENDING);
			}

			break;
		case eCSHold:
			updateStatusMessage(R.string.incallactivity_call_status_hold);
			break;
		case eCSUnholding:
			updateStatusMessage(R.string.incallactivity_call_status_unholding);
			break;
		case eCSDisconnected:
			// With a bound service, the end-of-call path runs. Without one there is no summary to
			// read, so the screen just finishes.
			if (mCallServiceBinder != null) {
				onCallDisconnected();
			} else {
				DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
						"eCSDisconnected::No call service binder available yet !");
				finish();
			}
			
			// The volume keys go back to the ring stream, and the wake lock is released now that
			// the call is over.
			mCurrentStream = AudioManager.STREAM_RING;
			setVolumeControlStream(mCurrentStream);
			if(mWakeLock.isHeld())
				mWakeLock.release();
			
			break;
		case eCSHandoverDone:
			updateStatusMessage(R.string.incallactivity_call_status_handover_done);
			// After a handover, this leg is hung up 10000 ms later. The new Handler uses the main
			// looper, because this method runs on the main thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mCallServiceBinder != null) {
						mCallServiceBinder.hangup();
					}
				}
			}, 10000);
			break;
		case eCSHangup:
			onCallHangup();
			break;
		default:
			break;
		}

		checkHoldButtonState(event);
	}

	/**
	 * When another incoming call is signalled during this call, the current call is put on hold
	 * unless it already is.
	 */
	public void onEventMainThread(CallService.EIncomingCall event) {

		if (mCallServiceBinder != null) {
			if (!mCallServiceBinder.isOnHold())
				onHoldClicked(null);
		}

	}

	private void checkHoldButtonState(SipCore.ECallState event) {
		// Acts only when hold is configured. Any state not listed clears the checked state;
		// eCSDisconnected, for example, unchecks the button.
		if (mConfigFeatureHold) {
			switch (event) {
			case eCSConfirmed:
				mHandler.sendEmptyMessageDelayed(ENABLE_HOLD, 2000);
				break;
			case eCSHolding:
				mHoldButton.setEnabled(false);
				mHoldButton.setChecked(true);
				mHandoverButton.setEnabled(false);
				break;
			case eCSHold:
				mHoldButton.setEnabled(true);
				mHoldButton.setChecked(true);
				mHandoverButton.setEnabled(false);
				break;
			case eCSUnholding:
				mHoldButton.setChecked(false);
				mHoldButton.setEnabled(true);
				mHandoverButton.setEnabled(true);
				break;
			default:
				mHoldButton.setChecked(false);
				break;
			}
		}
	}

	/**
	 * Only stores the code. It is acted on at eCSDisconnected through manageSipError, so a later
	 * code replaces an earlier one.
	 */
	public void onEventMainThread(SipCode code) {
		DebugLog.e(
				DebugLog.CATEGORY_CALLACTIVITY,
				"Sip error: " + code.getCode() + ":" + code.getMessage());
		mLastSipCode = code;
	}

	/**
	 * Maps the stored code to an error type through the application's SipErrorStrategy and appends
	 * text of the form "code message (type)" to BaseApplication.mLastSipCodes. The dialog types
	 * return to saving the log when dismissed. Suspended and not-verified log the user out, and
	 * unauthorized resets provisioning. CLIENT, unknown types and a null code go straight to
	 * saving the log.
	 */
	private void manageSipError() {

		if (mLastSipCode != null) {
			BaseApplication application = BaseApplication
					.getInstance(getApplicationContext());

			SipErrorStrategy.ErrorType errorType = application.getSipErrorStrategy()
					.getErrorType(getApplicationContext(),
							mLastSipCode.getCode());

			String errorCode = mLastSipCode.getCode() + " "
					+ mLastSipCode.getMessage() + " (" + errorType + ")";

			BaseApplication.mLastSipCodes.add(errorCode);
			DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
					"Last Sip Error: " + errorCode);

			switch (errorType) {
			case GLOBAL:
				showSipErrorDialog(mLastSipCode, errorType);
				break;
			case CLIENT:
				saveCallLogAndStartRatingScreen();
				break;
			case SERVER:
				showSipErrorDialog(mLastSipCode, errorType);
				break;
			case TIMEOUT:
				showSipErrorDialog(mLastSipCode, errorType);
				break;
			case ERROR:
				showSipErrorDialog(mLastSipCode, errorType);
				break;
			case USER_SUSPENDED:
				showSuspendedDialog(mLastSipCode,
						getString(R.string.c8_5_dialog_usersuspended_title));
				break;
			case NOT_VERIFIED:
				showNotVerifiedDialog(mLastSipCode,
						getString(R.string.c8_2_dialog_wificallfailed_title));
				break;
			case UNAUTHORIZED:
				showUnauthorizedDialog(mLastSipCode,
						getString(R.string.dialog_unauthorized_title));
				break;
			case CALLEE_HANGUP:
				// The timer is stopped before the callee-hangup dialog, whose button then saves
				// the log.
				mHandler.removeMessages(UPDATE_TIMER);
				calleeHangup();
				break;
			case MAX_CALL_DURATION_REACHED:
				showMaxCallDurationReachedDialog();
				break;
			default:
				saveCallLogAndStartRatingScreen();
				break;
			}
		} else {
			saveCallLogAndStartRatingScreen();
		}
	}

	public void onEventMainThread(SipCore.EVoiceQualityLevel event) {
		DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY, "VQC: " + event);
		// The strategy updates the indicator and, when handover is configured, the handover button
		// as well.
		if (mConfigHasInCallVqi && mVqiView != null) {
			mInCallVqiStrategy.update(event, true, mVqiView,
					mConfigFeatureHandover ? mHandoverButton : null);
		}

		// A red level with the red-dialog feature offers or performs a handover, but only during a
		// started call with handover configured. Any other level asks the strategy to dismiss its
		// non-requested dialog.
		if (event == SipCore.EVoiceQualityLevel.eVQRed
				&& mConfigFeatureShowHandoverDialogWhenRed) {
			if (mConfigFeatureHandover && mCallServiceBinder != null
					&& mCallServiceBinder.isCallStarted()) {
				if (mPreferenceConfirmHandover) {
					showHandoverConfirmationDialog(false);
				} else {
					mCallServiceBinder.handover();
				}
			}
		} else {
			mDialogStrategy.dismissNonRequestedDialog();
		}
	}

	private void onCallConnected() {
		updateStatusMessage(R.string.incallactivity_call_status_connected);
		
		// During the call, the volume keys control the voice-call stream.
		mCurrentStream = AudioManager.STREAM_VOICE_CALL;
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		isConnected = true;
		
		enableControlButtons(true);
		mHandler.sendEmptyMessage(UPDATE_TIMER);
	}

	/**
	 * Marks the invite as received, which disarms the request timeout. The service's number
	 * replaces the one from the intent, and the contact lookup runs again. A stored accept or
	 * reject from before binding is replayed; otherwise the ringtone starts.
	 */
	private void onIncomingCall() {
		updateStatusMessage(R.string.incallactivity_call_status_incoming_call);
		mReceivedInvite = true;
		
		if (mCallServiceBinder != null) {
			String number = mCallServiceBinder.getCallNumber();
			if (number != null) {
				mCallServiceBinder.setCallData(number, 5);
				mCallNumber = number;
				new LoadContactInfos().execute(mCallNumber);
			}
		}

		if (mShouldAnswerInvite) {
			onAcceptCallClicked(null);
		} else if (mShouldRejectInvite) {
			onRejectCallClicked(null);
		} else {
			startRingtone();
		}

	}

	/**
	 * Disables the controls, resets the quality indicator and stops the timer. The screen stays
	 * open until eCSDisconnected.
	 */
	private void onCallHangup() {
		updateStatusMessage(R.string.incallactivity_call_status_hangup);
		mHoldButton.setEnabled(false);
		mHandoverButton.setEnabled(false);
		if (mConfigHasInCallVqi && mVqiView != null) {
			mVqiView.setState(VqiView.State.VQI_PENDING);
		}

		enableControlButtons(false);
		mHandler.removeMessages(UPDATE_TIMER);
	}

	private void onCallDisconnected() {
		updateStatusMessage(R.string.incallactivity_call_status_disconnected);
		
		// With no stored SIP code, the call ended normally.
		if (mLastSipCode == null) {
			DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY,
					"saveCallLogAndStartRatingScreen()");
			saveCallLogAndStartRatingScreen();
		} else {
			DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "manageSipError()");
			manageSipError();
		}

	}

	/**
	 * Uploads the summary in the background when a service is bound and the summary is non-null.
	 * The activity finishes in every case and does not wait for the upload.
	 */
	private void sendCallSummaryToServer(final CallSummary summary) {
		if (mCallServiceBinder != null) {
			if (summary != null) {
				DebugLog.d(DebugLog.CATEGORY_CALLACTIVITY,
						"Sending callsummary to server: " + summary.toString());

				AsyncTask<Void, Void, Void> bgTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {

						CallSummaryManager mgr = new CallSummaryManager(
								getApplicationContext());
						mgr.sendCallSummary(summary);
						return null;
					};
				};
				bgTask.execute((Void) null);
			}
		} else {
			DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
					"sendCallSummaryToServer()::No call service binder available yet !");
		}
		finish();
	}

	private void calleeHangup() {
		showCalleeHangupDialog();
	}

	/**
	 * Starts the monitoring upload when configured, adds one call log entry and marks the call
	 * ended in the service. The rating path follows when the duration reaches
	 * config_time_before_rating_screen. With a threshold of 10, a 12 second call goes to
	 * startRatingScreen and a 5 second call just finishes.
	 */
	private void saveCallLogAndStartRatingScreen() {

		CallSummary summary = mCallServiceBinder
				.getCallSummary(getApplicationContext());

		if (mConfigSendMonitoringData && summary != null)
			new CollectAndSendMonitoringData().execute(summary.getSipCallId());

		if (summary != null) {
			DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "addCallRecord");

			if (!isCallRecordAlreadyAdded) {
				addCallRecord(
						getApplicationContext(),
						summary.getNumber(),
						mCallServiceBinder.getCallDuration(),
						summary.ismIncoming() ? CallLog.Calls.INCOMING_TYPE
								: CallLog.Calls.OUTGOING_TYPE);
				isCallRecordAlreadyAdded = true;
			}

		} else {
			DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "no call summary");
		}
		mCallServiceBinder.setCallEnded();

		DebugLog.i(
				DebugLog.LogCategory.CallActivity,
				"CallDuration: "
						+ mCallServiceBinder.getCallDuration()
						+ " config: "
						+ getResources().getInteger(
								R.integer.config_time_before_rating_screen));

		if (mCallServiceBinder.getCallDuration() >= getResources().getInteger(
				R.integer.config_time_before_rating_screen)) {
			startRatingScreen(summary);
			isConnected = false;
		} else {
			finish();
		}

	}

	/**
	 * If rating is both configured and enabled in the settings, CallSummaryActivity receives the
	 * summary as the extra CallSummaryActivity.EXTRA_CALL, in a new task kept out of recents.
	 * Otherwise the summary is uploaded directly.
	 */
	private void startRatingScreen(CallSummary summary) {
		if (mConfigFeatureCallRatingScreen
				&& Settings.get(this).isCallRatingEnabled()) {

			if (mCallServiceBinder != null) {
				Intent intent = new Intent(this, CallSummaryActivity.class);
				intent.putExtra("CallSummaryActivity.EXTRA_CALL", summary);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
						"startRatingScreen()::No call service binder available yet !");
			}

			// Remove this from the backstack.
			finish();

		} else {
			sendCallSummaryToServer(summary);
		}
	}

	/**
	 * Inserts one entry into the system call log, storing a number "0" as "-1". The start date is
	 * now minus the duration, so a 60 second call ending at time T is logged at T minus 60000 ms.
	 * Insert failures are logged and ignored.
	 */
	private void addCallRecord(Context context, String number, long duration,
			int type) {
		if (NumberFormater.isValid(number)) {
			try {
				ContentValues values = new ContentValues();

				if (number.equals("0")) {
					values.put(android.provider.CallLog.Calls.NUMBER, "-1");
				} else {
					values.put(android.provider.CallLog.Calls.NUMBER, number);
				}

				values.put(android.provider.CallLog.Calls.DATE,
						System.currentTimeMillis() - 1000 * duration);
				values.put(android.provider.CallLog.Calls.DURATION, duration);
				values.put(android.provider.CallLog.Calls.TYPE, type);

				DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "Add to CallLog: "
						+ values);
				DebugLog.i(
						DebugLog.CATEGORY_CALLACTIVITY,
						"Uri: "
								+ context
										.getContentResolver()
										.insert(android.provider.CallLog.Calls.CONTENT_URI,
												values));

			} catch (Exception e) {
				DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
						"failed adding record for " + number);
			}
		}
	}

	private void showCalleeHangupDialog() {

		// The dialog's button closes it and then runs the usual end-of-call save.
		mDialogStrategy.showCalleeHangupDialog(this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogStrategy.dismissAllowingStateLoss();
						saveCallLogAndStartRatingScreen();
					}
				});

	}

	private void showMaxCallDurationReachedDialog() {
		DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "MAX_CALL_LENGTH_REACHED");

		mDialogStrategy.showMaxCallDurationReachedDialog(this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogStrategy.dismissAllowingStateLoss();
						saveCallLogAndStartRatingScreen();
					}
				});

	}

	/**
	 * Uses the strategy's not-verified dialog with the suspended title. Its button opens
	 * MainActivity with extra_logout set to true and finishes.
	 */
	protected void showSuspendedDialog(SipCode code, String title) {
		mDialogStrategy.showNotVerifiedDialog(this, code, title,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogStrategy.dismissAllowingStateLoss();
						Intent i = new Intent(getApplicationContext(),
								MainActivity.class);
						i.putExtra("extra_logout", true);
						startActivity(i);
						finish();
					}
				});

	}

	protected void showNotVerifiedDialog(SipCode code, String title) {
		// Its button opens MainActivity with extra_logout set to true and finishes.
		mDialogStrategy.showNotVerifiedDialog(this, code, title,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogStrategy.dismissAllowingStateLoss();
						Intent i = new Intent(getApplicationContext(),
								MainActivity.class);
						i.putExtra("extra_logout", true);
						startActivity(i);
						finish();
					}
				});
	}

	private void showSipErrorDialog(SipCode code, SipErrorStrategy.ErrorType errorType) {

		// Used both for GLOBAL, SERVER, TIMEOUT and ERROR codes and for the connection-lost path.
		// The button saves the log.
		mDialogStrategy.showSipErrorDialog(this, code, errorType,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogStrategy.dismissAllowingStateLoss();
						saveCallLogAndStartRatingScreen();
					}
				});
	}

	private void showRequestTimeoutDialog() {
		// Shown when no invite arrives within 12 seconds. The button runs the same end-of-call
		// save.
		mDialogStrategy.showRequestTimeoutDialog(this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogStrategy.dismissAllowingStateLoss();
						saveCallLogAndStartRatingScreen();
					}
				});
	}

	private void showHandoverConfirmationDialog(boolean isUserRequest) {

		// Confirm hands over and dismisses, and cancel only dismisses. The checkbox writes
		// global.confirmHandover and updates the field at once, so later handovers in this call
		// already follow the new choice.
		mDialogStrategy.showHandoverConfirmationDialog(this, isUserRequest,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (mCallServiceBinder != null) {
							mCallServiceBinder.handover();

						} else {
							DebugLog.e(
									DebugLog.CATEGORY_CALLACTIVITY,
									"showHandoverConfirmationDialogWithSwitch()::No call service binder available yet !");
						}
						mDialogStrategy.dismissAllowingStateLoss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogStrategy.dismissAllowingStateLoss();
					}
				}, new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getBaseContext());
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("global.confirmHandover",
								isChecked);

						mPreferenceConfirmHandover = isChecked;

						editor.commit();

					}
				});
	}

	private void showUnauthorizedDialog(SipCode code, String title) {
		// The button resets provisioning and starts the intent that reset returns, with
		// subscriber_user_disabled set.
		mDialogStrategy.showNotVerifiedDialog(this, code, title,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogStrategy.dismissAllowingStateLoss();
						ProvisioningManager manager = BaseApplication
								.getProvisioningManager();
						Intent intent = manager.reset();
						intent.putExtra("subscriber_user_disabled", true);
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * The ringtone is built when none is held, from the ringtone setting or, when that is unset,
	 * the system default. Any failure is logged and ringing simply does not start.
	 */
	private void startRingtone() {
		try {
			if (mRingtone == null) {
				String ringtonePath = Settings.get(this).getRingtone();
				Uri ringtoneUri;
				if (ringtonePath == null) {
					ringtoneUri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				} else {
					ringtoneUri = Uri.parse(ringtonePath);
				}
				mRingtone = RingtoneManager.getRingtone(this, ringtoneUri);
			}

			if (mRingtone != null)
				mRingtone.play();

			if (mAudioManager != null) {
				int ringerMode = mAudioManager.getRingerMode();
				if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
					// Vibrate ...
					long[] pattern = { 1000, 500 }; // OFF/ON/OFF/ON...
					// Repeat index 0 loops the pattern, 1000 ms off then 500 ms on, until cancel
					// is called in stopRingtone or onDestroy.
					mVibrator.vibrate(pattern, 0);
				}
			}
		} catch (Exception e) {
			DebugLog.e("failed starting ringtone", e);
		}

	}

	/**
	 * mRingtone is cleared in finally so the next startRingtone builds a new one, and vibration
	 * stops even if stop throws.
	 */
	private void stopRingtone() {
		try {
			if (mRingtone != null) {
				mRingtone.stop();
			}
		} catch (Exception e) {
			DebugLog.e("failed starting ringtone", e);
		} finally {
			mRingtone = null;
			if (mVibrator != null)
				mVibrator.cancel();
		}

	}

	public void onEventMainThread(ConnectionService.EConnectionState event) {

		DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "onEventMainThread: "
				+ event);

		// On a Wi-Fi or network loss, when neither 3G nor EDGE is allowed for calls, the call is
		// hung up 10000 ms later. SIP code 479 is shown through the error dialog, with its type
		// taken from the strategy. warningAlreadyShowing limits this to once per screen.
		switch (event) {
		case eWifiDisconnected:
		case eNetworkDisConnected:
			Settings settings = Settings.get(getApplicationContext());

			if (!settings.use3GForCalls() && !settings.useEdgeForCalls()
					&& !warningAlreadyShowing) {

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mCallServiceBinder != null) {
							mCallServiceBinder.hangup();
						}
					}
				}, 10000);

				// Stored so that the later eCSDisconnected routes through manageSipError with this
				// code.
				mLastSipCode = new SipCode(479);

				SipErrorStrategy.ErrorType errorType = BaseApplication
						.getInstance(getApplicationContext())
						.getSipErrorStrategy().getErrorType(
								getApplicationContext(), mLastSipCode.getCode());
				showSipErrorDialog(mLastSipCode, errorType);
				warningAlreadyShowing = true;
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Looks up the user for one number in the background. The result goes to the labels and
	 * picture, and a found name also goes to the service.
	 */
	private class LoadContactInfos extends AsyncTask<String, Void, UserInfo> {

		@Override
		protected UserInfo doInBackground(String... params) {
			return UserService.getUserWithNumber(InCallActivity.this,
					params[0]);
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			// With no match or an id of -1, the layout decides the labels. If the number-type
			// label is visible, the formatted number goes in the name line and unknown in the
			// number line. If it is gone, the name shows unknown and the number line shows the
			// number.
			if (result == null || result.id == -1) {
				if (mNumberType.getVisibility() == View.VISIBLE) {
					mContactNameLabel
							.setText(mCallNumber.length() > 6 ? NumberFormater
									.formatForDisplay(mCallNumber,
											getApplicationContext())
									: mCallNumber);
					mNumberLabel.setText(R.string.unknown);
				} else if (mNumberType.getVisibility() == View.GONE) {
					mContactNameLabel.setText(R.string.unknown);
					mNumberLabel
							.setText(mCallNumber.length() > 6 ? NumberFormater
									.formatForDisplay(mCallNumber,
											getApplicationContext())
									: mCallNumber);
					mNumberType.setText(R.string.unknown);
				}
			} else {
				if (mCallServiceBinder != null) {
					mCallServiceBinder.setCallerName(result.name);
				}

				mContactNameLabel.setText(result.name);

				// A display photo is used when present; otherwise the loader fetches the image for
				// the contact URI, which is also stored in the view's tag.
				if (mContactImage != null) {
					Uri contactImageUri = Uri.withAppendedPath(
							ContactsContract.Contacts.CONTENT_URI,
							String.valueOf(result.id));
					mContactImage.setTag(contactImageUri.toString());
					Bitmap bmp = ImageUtils.openDisplayPhoto(
							getApplicationContext(), result.id);
					if (bmp != null) {
						mContactImage.setImageBitmap(bmp);
					} else {
						mMultiThreadUriImageLoader.loadImage(contactImageUri,
								mContactImage);
					}

				}

				// getTypeLabel turns the stored phone type into its localized label, falling back
				// to unknown.
				mNumberType.setText(ContactsContract.CommonDataKinds.Phone
						.getTypeLabel(getResources(), result.numberType,
								getString(R.string.unknown)));
			}
		}
	}

	/**
	 * In the background, sets the call id on the monitoring data, refreshes it and records it as a
	 * MonitoringException through HockeyApp's exception handler. It then submits the stored traces
	 * at once, because onCrashesFound returns true. Any failure is logged.
	 */
	private class CollectAndSendMonitoringData extends
			AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				mMonitoringData.setSipCallId(params[0]);
				mMonitoringData.update();
				ExceptionHandler.saveException(
						new MonitoringException(mMonitoringData
								.toLogcat(DebugLog.CATEGORY_CALLACTIVITY)),
						null);
				CrashManager.submitStackTraces(getApplicationContext(),
						new CrashManagerListener() {
							@Override
							public Boolean onCrashesFound() {
								return true;
							}
						});
			} catch (Exception e) {
				DebugLog.e(DebugLog.CATEGORY_CALLACTIVITY,
						"not able to collect and send monitoring data");
			}
			return null;
		}
	}

	/**
	 * Takes the first three characters of the network operator, which are the mobile country code,
	 * and queries the handover numbers provider by mcc. One or more rows enable the handover
	 * button, while no rows or a null cursor leave it disabled.
	 */
	private class CheckHandoverCompatibilityTask extends
			AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean enabled = false;
			String networkOp = mTelephonyManager.getNetworkOperator();
			if (networkOp != null) {
				networkOp = networkOp.substring(0, 3);
				Uri uri = HandoverNumbers
						.getContentUri(getApplicationContext());
				Cursor handoverNumbers = getApplicationContext()
						.getContentResolver().query(uri, null, "mcc = ? ",
								new String[] { networkOp }, null);
				if (handoverNumbers != null) {
					if (handoverNumbers.getCount() > 0) {
						enabled = true;
					} else {
						enabled = false;
					}
					handoverNumbers.close();
				}
			}
			return enabled;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The result is applied only when handover is configured, since the button is hidden
			// otherwise.
			if (mConfigFeatureHandover) {
				mHandoverButton.setEnabled(result);
			}
		}
	}
}
