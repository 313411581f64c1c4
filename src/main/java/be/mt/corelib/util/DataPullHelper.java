/*
 * Throttles a repeated pull by storing, per id in one shared preferences file, when the last pull
 * happened, and reporting whether the interval in milliseconds has passed since then. Callers
 * check shouldPull, then call notifyPulled after pulling, which stores the time captured by that
 * check.
 */
package be.mt.corelib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPullHelper {
    private static final String PREFERENCES_NAME = "DataPullHelper.preferences";

    private final String mId;
    private final long mPullInterval;

    private final SharedPreferences mPreferences;

    private long mCurrentTime = 0;
    private long mLastPull = 0;

    public DataPullHelper(Context context, String id, long pullInterval){
        mId = id;
        mPullInterval = pullInterval;

        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mLastPull = mPreferences.getLong(mId, 0);
    }

    /**
     * Example: with interval 60000, last pull 1000 and now 50000, the gap is 49000, so the result
     * is false. With nothing stored, the last pull is 0 and the first check passes.
     */
    public boolean shouldPull(){
        mCurrentTime = System.currentTimeMillis();
        return mCurrentTime - mLastPull >= mPullInterval;
    }

    /**
     * Stores the time captured by the latest shouldPull, not the current time. If shouldPull was
     * never called, it stores 0.
     */
    public void notifyPulled(){
        mLastPull = mCurrentTime;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(mId, mLastPull);
        editor.commit();
    }

    /**
     * Marks now as the last pull without calling shouldPull, so the next pull waits a full
     * interval.
     */
    public void notifyFirstPull(){
        mLastPull = System.currentTimeMillis();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(mId, mLastPull);
        editor.commit();
    }
}
