package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciAudioManager;
import com.huawei.sci.SciCall;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the call alerting state for the whole process in static fields: the tone players, the
 * vibrator and the keyguard, wake and Wi-Fi locks. mContext and audioManager must be set before
 * any tone or lock method runs, because those methods dereference them without a null check.
 */
public class _CallApi {
    private static String TAG = "CallApi";
    private static Vibrator vibrator;
    // wake lock controller
    private static PowerManager.WakeLock wakeLock;
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static WifiManager.WifiLock wifiLock;
    private static AudioManager audioManager;
    private static boolean isEnteredConference = false;
    
    private static MediaPlayer mediaPlayerRingback = null;
    private static MediaPlayer mediaPlayerTerminate = null;
    private static MediaPlayer mediaPlayerRing = null;
    private static MediaPlayer mediaPlayerCallWait = null;

    private static Context mContext;
    /**
     * Created at class load, so it posts to the looper of the thread that first loads this class.
     * The terminate tone stop runs there.
     */
    private static Handler handler = new Handler();
    /**
     * Milliseconds the terminate tone plays before it is stopped and the audio config is restored.
     */
    private static int CALL_TERM_TONE_PLAY_TIME = 2500;
    private static boolean isPlayIncomingRing = true;
    private static boolean isPlayTone = true;
    private static boolean isSupWakeLock = true;
    private static boolean isWakeWithoutUnLock = false;
    
