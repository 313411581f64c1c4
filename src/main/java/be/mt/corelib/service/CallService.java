/*
 * Runs a single SIP call for in-process clients that bind through LocalBinder, and ties the call
 * to the device's audio, power, Wi-Fi and notification state. onCreate loads SIP settings, takes
 * the Wi-Fi locks, initializes the SIP stack when an IP network for calls exists, records the
 * starting audio state and registers telephony, settings and event-bus listeners. The control
 * methods queue SIP operations on one shared single-thread executor, so they run one at a time in
 * submission order. Call-state events from the bus drive the foreground notification, audio focus,
 * volume restore and lock handling, and eRSReleasable stops the service. onDestroy shuts the
 * executor down and nulls it, after which every executor-based control method does nothing.
 */
package be.mt.corelib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import be.mt.cherry.CherryNotificationManager;
import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.devices.Device;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.activity.InCallActivity;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.call.HandoverIntentSupport;
import be.mt.corelib.model.CallData;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.notification.vqi.VqiNotification;
import be.mt.corelib.util.DebugLog;

import com.bw.sip.SipCore;
import com.bw.sip.SipSettings;
import com.bw.sip.SipSettingsFactory;

import de.greenrobot.event.EventBus;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallService extends Service implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * Returned by onStartCommand; START_STICKY asks the system to recreate the service if it kills
	 * it.
	 */
	private static int				        mStartMode				        = Service.START_STICKY;
	/**
	 * Returned by onUnbind; false means onRebind is not called when clients bind again.
	 */
	private static boolean			        mAllowRebind			        = false;
	/**
	 * Static and replaced on every onCreate and every call(), so queued tasks and the accessors
	 * always read the instance current when they run, not the one current when they were queued.
	 */
	private static CallData			        mCallData;
	private static SipCore			        mSipCore				        = SipCore.getInstance();
	/**
	 * Set true by call(), and false by the hangup task, by eCSDisconnected and by eCSHandingOver.
	 */
	public static AtomicBoolean		    isCallRunning			        = new AtomicBoolean(false);
	private static HandoverIntentSupport	mHandoverSupport;

	/**
	 * Handed to every binding client; getService returns this service instance directly.
	 */
	private final IBinder			        mBinder					        = new LocalBinder();
	private AudioManager			        mAudioManager;
	/**
	 * Speakerphone state flipped by toggleSpeaker; setCallEnded turns the speakerphone off without
	 * changing this flag.
	 */
	private final AtomicBoolean		        speaker					        = new AtomicBoolean(false);
	private int					            mInitialAudioRingerMode;
	private int					            mInitialAudioMode;
	private int					            mInitialAudioVolume;
	private WifiManager.WifiLock		    mWifiLockFull;
	private WifiManager.WifiLock		    mWifiLockFullHighPref;
	private PowerManager.WakeLock		    mPowerManagerWakeLock;
	private Notification			        mNotification;
	private String				            mCallNumber;
	/**
	 * Set to 2 by call() and to 1 by register(); getCallNumber and getNotification treat 1 as
	 * incoming and every other value as outgoing.
	 */
	private int					            mCallDirection			        = 2;
	private NotificationManager		        mNotificationManager;
	private static SipSettings		        mSipSettings;
	private EventBus                        mEventBus                       = EventBus.getDefault();
	private final static int			    NOTIFICATION_ONGOING_CALL_ID	= 111;
	private PhoneStateListener		        mPhoneStateListener;

	private VolumeChangeObserver	        mVolumeChangeObserver;
	/**
	 * Stream used for the initial volume snapshot, the restore on call end and the ratio stored in
	 * preferences.
	 */
	private int                             mCurrentStream                  = AudioManager.STREAM_VOICE_CALL;
	/**
	 * One worker thread with an unbounded queue, so SIP operations never overlap and run in
	 * submission order; static so it outlives a single instance until onDestroy.
	 */
	private static ThreadPoolExecutor       sThreadPool;
	private static VqiNotification          mVqiNotification;

	public class LocalBinder extends Binder {
		public CallService getService() {
			return CallService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.e(DebugLog.CATEGORY_CALLSERVICE, "onCreate");

		// A surviving executor is reused; onDestroy nulls it, so the next instance builds a new
		// one.
		if(sThreadPool == null){
			sThreadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}else{
			DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "thread pool executor is already in place");
		}

		// The Handler is created on the thread running onCreate, which is the main thread for a
		// service.
		mHandoverSupport = new HandoverIntentSupport(this, new Handler());

		mSipSettings = SipSettingsFactory.createSipSettings(this);

		// Without settings, creation stops here with an exception and none of the locks or
		// listeners below are set up.
		if(mSipSettings == null){
			throw new RuntimeException("Could not get sip settings");
		}

		WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		mWifiLockFull = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "CallServiceFull");
		// Taken at creation, before any call is confirmed; released by setCallEnded or onDestroy.
		mWifiLockFull.acquire();
		mWifiLockFullHighPref = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "CallServiceFullHighPerf");
		// A failure here is logged and ignored, leaving only the full lock held.
		try {
			mWifiLockFullHighPref.acquire();
		} catch (Exception e) {
			DebugLog.d("Acquiring WIFI_MODE_FULL_HIGH_PREF crashed! using the default", e);
		}
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Created but not acquired; setCallStarted acquires it and setCallEnded releases it.
		mPowerManagerWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CallService");
		mCallData = new CallData();

		// With no usable IP network, the SIP stack is not initialized at all; an init failure
		// aborts creation.
		if (NetworkUtil.hasIpNetworkForCalls(this)) {
			if(!mSipCore.init(mSipSettings)){
				throw new RuntimeException("Could not initialize the sipStack");
			}else{
				mSipCore.setMicroLevel(1.0f);
				DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "Sip stack initiated");
			}
		}

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Snapshot taken before any call changes audio; the volume and ringer mode are restored on
		// disconnect or handover done, and the mode is only logged.
		mInitialAudioVolume = mAudioManager.getStreamVolume(mCurrentStream);
		mInitialAudioRingerMode = mAudioManager.getRingerMode();
		mInitialAudioMode = mAudioManager.getMode();
		initPhoneStateListener();

		mVqiNotification = ((BaseApplication)getApplication()).getVqiNotification();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mVolumeChangeObserver = new VolumeChangeObserver(new Handler());
		// The observer watches every system setting and its descendants, so onChange fires for
		// changes other than volume and filters by audio mode.
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeChangeObserver);
		// Sticky registration delivers the latest sticky event of each subscribed type right away.
		mEventBus.registerSticky(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "onStartCommand");

		return mStartMode;
	}

	@Override
	public void onDestroy() {
		DebugLog.e(DebugLog.CATEGORY_CALLSERVICE, "onDestroy");

		// Cleanup runs whether or not a call ended normally; each lock is released only if it is
		// still held.
		mVqiNotification.cancel();

		mEventBus.unregister(this);

		mSipCore.destroy();

		// Don't forget to release the WifiLocks
		if (mWifiLockFull != null && mWifiLockFull.isHeld()) {
			mWifiLockFull.release();
		}

		if (mWifiLockFullHighPref != null && mWifiLockFullHighPref.isHeld()) {
			mWifiLockFullHighPref.release();
		}

		// Don't forget to release the power manager wake lock
		if (mPowerManagerWakeLock != null && mPowerManagerWakeLock.isHeld()) {
			mPowerManagerWakeLock.release();
		}

		// Unregister the content watcher on the system volume settings
		if (mVolumeChangeObserver != null) {
			getContentResolver().unregisterContentObserver(mVolumeChangeObserver);
		}

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Stops native call-state callbacks registered in initPhoneStateListener.
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

		// shutdownNow interrupts the running task and drops queued ones; nulling it turns the
		// control methods into no-ops.
		sThreadPool.shutdownNow();
		sThreadPool = null;

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "onBind");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "onUnbind");
		return mAllowRebind;
	}

	@Override
	public void onRebind(Intent intent) {
		DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "onRebind");
	}

	private void initPhoneStateListener() {
		// Watches the native phone's call state to coordinate with native calls and GSM handover.
		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						// Cleanup status when a native call rejection happens
						if (mCallData.isRejectedIncomingCall()) {
							mCallData.setRejectedIncomingCall(false);
						}

						// When native handover failed
						if (mHandoverSupport.isHandingOverToGSM()) {
							DebugLog.e(DebugLog.CATEGORY_CALLSERVICE, "GSM call ended");
							mHandoverSupport.onHandoverToGSMFailed();
						}
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						// Posted sticky so subscribers that register later still receive the
						// ringing notice.
						mEventBus.postSticky(EIncomingCall.eIncomingCall);
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						// complete handover was successful when a native GSM call starts
						if (mHandoverSupport.isHandOverToGSMComplete()) {
							DebugLog.d(DebugLog.LogCategory.Handover, "Native phone off hook while in handover, sending eCSHandoverDone.");

							mEventBus.postSticky(SipCore.ECallState.eCSHandoverDone);
						}
						break;
					default:
						// do nothing
						break;
				}
			}
		};

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * EventBus runs this on the main thread, so the notification and AudioManager calls here are
	 * never made from the worker.
	 */
	public void onEventMainThread(SipCore.ECallState event){
		DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "onEventMainThread: " + event);
		switch(event){
			case eCSDisconnected:
				// Leaves the foreground and removes the ongoing notification along with the
				// quality notification.
				stopForeground(true);

				isCallRunning.set(false);

				mVqiNotification.cancel();

				cancelNotification();

				// After a completed GSM handover the native call owns the audio, so the restore is
				// skipped here and done on eCSHandoverDone.
				if (!mHandoverSupport.isHandOverToGSMComplete()) {
					try {
						mAudioManager.setRingerMode(mInitialAudioRingerMode);
					} catch (Exception e) {
						DebugLog.e(DebugLog.CATEGORY_CALLSERVICE, e.getMessage());
					}
					DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "AudioManager >> " + mInitialAudioMode);
					mAudioManager.setStreamVolume(mCurrentStream, mInitialAudioVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					mAudioManager.abandonAudioFocus(this);
					DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "AudioManager >> abandonAudioFocus(this)");
				}
				break;
			case eCSConfirmed:
				// Shows the ongoing-call notification with the number, then starts call timing and
				// the locks, then applies the stored volume.
				startForeground(NOTIFICATION_ONGOING_CALL_ID,
						getNotification(getString(R.string.n1_1_notification_ongoingcall_title), getString(R.string.n2_1_notification_ongoingcall_message) + " " + mCallNumber));

				setCallStarted();
				initVolumeSettings();
				break;
			case eCSCalling:
				// Transient focus on the voice-call stream; a refused request is only logged and
				// the call continues.
				int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "AudioManager >>  requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIEN)");

				if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
					DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "AudioManager >>  requestAudioFocus(...) failed:" + result);
				}
				break;
			case eCSEarly:
				// Shows a ringing notification whose text is the number alone.
				startForeground(NOTIFICATION_ONGOING_CALL_ID, getNotification(getString(R.string.ringing), mCallNumber));

				DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "AudioManager >> AudioManager.MODE_RINGTONE");
				break;
			case eCSHangup:
				mVqiNotification.cancel();
				cancelNotification();
				break;
			case eCSHandingOver:
				if (mHandoverSupport != null) {
					// Marks the handover complete and drops the foreground, but keeps the audio
					// settings until eCSHandoverDone arrives.
					mHandoverSupport.onHandoverToGSMComplete();
				}
				stopForeground(true);
				isCallRunning.set(false);
				break;
			case eCSHandoverDone:
				try {
					mAudioManager.setRingerMode(mInitialAudioRingerMode);
				} catch (Exception e) {
					DebugLog.e(DebugLog.CATEGORY_CALLSERVICE, e.getMessage());
				}
				DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "AudioManager >> " + mInitialAudioMode);
				mAudioManager.setStreamVolume(mCurrentStream, mInitialAudioVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				mAudioManager.abandonAudioFocus(this);
				DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "AudioManager >> abandonAudioFocus(this)");
				break;
		default:
			break;
		}
	}

	public void call(String callee) {

		// Fields are set on the caller's thread before queuing; the new CallData discards any mute
		// or hold state from an earlier call.
		this.mCallNumber = callee;
		this.mCallDirection = 2;
		isCallRunning.set(true);
		mCallData = new CallData();

		if(sThreadPool != null){
			sThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					mCallData.setData(mCallNumber, mCallDirection);
					// Spaces and plus signs are stripped before dialing, e.g. "+1 555 0100"
					// becomes "15550100".
					mSipCore.call(mCallNumber.replace(" ", "").replace("+", ""));
				}
			});
		}
	}

	/**
	 * To be called when incoming call received - to set the call-data correctly.
	 */
	public void register() {
		// Set at once, so getCallNumber starts reading the remote number from the SIP core.
		mCallDirection = 1;

		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.register(true);
				}
			});
		}
	}

	public void hangup() {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.hangup();
					// Cleared only after the SIP hangup returns, on the worker thread.
					isCallRunning.set(false);
				}
			});
		}
	}

	public void accept() {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.accept();
				}
			});
		}
	}

	public void refuse() {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.refuse();
				}
			});
		}
	}

	public void hold() {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.hold();
					// The hold flag is updated only after the SIP call returns.
					mCallData.setOnHold(true);
				}
			});
		}
	}

	public void unHold() {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.unhold();
					mCallData.setOnHold(false);
				}
			});
		}
	}

	public void handover() {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					DebugLog.i(DebugLog.CATEGORY_CALLACTIVITY, "AudioManager >> " + mInitialAudioMode);
					// The SIP handover runs only if the GSM handover starts; otherwise a toast is
					// posted to the main looper, because the worker thread has no looper to show
					// it on.
					if (mHandoverSupport.handoverToGSM(false, mCallDirection)) {
						mSipCore.handover();
					} else {
						new Handler(getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.handover_failed, Toast.LENGTH_LONG).show();
							}
						});
					}
					if (Device.isHTCOneX()) {
						mAudioManager.setSpeakerphoneOn(true);
					}
				}
			});
		}
	}

	/**
	 * Tones are queued like every other SIP operation, so they play in the order the keys were
	 * pressed.
	 */
	public void dtmf(final char addedCharacter) {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.playDtmf(addedCharacter);
				}
			});
		}
	}

	public void mute() {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					// Mute records the flag before muting the microphone, while unmute records it
					// after unmuting.
					mCallData.setMuted(true);
					mSipCore.muteMicro(true);
				}
			});
		}
	}

	public void unmute() {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.muteMicro(false);
					mCallData.setMuted(false);
				}
			});
		}
	}

	/**
	 * Runs on the caller's thread, not the worker; the flag flips even without an AudioManager,
	 * and the new state is returned.
	 */
	public boolean toggleSpeaker() {
		speaker.set(!speaker.get());
		if (mAudioManager != null) {
			mAudioManager.setSpeakerphoneOn(speaker.get());
		} else {
			DebugLog.e(DebugLog.CATEGORY_CALLSERVICE, "no AudioManager");
		}
		return speaker.get();
	}

	/**
	 * Queued, so the level is applied after any SIP operation already waiting.
	 */
	public void setSpeakerLevel(final float level) {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.setSpeakerLevel(level);
				}
			});
		}
	}

	public void setMicrophoneLevel(final float level) {
		if(sThreadPool != null){
			sThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					mSipCore.setMicroLevel(level);
				}
			});
		}
	}

	/**
	 * Reads the current CallData, which call() replaces for each new outgoing call.
	 */
	public long getCallDuration() {
		return mCallData.getDuration();
	}

	public void onEventMainThread(SipCore.EReleasableState state){
		DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "new EReleasableState: " + state);
		switch(state){
			case eRSReleasable:
				// Triggers onDestroy, which releases the locks, listeners and executor.
				stopSelf();
				break;
		default:
			break;
		}
	}

	public void onEventMainThread(SipCore.EVoiceQualityLevel event){
		// Quality levels go straight to the shared VQI notification, which is cancelled on
		// disconnect, hangup, call end and destroy.
		mVqiNotification.update(event);
	}

	public boolean isMute() {
		return mCallData.isMuted();
	}

	public boolean isOnHold() {
		return mCallData.isOnHold();
	}

	public boolean isCallStarted() {
		return mCallData.isCallStarted();
	}

	public void setCallData(String number, int direction) {
		mCallData.setData(number, direction);
	}

	public void setCallerName(String name) {
		mCallData.setCallerName(name);
	}

	public String getCallNumber() {
		// For incoming calls the number is fetched from the SIP core on each call and cached; for
		// outgoing calls the dialed number is returned.
		if (mCallDirection == 1) {
			mCallNumber = mSipCore.getRemoteNumber();
		}

		return mCallNumber;
	}

	/**
	 * Fills network and device details from the given context, then the SIP port, then handover
	 * and SIP-core fields.
	 */
	public CallSummary getCallSummary(Context context) {
		CallSummary cs = new CallSummary();
		cs.setSsid(context);
		cs.setWifiStrength(context);
		cs.setSystemFingerPrint(Build.FINGERPRINT);
		cs.setCellId(context);
		cs.setLocationAreaCode(context);

		if (mSipSettings != null) {
			cs.setSipServerPort(mSipSettings.port);
			// Marked as encrypted only when both TLS signalling and SRTP media are enabled.
			cs.setCrypted(mSipSettings.useTls && mSipSettings.useSrtp);
		}

		if (mHandoverSupport != null) {
			mHandoverSupport.updateCallSummary(cs);
		}

		if (mSipCore != null) {
			mSipCore.fillCallSummary(cs);
		}
		return cs;
	}

	/**
	 * To be called when the call will start - to set the call-data correctly
	 */
	public void setCallStarted() {
		// startCall runs once per CallData, so a repeated confirmed event does not start the call
		// again.
		if (!mCallData.isCallStarted()) {
			mCallData.startCall();
		}

		// Now that the call has started, we try to set higher performance modes.
		// Note: as soon as we (re-)acquire them, they will be re-released in setCallEnded()
		// We only (re-)acquire them here if they are currently released
		if (mWifiLockFull != null && !mWifiLockFull.isHeld()) {
			mWifiLockFull.acquire();
		}
		if (mWifiLockFullHighPref != null && !mWifiLockFullHighPref.isHeld()) {
			mWifiLockFullHighPref.acquire();
		}
		if (mPowerManagerWakeLock != null && !mPowerManagerWakeLock.isHeld()) {
			mPowerManagerWakeLock.acquire();
		}
	}

	/**
	 * To be called when a call ends - to set the call-data correctly.
	 */
	public void setCallEnded() {
		// Hack for getting the Cherry notifications for missed calls.
		// Only check whether call is missed when call has actually been ended.
		if (mCallData.isMissed()) {
			// The missed-call notification is stamped with the current time, not the call's time.
			CherryNotificationManager.notifyMissedCall(this, mCallData.getCallerName(), mCallData.getNumber(), System.currentTimeMillis());
		}

		// Call data is ended after the missed check, which relies on it still being unfinished.
		mCallData.endCall();
		if (mAudioManager != null) {
			mAudioManager.setSpeakerphoneOn(false);
		}

		mVqiNotification.cancel();
		// Release the WifiLocks
		if (mWifiLockFull != null && mWifiLockFull.isHeld()) {
			mWifiLockFull.release();
		}
		if (mWifiLockFullHighPref != null && mWifiLockFullHighPref.isHeld()) {
			mWifiLockFullHighPref.release();
		}

		// Release the power manager
		if (mPowerManagerWakeLock != null && mPowerManagerWakeLock.isHeld()) {
			mPowerManagerWakeLock.release();
		}
	}

	private Notification getNotification(String message, String detail) {
		// When the user selects the notification, make sure the InCallActivity appears.
		Intent i = new Intent(this, InCallActivity.class);
		// The extra's key depends on the direction, so InCallActivity can tell incoming from
		// outgoing.
		i.putExtra(mCallDirection == 1 ? "be.mt.cherry.EXTRA_CALL_INCOMING_NUMBER" : "be.mt.cherry.EXTRA_CALL_OUTGOING_NUMBER", mCallNumber);
		// Single-top plus clear-top reuses an existing InCallActivity instead of stacking a new
		// one.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means every new notification rewrites the extras
		// of the same pending intent.
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon_ongoing_call)
				.setContentTitle(message)
				.setContentText(detail)
				.setContentIntent(pi).build();

		// Assignment replaces any flags the builder set; both flags together keep the user from
		// dismissing the notification.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.flags |= Notification.FLAG_NO_CLEAR;

		return mNotification;
	}

	private void cancelNotification() {
		// Uses the same id as startForeground, so it removes the notification shown for the call.
		mNotificationManager.cancel(NOTIFICATION_ONGOING_CALL_ID);
	}

	/**
	 * Initializes the volume settings while the call is going on.
	 *
	 * This reads from the global parameters and then sets the values accordingly.
	 */
	private void initVolumeSettings() {
		// The stored ratio defaults to 0.5 and is clamped to the range 0.15 to 1.0.
		float rxLevelAdjust = Global.getPrefs(this).getFloat("callsettings.rxleveladjust", 0.5f);
		int streamMaxVolume = mAudioManager.getStreamMaxVolume(mCurrentStream);
		if (rxLevelAdjust < 0.15f) {
			rxLevelAdjust = 0.15f;
		}
		if (rxLevelAdjust > 1.0f) {
			rxLevelAdjust = 1.0f;
		}

		// Ratio times maximum, truncated: with 5 steps and 0.5, the volume becomes (int) 2.5 = 2.
		mAudioManager.setStreamVolume(mCurrentStream, (int) (streamMaxVolume * rxLevelAdjust), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

		// Queued on the worker, so it runs after any pending SIP operations.
		setSpeakerLevel(2.0f);
	}

	/**
	 * Focus changes are only logged; the call's audio is never paused or ducked.
	 */
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "------------- AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");

				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "------------- AudioManager.AUDIOFOCUS_GAIN");

				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				DebugLog.i(DebugLog.CATEGORY_CALLSERVICE, "------------- AudioManager.AUDIOFOCUS_LOSS");
				break;

			default:
				break;
		}

	}

	/**
	 * The class defining a ContentObserver instance. Catching changes in the stream volume level is done by registering a content observer
	 * with the content resolver.
	 *
	 */
	private class VolumeChangeObserver extends ContentObserver {

		public VolumeChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Only during communication, in-call or ringtone modes is the change taken as an
			// in-call volume change; otherwise nothing is stored.
			int mAudioManagerMode = mAudioManager.getMode();
			if ((mAudioManagerMode == AudioManager.MODE_IN_COMMUNICATION) || (mAudioManagerMode == AudioManager.MODE_IN_CALL)
					|| (mAudioManagerMode == AudioManager.MODE_RINGTONE)) {
				// The volume level was changed within the application, so we have to update our
				// corresponding value in the callsettings.

				float rxLevelAdjust = (((float) mAudioManager.getStreamVolume(mCurrentStream))
						/ ((float) mAudioManager.getStreamMaxVolume(mCurrentStream)));

				if (rxLevelAdjust < 0.15f) {
					rxLevelAdjust = 0.15f;
				}
				if (rxLevelAdjust > 1.0f) {
					rxLevelAdjust = 1.0f;
				}

				// commit writes synchronously on the observer's handler thread, so the next
				// initVolumeSettings reads the new ratio.
				Global.getPrefs(CallService.this).edit().putFloat("callsettings.rxleveladjust", rxLevelAdjust).commit();

				setSpeakerLevel(2.0f);
			}
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

	}

	/**
	 * A single value posted sticky when the native phone starts ringing.
	 */
	public static enum EIncomingCall {
		eIncomingCall
	}
}
