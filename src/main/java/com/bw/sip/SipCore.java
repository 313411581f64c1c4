/*
 * Bridges Java and the native sipCore library through a lazily created singleton. Commands flow
 * down: each public wrapper calls its matching native *0 method and turns an UnsatisfiedLinkError
 * into a logged false, or null, result. Events flow up: the native side calls the onNative*
 * methods with plain ints or booleans. These are mapped to enum constants or a SipCode and posted
 * as sticky events on the shared default EventBus, so a subscriber that registers later still
 * receives the latest value of each type.
 */
package com.bw.sip;

import be.mt.corelib.model.CallSummary;
import be.mt.corelib.util.DebugLog;

import de.greenrobot.event.EventBus;

public class SipCore {
  //
  // Members
  //

  private static SipCore mInstance = null;
  /**
   * Sticky posting keeps only the most recent event per class, so each enum type and SipCode holds
   * a single last value.
   */
  private static EventBus mEventBus = EventBus.getDefault();

  private SipCore() {

  }

  /**
   * Created on first call and reused afterwards; nothing in this class resets it.
   */
  public static SipCore getInstance() {
    if(mInstance == null) {
      mInstance = new SipCore();
    }

    return mInstance;
  }

  public void onNativeCallManagerState(int state) {
    // state is an ordinal of ECallManagerState, so 0 maps to eSSUninitialized and 4 to
    // eSSRegistered. A value outside 0 to 4 throws ArrayIndexOutOfBoundsException back to the
    // caller.
    mEventBus.postSticky(ECallManagerState.values()[state]);
  }

  public void onNativeCallEvent(int state) {
    // Same ordinal mapping, over ECallState, valid for 0 to 12.
    mEventBus.postSticky(ECallState.values()[state]);
  }

  public void onNativeSipStatus(int code) {
    mEventBus.postSticky(new SipCode(code));
  }

  public void onNativeVQCEvent(int level) {
		// The native level is offset by one, so -1 maps to eVQUnknown, 0 to eVQGreen and 2 to
		// eVQRed. Valid input runs from -1 to 4.
		mEventBus.postSticky(EVoiceQualityLevel.values()[level+1]);
	}

  public void onNativeReleasableState(boolean releasable) {
	// true selects eRSReleasable and false eRSUnreleasable; the constant is logged and then
	// posted.
	DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "Releasable: " + EReleasableState.values()[releasable ? EReleasableState.eRSReleasable.ordinal() : EReleasableState.eRSUnreleasable.ordinal()]);

	  mEventBus.postSticky(EReleasableState.values()[releasable ? EReleasableState.eRSReleasable.ordinal() : EReleasableState.eRSUnreleasable.ordinal()]);
  }

  //
  // Native library loading
  //
  static
  {
    // A load failure is only logged, so the class still initializes. Every later native call then
    // throws UnsatisfiedLinkError, which the wrappers below catch.
    try {
      System.loadLibrary("sipCore");
      DebugLog.i(DebugLog.CATEGORY_NATIVESIP, "sipCore library loaded");
    } catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }
  }

  /**
   * Unlike the void wrappers, this returns the native result, so false can mean either a native
   * init failure or a missing library.
   */
  public boolean init(SipSettings settings) {
    try {
      boolean result = init0(settings);
      DebugLog.i(DebugLog.CATEGORY_NATIVESIP, "sipCore library loaded");
      return result;
    } catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  /**
   * For this and the other void wrappers, true only means the native call returned without a link
   * error, not that the SIP action succeeded.
   */
  public boolean destroy() {
    try {
      destroy0();

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean call(String url) {
    try {
      call0(url);

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean hangup() {
    try {
      hangup0();

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean hold() {
    try {
      hold0();

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean unhold() {
    try {
      unhold0();

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean register(boolean reg) {
    try {
      register0(reg);

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean accept() {
    try {
      accept0();

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean refuse() {
    try {
      refuse0();

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean handover() {
    try {
      handover0();

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean playDtmf(char keyCode) {
    try {
      playDtmf0(keyCode);

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean setSpeakerLevel(float level) {
    try {
      setSpeakerLevel0(level);

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean setMicroLevel(float level) {
    try {
      setMicroLevel0(level);

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean muteSpeaker(boolean mute) {
    try {
      muteSpeaker0(mute);

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean muteMicro(boolean mute) {
    try {
      muteMicro0(mute);

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  public boolean fillCallSummary(CallSummary summary) {
    try {
      fillCallSummary0(summary);

      return true;
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return false;
  }

  /**
   * Returns null when the library is unavailable, otherwise whatever the native side returns.
   */
  public String getRemoteNumber() {
    try {
      return getRemoteNumber0();

    }catch (UnsatisfiedLinkError e) {
      DebugLog.e(DebugLog.CATEGORY_NATIVESIP, "failed loading sipCore library", e);
    }

    return null;
  }

  // Native methods
  public native boolean init0(SipSettings settings);

  /**
   * The *0 methods are implemented in the sipCore library. Calling them directly bypasses the
   * UnsatisfiedLinkError handling in the wrappers.
   */
  public native void destroy0();

  public native void call0(String url);

  public native void hangup0();

  public native void hold0();

  public native void unhold0();

  public native void register0(boolean reg);

  public native void accept0();

  public native void refuse0();

  public native void handover0();

  public native void playDtmf0(char keyCode);

  public native void setSpeakerLevel0(float level);

  public native void setMicroLevel0(float level);

  public native void muteSpeaker0(boolean mute);

  public native void muteMicro0(boolean mute);

  public native void fillCallSummary0(CallSummary summary);

  public native String getRemoteNumber0();

  //
  // E N U M 's
  //

  public enum ECallManagerState {
    /**
     * Constant order is the native numbering used by onNativeCallManagerState. Reordering or
     * inserting constants changes which state an int maps to.
     */
    eSSUninitialized,
    eSSCreated,
    eSSInitialized,
    eSSRegistering,
    eSSRegistered
  }

  public enum ECallState {
    /**
     * onNativeCallEvent indexes these ordinals directly, so the order must match the native side.
     */
    eCSCalling,
    eCSHangup,
    eCSIncoming,
    eCSEarly,
    eCSConnecting,
    eCSConfirmed,
    eCSHolding,
    eCSHold,
    eCSUnholding,
    eCSDisconnected,
	eCSHandingOver,
	eCSHandoverDone,
	eCSHandoverReady
  }

  public enum EVoiceQualityLevel {
	/**
	 * Native level -1 reaches index 0 because onNativeVQCEvent adds one.
	 */
	eVQUnknown,
	eVQGreen,
	eVQOrange,
	eVQRed,
	eVQBlack,
	eVQMAX
  }

  public enum EReleasableState {
	  /**
	   * Order matters only for the ordinal round trip in onNativeReleasableState, which resolves
	   * back to these same constants.
	   */
	  eRSUnreleasable,
	  eRSReleasable
  }
}
