package be.mt.cherry.logging;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * CallLegSummary is an object that contains information about a CallLeg.
 */
public class CallLegSummary implements Serializable, Parcelable {

	/**
	 * Version for serialization
	 */
	private static final long serialVersionUID = 7133202630659379860L;

	/**
	 * Constant for Wifi connectiontype.
	 */
	public static final int CONNECTIONTYPE_WIFI = 1;
	
	/**
	 * Constant for GSM (GPRS,UMTS,HSPA,..) connectiontype.
	 */
	public static final int CONNECTIONTYPE_GSM = 0;

	
	/**
	 * UNIX stamp of when the callleg was created.
	 */
	private long createdStamp;

	/**
	 * UNIX stamp of when the callleg is finished.
	 */
	private long endStamp;

	/**
	 * Connectiontype of the callleg.
	 */
	private int connectionType;

	/**
	 * Reason of hangup
	 */
	private int reason;

	/**
	 * Reason current (jitter or rdb)
	 */
	private double reasonCurrent;

	/**
	 * Reason threshold (jitter or rdb)
	 */
	private double reasonThreshold;

	/**
	 * empty constructor
	 */
	public CallLegSummary() {
	}

	/**
	 * 
	 * @return UNIX stamp of when the callleg was created.
	 */
	public long getCreatedStamp() {
		return createdStamp;
	}

	/**
	 * Set UNIX stamp of when the callleg was created.
	 * 
	 * @param createdStamp the time
	 */
	public void setCreatedStamp(long createdStamp) {
		this.createdStamp = createdStamp;
	}

	/**
	 * 
	 * @return UNIX stamp of when the callleg is finished.
	 */
	public long getEndStamp() {
		return endStamp;
	}

	/**
	 * Set UNIX stamp of when the callleg is finished.
	 * 
	 * @param endStamp the time
	 */
	public void setEndStamp(long endStamp) {
		this.endStamp = endStamp;
	}

	/**
	 * Set connectiontype of the callleg.
	 * 
	 * @param connectionType connectiontype (CONNECTIONTYPE_GSM or CONNECTIONTYPE_WIFI)
	 */
	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}
	
	/**
	 * Set reason of hangup
	 * 
	 * @param reason hangup reason
	 */
	public void setReason(int reason) {
		this.reason = reason;
	}
	
	/**
	 * Set reason current (jitter or rdb)
	 * 
	 * @param reasonCurrent current jitter
	 */
	public void setReasonCurrent(double reasonCurrent) {
		this.reasonCurrent = reasonCurrent;
	}
	
	/**
	 * Set reason threshold (jitter or rdb)
	 * 
	 * @param reasonThreshold max jitter
	 */
	public void setReasonThreshold(double reasonThreshold) {
		this.reasonThreshold = reasonThreshold;
	}
	
	/**
	 * Get the duration of the callleg.
	 * 
	 * @return duration
	 */
	public long getDuration() {
		// Uses the same unit as the stamps, e.g. created 1000 and ended 4500 gives 3500. While
		// endStamp is still unset (0), the result is negative.
		return endStamp - createdStamp;
	}

	/**
	 * Get the connectiontype of the callleg.
	 * 
	 * @return connectionType (CONNECTIONTYPE_GSM or CONNECTIONTYPE_WIFI)
	 */
	public int getConnectionType() {
		return connectionType;
	}

	/**
	 * Get the Reason of hangup
	 * 
	 * @return reason
	 */
	public int getReason() {
		return reason;
	}
	
	/**
	 * Get the reason current (jitter or rdb)
	 * 
	 * @return reason current jitter
	 */
	public double getReasonCurrent() {
		return reasonCurrent;
	}
	
	/**
	 * Get reason threshold (jitter or rdb)
	 * 
	 * @return reason threshold max jitter
	 */
	public double getReasonThreshold() {
		return reasonThreshold;
	}
	
	/**
	 * 
	 * @return whether the connectionType is wifi.
	 */
	public boolean isWifi() {
		// connectionType defaults to 0, so an instance whose type was never set counts as GSM, not
		// WiFi.
		return getConnectionType() == CONNECTIONTYPE_WIFI;
	}

	/**
	 * 
	 * @return whether the connectionType is gsm.
	 */
	public boolean isGSM() {
		// Any value other than 0 or 1 makes both isWifi and isGSM return false.
		return getConnectionType() == CONNECTIONTYPE_GSM;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel stores no field names. This write order must match the reads in CREATOR exactly:
		// a field added, removed or moved on one side only shifts every later value.
		dest.writeLong(createdStamp);
		dest.writeLong(endStamp);
		dest.writeInt(connectionType);
		dest.writeInt(reason);
		dest.writeDouble(reasonCurrent);
		dest.writeDouble(reasonThreshold);
	}

	/**
	 * Required field, used to generate instances of this Parcelable class
	 */
	public static final Parcelable.Creator<CallLegSummary> CREATOR = new Parcelable.Creator<CallLegSummary>() {
		public CallLegSummary createFromParcel(Parcel source) {
			// Reads back in the order writeToParcel wrote: two longs, two ints, then two doubles.
			CallLegSummary cls = new CallLegSummary();
			cls.setCreatedStamp(source.readLong());
			cls.setEndStamp(source.readLong());
			cls.setConnectionType(source.readInt());
			cls.setReason(source.readInt());
			cls.setReasonCurrent(source.readDouble());
			cls.setReasonThreshold(source.readDouble());
			return cls;
		}

		public CallLegSummary[] newArray(int size) {
			return new CallLegSummary[size];
		}
	};
	
}
