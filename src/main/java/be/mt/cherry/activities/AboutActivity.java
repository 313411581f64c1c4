/*
 * Builds the About screen: a version label, a button that opens the terms-and-conditions dialog,
 * and a three-row list. InfoAdapter supplies each row's text and icon by position. The item click
 * listener uses the same position constants to pick an action: open the terms web page, start
 * FaqActivity, or open the support web page. Both web pages receive the current username as a
 * query parameter.
 */
package be.mt.cherry.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.activity.FaqActivity;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.util.DialogFragmentUtil;

/**
 * Display Info screen
 */
public class AboutActivity extends SherlockBaseActivity {

    /**
     * Fragment tag under which the terms dialog is shown.
     */
    private static final String DIALOG_LICENSE = "SherlockBaseActivity.DIALOG_LICENSE";

	/**
	 * Row positions shared by the click listener and InfoAdapter's icon switch; they must stay in
	 * step with the order of the adapter's texts array.
	 */
	private static final int TERMS_POSITION = 0;
	private static final int LEGAL_POSITION = 1;
	private static final int SUPPORT_POSITION = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        initVersionText();
        initTermsAndConditionsButton();
        initList();
    }

    /**
     * Appends a space and the display version to the label text set in the layout; nothing happens
     * if the layout has no version view.
     */
    private void initVersionText() {
        TextView versionText = (TextView) findViewById(R.id.version);
        if (versionText != null) {
            String versionString = versionText.getText().toString();
            versionString += " " + VersionHelper.getDisplayVersion(this);
            versionText.setText(versionString);
        }
    }
    
    private void initTermsAndConditionsButton() {
        Button terms_and_conditon_button = (Button) findViewById(R.id.license);
        if (terms_and_conditon_button != null) {
            terms_and_conditon_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// A new dialog is built on each click and shown under DIALOG_LICENSE.
                	CherryDialogFragment dialog = DialogFragmentUtil.createTermsAndConditionsDialog(AboutActivity.this, null, false);
                    dialog.show(getSupportFragmentManager(), DIALOG_LICENSE);
                }
            });
        }
    }
    
    private void initList() {
        ListView list = (ListView) findViewById(R.id.info_list);
        if (list != null) {
			InfoAdapter adapter = new InfoAdapter(this);
            list.setAdapter(adapter);
            // Urls is fetched once here and captured by the listener, so later clicks all use this
            // instance.
            final Urls urls = Urls.get(this);
            
            final AboutActivity activity = this;
            
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long button) {
                    Uri uri;
                    Intent intent;
                    switch(position){
                    case TERMS_POSITION:
                    	// Builds getUrlTCS() + "?userid=" + username + "&flavour=" + app flavour
                    	// and hands it to whatever app handles ACTION_VIEW for that URI.
                    	String urltoc = urls.getUrlTCS() + "?userid="+ CherryUtils.getUsername(activity) +"&flavour="+ VersionHelper.getAppFlavour(AboutActivity.this);
                    	intent = new Intent(); 
            			intent.setAction(Intent.ACTION_VIEW);
            			uri = Uri.parse(urltoc);
                    	intent.setData(uri);
        	            startActivity(intent);
                    	break;
                    case LEGAL_POSITION:
                    	Intent faq_intent = new Intent(AboutActivity.this, FaqActivity.class);
    					startActivity(faq_intent);
                    	break;
                    case SUPPORT_POSITION:
                    	// Same pattern without the flavour parameter; as the last case it needs no
                    	// break.
                    	String urlsupport =  urls.getUrlSupport() + "?userid=" + CherryUtils.getUsername(activity);
                    	Intent support_intent = new Intent(); 
            			support_intent.setAction(Intent.ACTION_VIEW);
            			uri = Uri.parse(urlsupport);
            			support_intent.setData(uri);
        	            startActivity(support_intent);
                    }
                }
            });
        }
    }

	/**
	 * Inner, non-static class so it can call the activity's getString. Its items are string
	 * resource ids and its item ids are the positions.
	 */
	public class InfoAdapter extends BaseAdapter {

    	
    	private final int[] texts = new int[] { R.string.g16_1_about_copyright_title,
    			R.string.support_button_text,
    			R.string.g16_5_version };

        private final LayoutInflater inflater;
		private final Context context;
        
        public InfoAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
    	}

        @Override
        public int getCount() {
            return texts.length;
        }

        @Override
        public Object getItem(int position) {
            return texts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                // A recycled row is reused as is. Its text is reset below on every call, so a
                // version suffix added earlier does not pile up.
                view = inflater.inflate(R.layout.about_item, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.about_item);
            textView.setText(texts[position]);
            
            // Compares the freshly set resource text, so only the version row matches. That row
            // gets the version name appended and its text view disabled. Every other row is
            // re-enabled, in case it reuses a view that was disabled.
            if( textView.getText().equals(getString(R.string.g16_5_version))) {
            	textView.setText(getString(R.string.g16_5_version) + " " + VersionHelper.getVersionName(context));
            	textView.setEnabled(false);
            } else { 
            	textView.setEnabled(true);
            }
            
            ImageView image = (ImageView) view.findViewById(R.id.info_image);
    		switch(position){
    		case TERMS_POSITION:
    			image.setImageResource(R.drawable.ic_terms_conditions);
    			break;
    		case LEGAL_POSITION:
    			image.setImageResource(R.drawable.ic_legal);
    			break;
    		case SUPPORT_POSITION:
    			image.setImageResource(R.drawable.ic_support);
    			break;
    		default:
    			// Any position beyond the three known ones clears the icon instead of keeping a
    			// recycled one.
    			image.setImageDrawable(null);
    			break;
    		}
            
            return view;

        }

    }
 

}