    /**
     * kernel_max holds the highest CPU index, so one is added; for example "3" gives 4.
     * IOException or empty output falls back to 1. A non-numeric line is not caught here.
     */
    private static int getKernelAmount() {
        int iKernelAmount = 1;

        Process pp;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/devices/system/cpu/kernel_max");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String SysInfoStr = input.readLine();
            if (SysInfoStr != null) {
                iKernelAmount = Integer.valueOf(SysInfoStr) + 1;
            }
        } catch (IOException ioEx) {
            LogApi.d(TAG, "CallApi getKernelAmount: failed to getKernelAmount, use the default value: single kernel");
            iKernelAmount = 1;
        } finally {
            // Closing the LineNumberReader also closes the wrapped InputStreamReader and the
            // process output stream.
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogApi.d(TAG, "getKernelAmount:input close failed, error message:" + e.getMessage());
                }
            }
        }

        return iKernelAmount;
    }

    /**
     * The value is in kHz as cpufreq reports it. The default 800000 means 800 MHz and is used on
     * empty output or any exception, including a non-numeric line.
     */
    private static int getCpuFrequency() {
        int iCPUFreq = 800000;

        Process pp;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String SysInfoStr = input.readLine();
            if (SysInfoStr != null) {
                iCPUFreq = Integer.valueOf(SysInfoStr);
            }
        } catch (Exception e) {
            LogApi.d(TAG, "CallApi getCpuFrequency: failed to getCpuFrequency, use the default value: 800M");
            iCPUFreq = 800 * 1000;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogApi.d(TAG, "CallApi getKernelAmount: failed to close LineNumberReader.");
                }
            }
        }

        return iCPUFreq;
    }

    /**
     * Plays only when isPlayTone is true. It stops any previous ring first, so only one ring
     * player is kept. Alert types outside 8 to 13 keep the default "ring" tone.
     */
    private static void startRingTone(long sessionId) {
        String RingToneName = "ring";
        
        if (true == isPlayTone) {
        
            stopRingTone();
            
            String packageName = mContext.getPackageName();
            // alerting info types 8..13 select the ring patterns 1..6
            int iAlertingType = SciCall.getAlertInfoType(sessionId);            
            if (8 == iAlertingType) {
                RingToneName = "pattern1";
            } 
            else if (9 == iAlertingType) {
                RingToneName = "pattern2";
            } 
            else if (10 == iAlertingType) {
                RingToneName = "pattern3";
            } 
            else if (11 == iAlertingType) {
                RingToneName = "pattern4";
            } 
            else if (12 == iAlertingType) {
                RingToneName = "pattern5";
            } 
            else if (13 == iAlertingType) {
                RingToneName = "pattern6";
            } 
                       
            // getIdentifier returns 0 when no raw resource has that name. Then nothing plays, but
            // Bluetooth SCO is still toggled.
            int ringToneId = mContext.getResources().getIdentifier(
                    RingToneName, "raw", packageName);
    
            // Below API 14 SCO depends on Bluetooth being available, from 14 on on its being
            // connected. SCO is turned on before the player is created and started, and off again
            // at the end of the method.
            if (Build.VERSION.SDK_INT < 14) {
                if(_CallApi.isBluetoothAvailable()) {
                    _CallApi.turnBluetoothSco(true);
                }
            } else {
                if(_CallApi.isBluetoothConnected()) {
                    _CallApi.turnBluetoothSco(true);
                }
            }    
    
            if (ringToneId != 0) {
    
                // The ring stream is the default. The voice call stream is used when a Bluetooth
                // device (same API split) or a wired headset is present.
                int iStreamType = AudioManager.STREAM_RING;
    
                if(Build.VERSION.SDK_INT < 14) {
                    if (_CallApi.isBluetoothAvailable()
                            || audioManager.isWiredHeadsetOn()) {
                         iStreamType = AudioManager.STREAM_VOICE_CALL;
                    }
                } else {
                    if (_CallApi.isBluetoothConnected()
                            || audioManager.isWiredHeadsetOn()) {
                         iStreamType = AudioManager.STREAM_VOICE_CALL;
                    }
                }
    
                mediaPlayerRing = createRingToneFromRaw(
                        mContext, ringToneId, iStreamType);
                
                if(mediaPlayerRing != null) {
                    mediaPlayerRing.start();
                } else {
                    LogApi.d(TAG,"startRingTone mediaPlayerRing is null.");
                }
            } else {
                LogApi.d(TAG, "startRingTone get ringToneId failed.");
            }
            if(Build.VERSION.SDK_INT < 14) {
                if(_CallApi.isBluetoothAvailable()){
                    _CallApi.turnBluetoothSco(false);
                }
            } else {
                if(_CallApi.isBluetoothConnected()){
                    _CallApi.turnBluetoothSco(false);
                }
            }
        }
    }

    /**
     * Releases the player only when it reports playing. If isPlaying() throws
     * IllegalStateException, the field is replaced by a new idle player, which reports not
     * playing, so it stays non-null. A player that exists but is not playing is left as it is.
     */
    private static void stopRingTone() {
        
        if (mediaPlayerRing != null) {
            boolean isPauseBeforeError = false;
            
            try{
                isPauseBeforeError = mediaPlayerRing.isPlaying();
            } catch(IllegalStateException e) {
                mediaPlayerRing = null;
                mediaPlayerRing = new MediaPlayer();
            }
            
            // pause, stop and release run in that order, and the field is nulled so the next start
            // builds a new player.
            if (isPauseBeforeError) {          
                mediaPlayerRing.pause();
                mediaPlayerRing.stop();
                mediaPlayerRing.release();
                mediaPlayerRing = null;
            }
        }
    }

    private static void startVibrate() {
        if (true == isPlayTone) {
            vibrator = (Vibrator) mContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
             // Cancels any running pattern first. The pattern then repeats from index 0 until
             // stopVibrate cancels it. Per the Vibrator API, the first entry is the wait before
             // vibrating and the second is the vibration length.
             stopVibrate();
             //the vibrate time is 1000ms, and interval time is 1000ms
             vibrator.vibrate(new long[] { 1000, 1000 }, 0);
        }
    }

    private static void stopVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Silent mode stops both alerts. Vibrate mode only vibrates. Normal mode rings and also
     * vibrates when the system vibrate setting asks for it. Any other mode only rings.
     */
    private static void notifyCallIncoming(long sessionId) {
        LogApi.d(TAG,"notifyCallIncoming ringerMode: ." + audioManager.getRingerMode());
        switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
            stopVibrate();
            stopRingTone();
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
            startVibrate();
            break;
        case AudioManager.RINGER_MODE_NORMAL:
            startRingTone(sessionId);
            if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
                startVibrate();
            }
            break;
        default:
            startRingTone(sessionId);
            break;

        }
    }

    /**
     * Same SCO and stream rules as startRingTone. Nothing plays when isPlayTone is false or the
     * "ringback" resource is missing.
     */
    private static void startRingbackTone() {
        if (true == isPlayTone) {

            stopRingbackTone();
            String packageName = mContext.getPackageName();
            int ringbackToneId = mContext.getResources().getIdentifier("ringback", "raw", packageName); 
            
            if (Build.VERSION.SDK_INT < 14) {
                if(_CallApi.isBluetoothAvailable()) {
                    _CallApi.turnBluetoothSco(true);
                    }
            } else {
                if(_CallApi.isBluetoothConnected()) {
                    _CallApi.turnBluetoothSco(true);
                    }
            }    
            
            if (ringbackToneId != 0) {
            	
            	int iStreamType = AudioManager.STREAM_RING;
            	
                if(Build.VERSION.SDK_INT < 14) {
                    if (_CallApi.isBluetoothAvailable()
                                || audioManager.isWiredHeadsetOn()) {
                        iStreamType = AudioManager.STREAM_VOICE_CALL;
                    }
                } else {
                    if (_CallApi.isBluetoothConnected()
                                || audioManager.isWiredHeadsetOn()) {
                        iStreamType = AudioManager.STREAM_VOICE_CALL;
                    }
                }
                
                // For the two listed models the headset-based stream choice above is ignored.
                if (!Build.MODEL.equalsIgnoreCase("HTC X720d") && !Build.MODEL.equalsIgnoreCase("GH800")) {
                    mediaPlayerRingback = createRingToneFromRaw(
                            mContext, ringbackToneId, iStreamType);
                } else {
                    // these devices play the ringback tone on the system stream
                    LogApi.d(TAG, "startRingbackTone creat system stream");
                    mediaPlayerRingback = createRingToneFromRaw(
                            mContext, ringbackToneId, AudioManager.STREAM_SYSTEM);
                }
                
                if(mediaPlayerRingback != null) {
                    mediaPlayerRingback.start();
                }
            }
            
            if(Build.VERSION.SDK_INT < 14) {
                if(_CallApi.isBluetoothAvailable()){
                    _CallApi.turnBluetoothSco(false);
                        }
            } else {
                if(_CallApi.isBluetoothConnected()){
                        _CallApi.turnBluetoothSco(false);
                }
            }
        }
    }

    /**
     * True only for the two listed models, compared case-insensitively. Every call is logged.
     */
    private static boolean isAdaptedPhone () {
        boolean isSpecialPhone =  false;
        
        if (Build.MODEL.equalsIgnoreCase("HTC X920e") || Build.MODEL.equalsIgnoreCase("M030")) {
            isSpecialPhone = true;
        } 
        
        LogApi.d(TAG, "isAdaptedPhone currrent device is " + Build.MODEL + " isSpecialPhone "
                + isSpecialPhone);
        
        return isSpecialPhone;
    }

    private static void stopRingbackTone() {
        
        if (mediaPlayerRingback != null) {
            boolean isPauseBeforeError = false;
            
            try {
                isPauseBeforeError = mediaPlayerRingback.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayerRingback = null;
                mediaPlayerRingback = new MediaPlayer();
            }
            
            if (isPauseBeforeError) {
                mediaPlayerRingback.pause();
                mediaPlayerRingback.stop();
                mediaPlayerRingback.release();
                mediaPlayerRingback = null;
            }
        } 
    }

    /**
     * Returns a prepared, looping player, or null when the descriptor is null or setup throws one
     * of the caught exceptions. The finally block closes the descriptor on every path, including
     * when setDataSource throws.
     */
    private static MediaPlayer createRingToneFromRaw(
            Context context, int resId, int streamType) {
        AssetFileDescriptor afd = null;
        MediaPlayer mediaPlayer = null;
        try {
            afd = context.getResources().openRawResourceFd(resId);

            if (afd != null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(
                        afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                afd.close();

                // When STREAM_RING is requested, no stream type is set, so the player keeps its
                // default stream.
                if(streamType != AudioManager.STREAM_RING) {
                    mediaPlayer.setAudioStreamType(streamType);
                }

                // Looping makes the tone repeat until one of the stop methods runs. The stream
                // type is set before prepare(), which the MediaPlayer API requires.
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
            } else {
                return null;
            }
        } catch (IOException e) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException es) {
                LogApi.e(TAG, "createRingToneFromRaw IOException IllegalStateException " + es);
            }
            LogApi.e(TAG, "createRingToneFromRaw IOException" + e);
            return null;
        } catch (IllegalArgumentException e) {
            LogApi.e(TAG, "createRingToneFromRaw IllegalArgumentException" + e);
            return null;
        } catch (SecurityException e) {
            LogApi.e(TAG, "createRingToneFromRaw SecurityException" + e);
            return null;
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    LogApi.e(TAG, "createRingToneFromRaw IOException" + e);
                }
            }
        }
        return mediaPlayer;
    }

    /**
     * Always uses the voice call stream and does not check isPlayTone. It is started from an
     * invitation that arrives while a foreground audio call exists.
     */
    private static void startCallWaitTone() {
        stopCallWaitTone();
        String packageName = mContext.getPackageName();
        int ringBackToneId = mContext.getResources().getIdentifier("callwait", "raw", packageName); 
        
        if (ringBackToneId != 0) {
            mediaPlayerCallWait = createRingToneFromRaw(
                mContext, ringBackToneId, AudioManager.STREAM_VOICE_CALL);
            
            if(mediaPlayerCallWait != null) {
                mediaPlayerCallWait.start();
            }
        }
    }

    /**
     * Stops and releases without checking isPlaying(), unlike the other stop methods.
     */
    private static void stopCallWaitTone () {
       
        if (mediaPlayerCallWait != null ) {
            mediaPlayerCallWait.stop();
            mediaPlayerCallWait.release();
            mediaPlayerCallWait = null;
        }
    }

    /**
     * Reason 0 plays "term", 1 and 4 play "call_failed", and 2 plays "busy". Any other value
     * leaves the id at 0, so no tone plays. The long is cast to int before the switch.
     */
    private static void startTerminateTone(long terminateReason) {
        stopTerminateTone();
        String packageName = mContext.getPackageName();
        int terminateToneId = 0;
        
        // pick the tone by the reason the call ended
        switch ((int)terminateReason) {
        case 0:
            terminateToneId = mContext.getResources().getIdentifier("term", "raw", packageName);
            break;
        case 1:
        case 4:
            terminateToneId = mContext.getResources().getIdentifier("call_failed", "raw", packageName);
            break;
        case 2:
            terminateToneId = mContext.getResources().getIdentifier("busy", "raw", packageName);
            break;
        default:     
            break;
        }
        
        // When no tone starts (unknown reason, missing resource, isPlayTone false or a failed
        // player), the audio config is restored at once. Otherwise the delayed runnable restores
        // it.
        if(!isPlayTerminateToneSuccessfully(terminateToneId)) {
            restoreSystemAudioConfig();
        }
    }
    
    /**
     * Returns true only when a terminate player was created and started. The player loops, so the
     * posted runnable is what ends it: it stops the tone and restores the saved audio config
     * CALL_TERM_TONE_PLAY_TIME (2500 ms) later. The audio mode switches to MODE_IN_CALL only when
     * the speakerphone is off.
     */
    private static boolean isPlayTerminateToneSuccessfully(int term_tone_id) {
        if (term_tone_id != 0 && true == isPlayTone) {
            
            mediaPlayerTerminate = createRingToneFromRaw(
                mContext, term_tone_id, AudioManager.STREAM_VOICE_CALL);
            
            if(mediaPlayerTerminate != null) {
                if(!audioManager.isSpeakerphoneOn()) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    if(_CallApi.isBluetoothAvailable()){
                        _CallApi.turnBluetoothSco(true);
                            }
                }
                mediaPlayerTerminate.start();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        stopTerminateTone();
                        restoreSystemAudioConfig();
                    }
                },CALL_TERM_TONE_PLAY_TIME);
                
                if(_CallApi.isBluetoothAvailable()){
                    _CallApi.turnBluetoothSco(false);
                        }
                return true;
            }
        } 
        
        return false;
    }
    
    private static void stopTerminateTone () {

        if (mediaPlayerTerminate != null) {
            boolean isPauseBeforeError = false;
            
            try {
                isPauseBeforeError = mediaPlayerTerminate.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayerTerminate = null;
                mediaPlayerTerminate = new MediaPlayer();
            }
            
            if (isPauseBeforeError) {
                mediaPlayerTerminate.pause();
                mediaPlayerTerminate.stop();
                mediaPlayerTerminate.release();
                mediaPlayerTerminate = null;
            }
        } 
    }

    /**
     * Order matters here. During a conference the invitation is terminated and no session is
     * recorded or broadcast. With a foreground audio call, only the call-wait tone plays.
     * Otherwise music is paused, the locks are taken, any leftover terminate tone is stopped and
     * the audio config is saved before ringing or vibrating starts.
     */
    private static void receiveCallSessionInvitation(long sessionId,
            boolean isPeerOfferVideo, boolean isConf, boolean bWithSDP,
            String peerDisplayName, String peerUri, String peerContactNumber,
            String pcFeatureCapsUri, String pcReferredByUri, String pcPAsstSrvNum) {
        
        LogApi.d(TAG, "CallApi receiveCallSessionInvitation: Receive call invitation from " +
                peerContactNumber + "isEnteredConference: " +
                	        isEnteredConference + " bWithSDP: " + bWithSDP + 
                	        " pcFeatureCapsUri : " + pcFeatureCapsUri + 
                	        "pcReferredByUri : " + pcReferredByUri);
        
        if (isEnteredConference) {
            // Reject all incoming invitations in conference
            _CallApi.terminateCall(sessionId);
        } else {
            if (SciCall.existFgAudioCall()) {
                _CallApi.startCallWaitTone();
            } else {
                // Pause the music player
                _CallApi.pausePlayingMusic();
                _CallApi.acquireKeyguardWakeWifiLocks();
                // Stops a terminate tone still playing from a previous call before the config is
                // saved and the ring starts.
                _CallApi.stopTerminateTone();
                _CallApi.saveCurentAudioConfig();
                
                if(true == isPlayIncomingRing) {
                    _CallApi.notifyCallIncoming(sessionId);
                }
            }
            
            // Save the session which is initiated by peer
            PeerInfo peer = new PeerInfo(peerDisplayName,
                    peerContactNumber, peerUri);
            // bWithSDP is passed negated, so this flag is true when the invitation came without
            // SDP.
            CallSession session = new CallSession(
                    0, isPeerOfferVideo ? 1 : 0,
                    isPeerOfferVideo ? 6 : 3,
                    peer, sessionId,
                    2, true, isConf,
                    !bWithSDP, false, null);
            
            session.setFeatureCapsUri(pcFeatureCapsUri);
            session.setReferredByUri(pcReferredByUri);
            session.setPAsstSrvNum(pcPAsstSrvNum);
            
            // Numbers are read at indexes 0 to count-1. The list stays null, not empty, when the
            // count is 0.
            int mHiInfoCount = SciCall.getHiInfoCount(sessionId);
            session.setRingtype(sessionId);
            List<String> pcHiInfoNumsList = null;

            if (mHiInfoCount != 0) {
                pcHiInfoNumsList = new ArrayList<String>();

                for (int i = 0; i < mHiInfoCount; i++) {
                    pcHiInfoNumsList.add(SciCall.getHiInfoNumber(sessionId, i));
                }

                LogApi.d(TAG,
                        "CallApi receiveCallSessionInvitation:  History-info Numbers:  "
                                + pcHiInfoNumsList.toString());
            }

            session.setHistoryInfoNumList(pcHiInfoNumsList);
            session.setAutoAnswer(SciCall.getAnswerMode(sessionId));
            session.setNurse(SciCall.getNurse(sessionId));
            
            LogApi.d(TAG, "CallApi receiveCallSessionInvitation isNurse:" + session.isNurse());
            // Record the call session
            recordCallSession(session);
            
            // Send broadcast to process by user
            sendCallInvitationBroadcast(session);
        }
    }

    /**
     * Pause music player.
     */
    private static void pausePlayingMusic() {
        // Runs only while music is active. The focus result is only logged, and both pause
        // broadcasts (the togglepause command and a media-stop key-up) are sent either way. The
        // null listener means no callback arrives when focus changes.
        if (audioManager.isMusicActive()) {
            int result = audioManager.requestAudioFocus(
                null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogApi.d(TAG,"CallApi pausePlayingMusic: AudioManager Request Audio Success");
            } else {
                LogApi.d(TAG,"CallApi pausePlayingMusic: AudioManager Request Audio Failed");
            }
                      
            Intent intentMusicCmd = new Intent("com.android.music.musicservicecommand.togglepause");
            intentMusicCmd.putExtra("command", "pause");
            mContext.sendBroadcast(intentMusicCmd);
            
            Intent intentMusicButtonXT800 = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent keyEventMusicButtonXT800  = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
            intentMusicButtonXT800.putExtra(Intent.EXTRA_KEY_EVENT, keyEventMusicButtonXT800);
            mContext.sendBroadcast(intentMusicButtonXT800);
        }
    }

    /**
     * Does nothing when isSupWakeLock is false. The keyguard is disabled only when
     * isWakeWithoutUnLock is false. ACQUIRE_CAUSES_WAKEUP turns the screen on as the full wake
     * lock is taken. Each call creates new lock objects and overwrites the fields, so only the
     * latest ones can be released.
     */
    private static void acquireKeyguardWakeWifiLocks() {
        if (!isSupWakeLock) {
            LogApi.d(TAG, "acquireKeyguardWakeWifiLocks is not Support WakeLock");
        } else {
            LogApi.d(TAG,"CallApi acquierKeybuardWakeWifiLocks: acquierKeybuardWakeWifiLocks is called");
            /* unlock the keyguard */
            if (!isWakeWithoutUnLock){
                KeyguardManager keygrdMgr = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
                keyguardLock = keygrdMgr.newKeyguardLock(TAG + " CallApi");
    
                keyguardLock.disableKeyguard();
            }
            /* wake up the device */
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG + " CallApi");
            wakeLock.acquire();
    
            /* lock wifi */
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG + " CallApi");
            wifiLock.acquire();
        }
    }

    /**
     * Each lock is released only when present (and, for wake and Wi-Fi locks, held), then nulled
     * so a second call does nothing. The keyguard is re-enabled only on the path that disabled it.
     */
    private static void releaseKeyguardWakeWifiLocks() {
        if (!isSupWakeLock) {
            LogApi.d(TAG, "releaseKeyguardWakeWifiLocks is not Support WakeLock");
        } else {
            if (!isWakeWithoutUnLock && null != keyguardLock) {
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }
    
            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
    
            if (null != wifiLock && wifiLock.isHeld()) {
                wifiLock.release();
                wifiLock = null;
            }
        }
    }

    /**
     * Pairs with restoreSystemAudioConfig, which the terminate tone path calls once the call has
     * ended.
     */
    private static void saveCurentAudioConfig() {
        SciAudioManager.saveSysCfg(mContext);
    }
}
