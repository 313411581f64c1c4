/*
 * Shows the user's remaining credit in a small view inflated from credit_left_view. update()
 * starts a background task that first refreshes credit expiry data from the server through
 * CreditUtils. Then, on the UI thread, it chooses to show a cash amount, a remaining time or blank
 * text, based on the stored preferences. Each call to update() runs a new task.
 */
package be.mt.cherry.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.util.CreditUtils;

public class ActionBarCreditCustomView extends FrameLayout {

    private TextView mMessageView;
    private TextView mTitleView;
    private ImageView mImageView;

    private final Activity mActivity;

    public ActionBarCreditCustomView(Activity activity) {
        super(activity);
        this.mActivity =  activity;

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's XML params are dropped and the view gets
        // this FrameLayout's default params.
        View v = inflater.inflate(R.layout.credit_left_view, null);
        addView(v);

        mMessageView = (TextView) v.findViewById(R.id.mainscreenitem_message);
        mTitleView = (TextView) v.findViewById(R.id.mainscreenitem_title);
        mImageView = (ImageView) v.findViewById(R.id.mainscreenitem_image);

    }

    /**
     * Each call starts a separate AsyncTask; overlapping calls each rewrite the three views when
     * they finish.
     */
    public void update() {
        CreditRefreshTask mCreditRefreshTask = new CreditRefreshTask();
        mCreditRefreshTask.execute(new Void[0]);
    }

    private final class CreditRefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... params) {
            // Runs off the UI thread; its return value is unused, and onPostExecute reads the
            // resulting state from preferences and CreditUtils.
            CreditUtils.getDetailedCreditExpirationFromServer(mActivity);

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // A non-empty "credit.cash" preference takes priority and shows the title, the amount
            // and the image. Otherwise a positive credit duration shows the expiry time without
            // the image, and if neither applies, both texts are cleared.
            if (!String.valueOf(Global.getPrefs(getContext()).getString("credit.cash", "")).equals("")) {

                mTitleView.setText(mActivity.getString(R.string.credit_left));

                mMessageView.setText(CreditUtils.getCredit(mActivity));

                mImageView.setVisibility(View.VISIBLE);
            } else if (CreditUtils.getCreditDuration(getContext()) > 0) {

                mMessageView.setText(CreditUtils.getCreditExpirationTime(mActivity));
                mTitleView.setText(mActivity.getString(R.string.credit_timeleft));

                mImageView.setVisibility(View.GONE);
            } else {
                mMessageView.setText("");
                mTitleView.setText("");

                mImageView.setVisibility(View.GONE);
            }
        }
    }
}
