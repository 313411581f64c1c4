/*
 * Shows a title, message and logo in a window stretched over the whole screen, with the
 * transparent_dialog_background colour behind it. The setters only store values, which
 * onCreateView copies into the inflated layout, so they must be called before the view is created.
 * Without a showLogo(true) call the logo stays hidden, because mShowLogo starts false.
 */
package be.mt.cherry.widgets;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.corelib.fragment.CherryDialogFragment;

/**
 * A full screen dialog that displays an optional title, a textual message and an optional logo.
 *
 */
@SuppressWarnings("WeakerAccess")
public class FullScreenDialog extends CherryDialogFragment {


	private String mTitle;
	private String mMessage;
	private boolean mShowLogo = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fullscreen_dialog, container);
		
		// Requested before the window's content is set, as Android requires.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		getDialog().getWindow().setContentView(R.layout.fullscreen_dialog);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int color = getActivity().getResources().getColor(R.color.transparent_dialog_background);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(color));


		// A null title or message leaves the layout's own text in place.
		if(mTitle != null) {
			TextView title = (TextView) result.findViewById(R.id.title);
	
			title.setText(mTitle);
		}

		if(mMessage != null) {
			TextView message = (TextView) result.findViewById(R.id.message);
		
			message.setText(mMessage);
		}

		View logo = result.findViewById(R.id.logo);

		if(mShowLogo) {
			logo.setVisibility(View.VISIBLE);
		} else {
			logo.setVisibility(View.GONE);
		}

		return result;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void showLogo(boolean showLogo) {
		mShowLogo = showLogo;
	}
}
