/*
 * Shows an HTML page in a WebView. The URL is resolved once in onCreate, the page text is
 * downloaded on a background task, and that text is then loaded into the WebView. The URL comes
 * from the activity's manifest meta-data, else the intent data, else the EXTRA_URL extra, and the
 * terms-and-conditions URL is replaced with the address from Urls. A progress bar shows while
 * loading; on failure a retry group appears, and its button starts a new LoadUrlTask with the same
 * URL.
 */
package be.mt.corelib.activity;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.servers.Urls;
import be.mt.corelib.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class WebViewActivity extends SherlockBaseActivity
{
    /**
     * Intent extra key, read only when neither meta-data nor intent data give a URL.
     */
    public static final String EXTRA_URL = "WebViewActivity.EXTRA_URL";
    private static final String META_DATA_URL = "url";
    /**
     * URL that checkSpecialUrls replaces with Urls.getUrlTermsAndConditions.
     */
    public static final String SPECIAL_URL_TERMS_AND_CONDITIONS = "cherry://termsandconditions";

    /**
     * Protected, so subclasses can reach the container.
     */
    protected FrameLayout mFrameLayout;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mRetryMessage;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        mFrameLayout = (FrameLayout) findViewById(R.id.webview_layout);
        mWebView = (WebView) findViewById(R.id.webview);
        // A transparent background lets the layout behind the page show through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mRetryMessage = findViewById(R.id.viewgroupRetry);

        // Resolved once, and every retry reuses it; an Error thrown while resolving propagates out
        // of onCreate.
        mUrl = getUrl();

        Button button = (Button) findViewById(R.id.buttonRetry);
        // The retry button is wired only if the layout contains it.
        if (button != null)
        {
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    new LoadUrlTask().execute((Void[]) null);
                }
            });
        }

        new LoadUrlTask().execute((Void[]) null);
    }

    /**
     * Protected, so subclasses can supply the URL another way.
     */
    protected String getUrl()
    {
        return checkSpecialUrls(getUrlFromSources());
    }

    // Looks up the URL in the activity meta-data, then the intent data, then the URL extra
    private String getUrlFromSources()
    {
        String url;

        // Any exception here, such as a null metaData bundle, is swallowed and the lookup falls
        // through to the intent data.
        try
        {
            ComponentName component = getIntent().getComponent();
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);

            url = activityInfo.metaData.getString(META_DATA_URL);
            if (url != null)
            {
                return url;
            }
        }
        catch (Exception e)
        {
        }

        url = getIntent().getDataString();
        // The intent data string wins over the extra when both are present.
        if (url == null)
        {
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                url = extras.getString(EXTRA_URL);
                if (url != null)
                {
                    return url;
                }
            }

            // Thrown as an Error rather than an Exception when no source gives a URL.
            throw new Error("No URL especified: use <meta-data>, Intents Data propery or the URL extra");
        }

        return url;
    }

    private String checkSpecialUrls(String url)
    {
        // Needs a non-null url, which getUrlFromSources guarantees because it either returns a
        // non-null value or throws.
        if (url.equals(SPECIAL_URL_TERMS_AND_CONDITIONS))
        {
            Urls urls = Urls.get(this);
            return urls.getUrlTermsAndConditions();
        }

        return url;
    }

    /**
     * An inner class that reads mUrl and the activity's views.
     */
    class LoadUrlTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            // Each attempt hides the retry message and shows the progress bar.
            mRetryMessage.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            String data;
            BufferedReader in = null;

            try
            {
                URL url = new URL(mUrl);
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                data = "";

                String inputLine;
                while ((inputLine = in.readLine()) != null)
                {
                    // readLine strips line endings, so each line gets "\n" back; the lines <p>a
                    // and </p> build "<p>a\n</p>\n".
                    data += inputLine + "\n";
                }

                in.close();
                // The reader is closed here and again in finally, where an IOException is ignored.
                return data;
            }
            catch (Exception e)
            {
                // Any failure is logged and leads to the null return below.
                DebugLog.e("Failed to load url data", e);
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A null result means the download failed, so the retry message replaces the progress
            // bar.
            if (result == null)
            {
                mProgressBar.setVisibility(View.GONE);
                mRetryMessage.setVisibility(View.VISIBLE);
            }
            else
            {
                // The downloaded text is loaded as text/html with no base or history URL.
                mWebView.loadDataWithBaseURL(null, result, "text/html", "utf8", null);

                mProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
