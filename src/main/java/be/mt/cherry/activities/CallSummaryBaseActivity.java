/*
 * Shared logic for the post-call rating screens. onCreate reads the CallSummary from the intent
 * and loads rating reasons in the background, from a cache under 24 hours old or else from the
 * server. Subclasses record a clamped rating and may launch the comment activity, whose result
 * sets selectedReason and starts the upload. A single upload task sends the summary and, when a
 * rating exists, updates it with the rating and reason. It runs at most once, whether started by a
 * subclass, the comment result or onDestroy.
 */
package be.mt.cherry.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.activity.CallSummaryCommentActivity;
import be.mt.corelib.manager.CallRatingManager;
import be.mt.corelib.manager.CallSummaryManager;
import be.mt.corelib.manager.ServiceCallManager;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.model.RatingReason;
import be.mt.corelib.model.RatingReasonStructure;
import be.mt.corelib.util.DebugLog;

import com.actionbarsherlock.app.ActionBar;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;

public abstract class CallSummaryBaseActivity extends SherlockBaseActivity{

	
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86 400 000 ms.
     */
    private static final long CACHE_VALIDITY_TIME = 86400000L; // 24 hours
   
    private static final int REQUEST_CODE_COMMENT = 0;

    private static final int MAX_RATING = 5;
    private static final int MIN_RATING = 0;
    
    public static final String EXTRA_CALL = "CallSummaryActivity.EXTRA_CALL";

    protected RatingReasonStructure ratingReasons;

    protected CallSummary callSummary;
    /**
     * -1 means the user has not rated yet; the upload then sends only the summary.
     */
    private int rating = -1;
	protected RatingReason selectedReason;

	protected int getRating(){
		return rating;
	}
	
    /**
     * Clamps to 0..5, so 7 becomes 5 and -3 becomes 0; once set, the rating is never -1 again.
     */
    protected void setRating(int value){
		rating = value;
		if(rating > MAX_RATING){
			rating = MAX_RATING;
		}
		if(rating < MIN_RATING){
			rating = MIN_RATING;
		}
    }



	/**
	 * An AsyncTask instance can run only once, which is what limits the upload to a single run per
	 * activity.
	 */
	private final AsyncTask<Void, Void, Void> updateCallSumaryTask = new AsyncTask<Void, Void, Void>() {
    	
        @Override
        protected Void doInBackground(Void... params) {
            if (NetworkUtil.hasIpNetwork(CallSummaryBaseActivity.this)) {
                ServiceCallManager mgr = new ServiceCallManager(getApplicationContext());
                
                try {
                	CallSummaryManager callSummaryManager = new CallSummaryManager(getApplicationContext());
                	int summaryId = callSummaryManager.sendCallSummary(callSummary);
                	
                	// A summaryId of -1 or an unset rating skips the rating update.
                	if(summaryId != -1 && rating != -1){
                		// selectedReason starts as an empty reason in onCreate, so this call does
                		// not meet null when no comment was chosen.
                		mgr.updateCallSummary(summaryId, rating, selectedReason.getReasonCode(), selectedReason.getDescription());
                	}
                	
                    DebugLog.d(DebugLog.CATEGORY_CALL, "Sent an update of the user rating to the server");
                } catch (NumberFormatException e) {
                    DebugLog.d(DebugLog.CATEGORY_CALL, "Not uploading rating because none is given", e);
                } catch (JSONRPCException rpcException) {
                	DebugLog.d(DebugLog.CATEGORY_CALL, "callrating upload failed : JSONRPCException", rpcException);
                } catch (JSONException e) {
                	DebugLog.d("", e);
                }
            }
            return null;
        }

	};
	
	
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode==REQUEST_CODE_COMMENT){
    		if(resultCode==RESULT_OK){
    			// A confirmed comment stores the chosen reason, uploads and closes. Any other
    			// result, such as a cancel, lets the subclass reset its state.
    			selectedReason = (RatingReason) data.getParcelableExtra("CallSummaryCommentActivity.RESULT_SELECTED_REASON");
                updateCallSummaryAsync();
                finish();
    		}else{
    			onCommentDismissed();
    		}
    	}
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onCommentDismissed() {
	}


	protected void startCommentActivityForResult(RatingReason[] reasonArray) {
		Intent intent = new Intent(getApplicationContext(), CallSummaryCommentActivity.class);
        intent.putExtra("CallSummaryCommentActivity.EXTRA_RATING", rating);
        intent.putExtra("CallSummaryCommentActivity.EXTRA_RATING_REASONS", reasonArray);
        startActivityForResult(intent, REQUEST_CODE_COMMENT);
	}

	protected void updateCallSummaryAsync() {
		// Only a task that has never started is executed, so repeated calls, including the one
		// from onDestroy, neither upload twice nor throw.
		if (updateCallSumaryTask.getStatus() == AsyncTask.Status.PENDING) {
            updateCallSumaryTask.execute();
        }
	}
	
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	actionBar.setHomeButtonEnabled(false);
        }	
		callSummary = (CallSummary) getIntent().getSerializableExtra(EXTRA_CALL);
		// Empty placeholder reason, so the upload can read a code and description even if the user
		// never picks one.
		selectedReason = new RatingReason("", new int[]{}, "");

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                try {
                    CallRatingManager callRatingManager = new CallRatingManager(CallSummaryBaseActivity.this);
                    ratingReasons = callRatingManager.getCachedRatingReasons();
                    // Refetches when there is no cache or the cached timestamp is older than
                    // CACHE_VALIDITY_TIME, then caches the fresh result.
                    if ((ratingReasons == null) || (System.currentTimeMillis() - ratingReasons.getTimeStamp()) > CACHE_VALIDITY_TIME) {
                        ratingReasons = callRatingManager.getRatingReasons();
                        callRatingManager.cacheRatingReasons(ratingReasons);
                    }

                } catch (Exception e) {
                    // A failure leaves ratingReasons as it was, possibly null, which the subclass
                    // treats as having no reasons.
                    DebugLog.d("Failde to get rating reasons", e);
                }
                return null;
            }
        }.execute();

	}
	
    
    
    
    @Override
    protected void onDestroy() {
    	//do call summary update because activity is leaving
		super.onDestroy();
		// Makes sure the summary is uploaded even when the user leaves without rating; if the task
		// already ran, this does nothing.
		updateCallSummaryAsync();
	}
    @Override
	public void onBackPressed() {
    	// When rating is mandatory, Back moves the task to the background instead of finishing, so
    	// the activity stays open to be rated later.
    	if(getResources().getBoolean(R.bool.config_feature_callrating_mendatory)){
    	    moveTaskToBack(true);
    		//prevent this activity from closing by moving the task to the back
    	}else{
    		super.onBackPressed();
    	}
	}


}
