/*
 * Displays one tour page: a message text and an image resource, taken from the argument bundle
 * when one is set.
 */
package be.mt.corelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.mt.cherry.R;

import com.actionbarsherlock.app.SherlockFragment;

public class TourPageFragment extends SherlockFragment{
    private String mMessage;
    private int mImageResource;
    
    /**
     * Starts with an empty message and image id 0; onCreateView replaces them from the arguments
     * when a bundle is present.
     */
    public TourPageFragment(){
        mMessage = "";
        mImageResource = 0;
    }
    
    /**
     * The values are kept in the argument bundle too, so a page recreated through the no-argument
     * constructor gets them back; they are applied when the view is created.
     */
    public TourPageFragment(String message, int imageResource){
        mMessage = message;
        mImageResource = imageResource;
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("image", imageResource);
        setArguments(args);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tour_page_fragment, container, false);
        if (getArguments() != null) {
            // The arguments take precedence over the fields. A missing "message" key gives null
            // text and a missing "image" key gives 0.
            mMessage = getArguments().getString("message");
            mImageResource = getArguments().getInt("image");
        }
        
        TextView txtTourInfo = (TextView)view.findViewById(R.id.message);
        txtTourInfo.setText(mMessage);
        
        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        imageView.setImageResource(mImageResource);
        
        return view;
    }
}
