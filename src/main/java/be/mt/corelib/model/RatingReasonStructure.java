package be.mt.corelib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * All rating reasons with the time they were last updated.
 */
public class RatingReasonStructure {

    private final long mTimeStamp;
    private final List<RatingReason> mRatingReasons;

    public RatingReasonStructure(long timeStamp, List<RatingReason> ratingReasons) {
        mTimeStamp = timeStamp;
        mRatingReasons = ratingReasons;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public List<RatingReason> getRatingReasons() {
        return mRatingReasons;
    }

    /**
     * The reasons offered for the given star rating, in list order; empty when there are none.
     */
    public RatingReason[] getCommentsForLevel(int level) {
        List<RatingReason> result = new ArrayList<RatingReason>();
        for (RatingReason reason : mRatingReasons) {
            if (reason.isForLevel(level)) {
                result.add(reason);
            }
        }
        return result.toArray(new RatingReason[result.size()]);
    }
}
