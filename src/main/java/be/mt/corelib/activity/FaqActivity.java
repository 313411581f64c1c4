package be.mt.corelib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.corelib.adapter.FaqListAdapter;
import be.mt.corelib.adapter.FaqWithHeadersAdapter;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.dao.provider.FaqProvider;
import be.mt.corelib.model.Entry;
import be.mt.corelib.model.Faq;
import be.mt.corelib.model.FaqItem;
import be.mt.corelib.util.JacksonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Shows the cached FAQ, or refreshes it first once the shared last-update time is older than the
 * configured interval.
 */
public class FaqActivity extends SherlockBaseActivity {

    // Last time updated in ms since 1st jan 1970
    private static long sLastUpdateMillis = 0;
    /**
     * Compared against a difference of currentTimeMillis values, so the resource is in
     * milliseconds.
     */
    private long mCacheValidity;
    private FaqWithHeadersAdapter adapter;

    private GetFaqTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCacheValidity = this.getResources().getInteger(R.integer.config_faq_activity_refresh_interval);

        final FaqProvider provider =
            BaseApplication.App.Data.getProvider(FaqProvider.class);
        final Faq faq = provider.getData();

        // sLastUpdateMillis is static and starts at 0, so the first creation in a process always
        // refreshes. For example, a validity of 3600000 with a refresh 600000 ms ago shows the
        // cache.
        final long elapsedTime = System.currentTimeMillis() - sLastUpdateMillis;
        if (mCacheValidity > elapsedTime) {
            displayFaq(faq.faq);
        } else {
            // The loading layout stays until onPostExecute calls displayFaq.
            setContentView(R.layout.loadingactivity);
            mTask = new GetFaqTask();
            mTask.execute();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the task is still running on a separate thread. This means in case of
        // an orientation change (or other activity destroying event) the task is re-called
        // So cancel the task on destroy of the activity
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            // After cancel, AsyncTask does not call onPostExecute, so a destroyed activity is not
            // given new content.
            mTask.cancel(true);
        }
    }

    /**
     * Displays the Faq data either as a list or as individual entries.
     * <p>
     * After the list is build, it will call setListWithHeaders or
     * setListWithoutHeaders according to the configuration specified.
     * 
     * @param faq
     *            the data to display in the Activity.
     */
    private void displayFaq(final List<FaqItem> faq) {
        this.setContentView(R.layout.faq);

        if (this.getResources().getBoolean(R.bool.config_faq_with_headers)) {
            setListWithHeaders(faq);
        } else {
            setListWithoutHeaders(faq);
        }
    }

    /**
     * If configuration specifies that we have to display a list with headers,
     * the Entry data will be send to a FaqWithHeadersAdapter, which will handle
     * the displaying of the data.
     * 
     * @param result
     */
    private void setListWithHeaders(List<FaqItem> result) {

        final ListView list = (ListView) findViewById(R.id.list);
        // Copies each chapter into its entries so the click handler can pass e.chapter as the
        // entry title.
        for (final FaqItem faq : result) {
            for (final Entry e : faq.entries) {
                e.chapter = faq.chapter;
            }
        }
        
        adapter =
            new FaqWithHeadersAdapter(this.getApplicationContext(), result);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                long id) {
                final Entry e = adapter.getItem(pos);
                // This condition reduces to entries being non-null and non-empty. Entries with
                // sub-entries open the level list; the others open the entry itself.
                if ((e.entries != null)
                    && (e.entries == null || (!e.entries.isEmpty()))) {
                    // Handle Non-empty list
                    final Intent i =
                        new Intent(FaqActivity.this, FaqLevelActivity.class);
                    i.putExtra("bundle_key_entries",
                        e.entries.toString());
                    i.putExtra("bundle_key_called_from_activity", 1);
                    FaqActivity.this.startActivity(i);
                } else {
                    // Empty Entry list, so go to Entry
                    Intent i =
                        new Intent(FaqActivity.this, FaqEntryActivity.class);
                    // Read back with getSerializableExtra in FaqEntryActivity.
                    i.putExtra(FaqEntryActivity.BUNDLE_KEY_ENTRY, e);
                    i.putExtra(FaqEntryActivity.BUNDLE_KEY_TITLE, e.chapter);
                    i.putExtra(FaqEntryActivity.BUNDLE_KEY_CALLED_FROM_ACTIVITY,
                        FaqEntryActivity.CALLED_FROM_FAQ_ACTIVITY);
                    FaqActivity.this.startActivity(i);

                }
            }
        });
    }

    /**
     * If configuration specifies that we have to display a list without headers,
     * the Entry data will be send to a FaqListAdapter, which will handle the
     * displaying of the data.
     * 
     * @param result
     */
    private void setListWithoutHeaders(List<FaqItem> result) {
        final ListView list = (ListView) findViewById(R.id.list);
        // Row positions match this list's order, because one row is added per FaqItem in the same
        // order.
        final List<FaqItem> clonedResult = new ArrayList<FaqItem>(result);
        final List<Entry> entries = new ArrayList<Entry>();
        for (final FaqItem faq : result) {
            final Collection<Entry> ents = faq.entries;
            final Entry[] en = ents.toArray(new Entry[0]);
            // Each FaqItem needs at least one entry. Only the first is shown, tagged with the
            // chapter title.
            final Entry e = en[0];
            e.topLevelChapter = faq.chapter;
            entries.add(e);
        }
        final FaqListAdapter adapter =
            new FaqListAdapter(this.getApplicationContext(), entries);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                long id) {
                final FaqItem faqItem = clonedResult.get(pos);
                final Entry[] en = faqItem.entries.toArray(new Entry[0]);
                final String title = faqItem.chapter;

                final Intent i =
                    new Intent(FaqActivity.this, FaqLevelActivity.class);
                i.putExtra("bundle_key_entries",
                    JacksonUtils.toJSONArray(Arrays.asList(en)).toString());
                i.putExtra("bundle_key_title", title);
                i.putExtra("bundle_key_called_from_activity", 1);
                FaqActivity.this.startActivity(i);
            }
        });
    }

    /**
     * AsyncTask which will attempt to update the Faq Cache. If the update fails
     * no new content is added (no exceptions thrown) and the cached Faq is
     * displayed. If the update succeeds the new Faq will be displayed.
     * 
     */
    private class GetFaqTask extends AsyncTask<Void, Void, List<FaqItem>> {

        @Override
        protected List<FaqItem> doInBackground(Void... params) {
            final FaqProvider provider =
                BaseApplication.App.Data.getProvider(FaqProvider.class);
            List<FaqItem> faq;
            try {
                // The timestamp is only updated when the refresh succeeds, so a failed refresh is
                // retried on the next creation.
                provider.refreshHard();
                sLastUpdateMillis = System.currentTimeMillis();
                
                faq = provider.getData().faq;
                
            } catch (IOException e) {
                // Failed to fetch new data, use cache (this will be stale data)
                faq = provider.getData().faq;
            }

            return faq;
        }

        @Override
        protected void onPostExecute(List<FaqItem> result) {
            // Runs on the UI thread, which setContentView in displayFaq requires.
            displayFaq(result);
        }
    }
}
