package be.mt.corelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * A reason a user can give with a call rating. levels holds the star ratings the reason is offered
 * for.
 */
public class RatingReason implements Parcelable {

    @DatabaseField(generatedId = true)
    private long mId;

    @DatabaseField
    private String mReasonCode;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private int[] mLevels;

    @DatabaseField
    private String mDescription;

    /**
     * For ORMLite.
     */
    RatingReason() {
    }

    public RatingReason(String reasonCode, int[] levels, String description) {
        mReasonCode = reasonCode;
        mLevels = levels;
        mDescription = description;
    }

    public String getReasonCode() {
        return mReasonCode;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * True when level is one of the levels, e.g. levels [1, 2] is true for 2 and false for 3.
     */
    boolean isForLevel(int level) {
        if (mLevels != null) {
            for (int l : mLevels) {
                if (l == level) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mReasonCode);
        dest.writeIntArray(mLevels);
        dest.writeString(mDescription);
    }

    public static final Parcelable.Creator<RatingReason> CREATOR = new Parcelable.Creator<RatingReason>() {
        @Override
        public RatingReason createFromParcel(Parcel in) {
            return new RatingReason(in.readString(), in.createIntArray(), in.readString());
        }

        @Override
        public RatingReason[] newArray(int size) {
            return new RatingReason[size];
        }
    };
}
