/*
 * Clickable image badge that shows a contact picture and adds an overlay layer on top whenever a
 * click listener is set. mContact holds the current picture, and updateView chooses between that
 * picture alone and a two-layer LayerDrawable with mOverlay. A resource or bitmap set by the
 * caller is wrapped in a pressed-state selector and marked custom, so a later click listener keeps
 * it instead of switching to the action default picture.
 */
package be.mt.corelib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import be.mt.cherry.R;

public class SimpleQuickContactBadge extends ImageView {
   private View.OnClickListener mOnClickListener;
   /**
    * Set by setImageResource and setImageBitmap and cleared by resetImage; while it is true,
    * setOnClickListener leaves mContact alone.
    */
   private boolean customImage = false;

   private Drawable mContact;
   private Drawable mOverlay;

   public SimpleQuickContactBadge(Context context) {
      this(context, null);
   }

   public SimpleQuickContactBadge(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SimpleQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      setClickable(true);

      mContact = getResources().getDrawable(R.drawable.simplequickcontactbadge_contact);
      mOverlay = getResources().getDrawable(R.drawable.quickcontact_badge_overlay_normal);

      super.setImageDrawable(mContact);
   }

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
		// The listener, null included, is passed to super. With a listener, the default picture is swapped
		// for the action variant unless a custom image was set.
		super.setOnClickListener(l);
		if (mOnClickListener != null) {
			if (!customImage) {
				mContact = getResources().getDrawable(
						R.drawable.simplequickcontactbadge_w_action);
			}
		}
		// Passing null leaves mContact as it was, including the action variant, and updateView
		// then shows it without the overlay.
		updateView();
	}

    @Override
    public void setImageResource(int resId) {
        customImage = true;
        mContact = getImageWithSelector(getResources().getDrawable(resId));
        updateView();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        customImage = true;
        mContact = getImageWithSelector(new BitmapDrawable(getResources(), bm));
        updateView();
    }

    /**
     * Shows the default picture directly without the overlay, even if a listener is set, until
     * updateView runs again.
     */
    public void resetImage() {
        customImage = false;

        mContact = getResources().getDrawable(R.drawable.simplequickcontactbadge_contact);
        super.setImageDrawable(mContact);
    }

    private void updateView() {
        if (mOnClickListener != null) {
            // Badge is enabled
            Drawable[] layers = new Drawable[2];

            layers[0] = mContact;
            layers[1] = mOverlay;

            LayerDrawable ld = new LayerDrawable(layers);
            super.setImageDrawable(ld);

        } else {
            // Badge disabled
            super.setImageDrawable(mContact);
        }
    }

    private Drawable getImageWithSelector(Drawable image) {

        // Pressed state: the image with a translucent dark layer on top
        Drawable layers[] = new Drawable[2];
        layers[0] = image;

        ShapeDrawable sd1 = new ShapeDrawable(new RectShape());
        sd1.getPaint().setColor(0x34000000);
        layers[1] = sd1;

        StateListDrawable mDrawable = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set added after it matches every state.
        mDrawable.addState(new int[]{android.R.attr.state_pressed},
                new LayerDrawable(layers));
        mDrawable.addState(new int[]{}, image);

        return mDrawable;
    }
}
