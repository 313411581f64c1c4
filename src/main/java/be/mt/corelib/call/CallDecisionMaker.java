/*
 * Concrete call decision maker that passes the context and listener to the base class and inherits
 * every check unchanged.
 */
package be.mt.corelib.call;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class CallDecisionMaker extends BaseCallDecisionMaker
{
	public CallDecisionMaker(Context context, CallDecisionListener listener,
			FragmentActivity activity)
	{
		super(context, listener);
	}


}
