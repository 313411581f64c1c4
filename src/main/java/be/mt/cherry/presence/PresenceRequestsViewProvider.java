package be.mt.cherry.presence;

import android.content.Context;
import android.view.View;

/**
 * PresenceRequestsViewProvider is an interface used to abstract the process of creating a presence requests view
 * to allow different types of views to be used.
 *
 */
public interface PresenceRequestsViewProvider {
	
	/**
	 * Returns an instantiated presence requests view.
	 * @return presence requests view
	 */
	public View getView(Context ctx);
	
	/**
	 * Lets implementations release what the view from getView holds.
	 */
	public void onDestroy();
	
}
