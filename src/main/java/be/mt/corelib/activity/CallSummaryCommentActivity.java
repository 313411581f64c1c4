/*
 * Shows the call rating passed in as a read-only rating bar, and a list of rating reasons from the
 * starting Intent followed by one extra row for a free comment. Choosing a reason returns it under
 * RESULT_SELECTED_REASON with RESULT_OK and closes the screen. Choosing the extra row opens a
 * dialog whose text is returned the same way, wrapped in a new RatingReason with code "other".
 */
package be.mt.corelib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.model.RatingReason;
import be.mt.corelib.util.DialogFragmentUtil;

import com.actionbarsherlock.app.ActionBar;

public class CallSummaryCommentActivity extends SherlockBaseActivity {

  private static final String FRAGMENT_COMMENT_DIALOG = "fragmentCommentDialog";

  public static final String EXTRA_RATING = "CallSummaryCommentActivity.EXTRA_RATING";
  
  public static final String EXTRA_RATING_REASONS =
      "CallSummaryCommentActivity.EXTRA_RATING_REASONS";
  
  public static final String RESULT_SELECTED_REASON =
      "CallSummaryCommentActivity.RESULT_SELECTED_REASON";
      
  private ListView listView;
  
  private RatingReason[] reasons;
  
  private int rating;
  
  /**
   * Rows 0 to reasons.length - 1 map to the reasons, and the one row past them is the appended
   * comment row. With three reasons, position 3 opens the dialog.
   */
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (position >= reasons.length) {
        showCommentDialog();
      } else {
        finish(reasons[position]);
      }
    }
  };
  
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.callsummary_comment);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
        }
        
        // Defaults to 0 when the extra is absent.
        rating = getIntent().getIntExtra(EXTRA_RATING, 0);
        
        RatingBar ratingBar = (RatingBar)findViewById(R.id.ratingBar);
        if (ratingBar != null) {
          ratingBar.setRating(rating);
          ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // Consuming every touch keeps the user from changing the shown rating.
              return true;
            }
          });
        }
        
        Parcelable[] parcelableArray = getIntent().getParcelableArrayExtra(EXTRA_RATING_REASONS);
        // The caller must supply EXTRA_RATING_REASONS; the array is read without a null check.
        // Elements are cast one by one because the extra comes back typed as Parcelable[].
        reasons = new RatingReason[parcelableArray.length];
        for (int i = 0; i < reasons.length; i++) {
          reasons[i] = (RatingReason)parcelableArray[i];
        }
        
        listView = (ListView)findViewById(R.id.listView);

        String[] allValues = new String[reasons.length + 1];
        for (int i = 0; i < reasons.length; i++) {
          allValues[i] = reasons[i].getDescription();
        }
        // The comment row is always last, which is what the position test in itemClickListener
        // relies on.
        allValues[reasons.length] = getString(R.string.callsummary_comment_other);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.callsummary_comment_listitem, allValues);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        
        Runnable fitsOnScreen = new Runnable() {
          public void run() {
            final int last = listView.getLastVisiblePosition();
            // True when the last row is visible and its bottom edge lies within the list height,
            // so all rows fit; the child index is relative to the first visible position.
            if ((last == listView.getCount() - 1)
                && (listView.getChildAt(last - listView.getFirstVisiblePosition()).getBottom()
                    <= listView.getHeight())) {
              listView.setScrollbarFadingEnabled(false);
            } else {
              listView.setVerticalScrollBarEnabled(true);
            }
          }
        };
        // Posted so it runs after the list has been laid out and its visible positions and child
        // bounds are known.
        listView.post(fitsOnScreen);
    }

    private void finish(RatingReason resultReason) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_SELECTED_REASON, resultReason);
        setResult(RESULT_OK, resultIntent);
        finish();
        
    }
    
    private void showCommentDialog() {
      final CherryDialogFragment commentDialog = DialogFragmentUtil.createCherryDialog(getString(R.string.cs_comment_dialog_title), null);
      final EditText input = new EditText(this); 
      input.setLines(3);
      commentDialog.setContentView(input);
      commentDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, int whichButton) {
         
              if (commentDialog != null) {
                  commentDialog.dismissAllowingStateLoss();
              }
              String comment = input.getText().toString();
         
              // The comment may be empty; it is returned as typed.
              RatingReason result = new RatingReason("other", new int[]{}, comment);
              
              finish(result);
          }
      });
  
      commentDialog.setNegativeButton(getString(R.string.cancel), null);
      // Back presses and outside taps do not close the dialog, and only OK ends the activity.
      commentDialog.setCancelable(false);
      commentDialog.show(getSupportFragmentManager(), FRAGMENT_COMMENT_DIALOG);
  }
}
