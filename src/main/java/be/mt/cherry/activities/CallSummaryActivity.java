/*
 * Post-call rating screen. The user picks stars, and two resource flags decide whether the rating
 * is sent at once, processed at once, or processed when Done is pressed. Processing fetches the
 * comment reasons for that rating level from the base class. If there are any, a comment screen is
 * launched; otherwise the summary is sent and the screen closes.
 */
package be.mt.cherry.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import be.mt.cherry.R;
import be.mt.corelib.model.RatingReason;

public class CallSummaryActivity extends CallSummaryBaseActivity{

    private RatingBar mRatingbar;
    
    /**
     * Set while the bar is reset in code, so the listener does not treat that change as a user
     * rating.
     */
    private boolean mIgnoreRatingChange = false;
    private boolean mCommentEnabled = true;
    private boolean mQuickRating = false;
    private Button button = null;

	
	private RatingBar.OnRatingBarChangeListener ratingBarListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(final RatingBar ratingBar, final float ratingParam,
				final boolean fromUser) {
			if(!mIgnoreRatingChange) {
				// The rating is truncated to an int, so 0.5 stars counts as 0 and leaves Done
				// disabled, while 2.5 counts as 2.
				button.setEnabled((int)ratingParam>0);
				button.setClickable((int)ratingParam>0);
				setRating( (int)ratingParam );

				// With comments turned off, the first rating change sends the summary and closes
				// the screen without asking for a reason.
				if(!mCommentEnabled){					
		    		updateCallSummaryAsync();
		    		CallSummaryActivity.this.finish();
		    		return;
				}
                if(mQuickRating){
                	processSelectedRating();
                }
			}
		}
		
	};

	
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callsummary_activity);
		mCommentEnabled = getResources().getBoolean(R.bool.config_feature_callrating_with_comment);
		mQuickRating = getResources().getBoolean(R.bool.config_feature_callrating_quickrating);

        mRatingbar = (RatingBar) findViewById(R.id.cs_ratingbar);
        mRatingbar.setOnRatingBarChangeListener(ratingBarListener);
        
        button = (Button) findViewById(R.id.button_done);
        // In quick-rating mode the Done button is hidden, because each rating change is processed
        // straight away.
        button.setVisibility(mQuickRating ? View.GONE : View.VISIBLE);
        if (button != null && button.getVisibility() == View.VISIBLE) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                	processSelectedRating();
                }
            });
        }
        // Done stays disabled until the listener sees a rating of at least 1.
        button.setEnabled(false);
	}
	
    
    @Override
	protected void onCommentDismissed() {
        // Clears the stars after the comment screen is cancelled so the user can choose again; the
        // flag stops the listener from sending or reprocessing.
        mIgnoreRatingChange = true;
        mRatingbar.setRating(0);
        mIgnoreRatingChange = false;
	}

	protected void processSelectedRating() {
		  // ratingReasons is null until the base class's background load finishes, or if that load
		  // failed; the summary is then sent without a reason.
		  if(ratingReasons == null){
	    		updateCallSummaryAsync();
	    		CallSummaryActivity.this.finish();
		  }else{
		    	RatingReason[] reasonArray = ratingReasons.getCommentsForLevel(getRating());
		    	if(reasonArray.length>0){
	                startCommentActivityForResult(reasonArray);
		    	}else{
		    		//no callrating comments found
		    		updateCallSummaryAsync();
		    		CallSummaryActivity.this.finish();
		    	}
		  }
	}
	
    
}
