/*
 * Base fragment that binds to XMPPPresenceService, exchanges messages with it through two
 * Messengers and shows the returned requests in a list. onCreateView takes the adapter from
 * getAdapter and then binds. When the connection arrives, the fragment registers its messenger
 * with code 1 and asks for the roster with code 3. Replies with code 4 go to handleRoster, which
 * the subclasses override, and onDestroy sends code 2 before unbinding.
 */
package be.mt.cherry.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import be.mt.cherry.R;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.xmpp.XMPPPresenceService;

import com.actionbarsherlock.app.SherlockFragment;

public class RequestsFragment extends SherlockFragment {

	/**
	 * Kept as a raw type so each subclass can add its own item type.
	 */
	protected ArrayAdapter mAdapter;
	protected ListView mList;
	
	/**
	 * Stays null until onServiceConnected and becomes null again after an unexpected disconnect.
	 */
	protected Messenger xmppService = null;
    /**
     * Given to the service as replyTo; its handler runs on the looper of the thread that created
     * the fragment.
     */
    protected Messenger messenger = new Messenger(new IncomingHandler());
    protected ServiceConnection connection = new Connection();
    
    /**
     * Set as soon as the bind is requested, not when the connection completes, so it means a bind
     * is pending or active.
     */
    protected boolean isBound = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.presencerequests, null);
    	
    	// The base getAdapter returns null, so each subclass has to override it before the list
    	// can show anything.
    	mAdapter = getAdapter();
		mList = (ListView) view.findViewById(android.R.id.list);
		mList.setAdapter(mAdapter);
		
        doBindService();

		return view;
    }

    @Override
	public void onDestroy() {
    	doUnbindService();
		super.onDestroy();
	}
    
    public ArrayAdapter<?> getAdapter() {
    	return null;
    }
    
    public void doBindService() {
        Intent intent = new Intent(getActivity().getApplicationContext(), XMPPPresenceService.class);
        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    public void doUnbindService() {
    	// Keeps unbindService from running twice, since the platform rejects unbinding a
    	// connection that is no longer bound.
    	if (isBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (xmppService != null) {
                try {
                    // Code 2 carries our messenger so the service can drop this fragment as a
                    // recipient before the binding ends.
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = messenger;
                    xmppService.send(msg);
                }
                catch (RemoteException e) {
                	DebugLog.e("failed to unbind IncomingPresenceRequestFragment from XMPPPresenceService", e);
                }
            }

            // Detach our existing connection.
            getActivity().unbindService(connection);
            isBound = false;
        }
    }    
    
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case 4: // roster sent by the service
                	handleRoster(msg.getData());
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
    
    private class Connection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the service binder so that messages can be sent to it.
            xmppService = new Messenger(service);

            //register for roster
        	try {
                // Code 1 carries our messenger as replyTo, so the service can send roster replies
                // back to it.
                Message msg = Message.obtain(null, 1);
                msg.replyTo = messenger;
                xmppService.send(msg);
            }
            catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            	DebugLog.e("Service has crashed before IncomingPresenceRequestFragment could register", e);
            }
        	
        	//request for roster
        	requestRoster();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been unexpectedly disconnected -- that is, its process crashed.
        	xmppService = null;
        }
    }
    
    private void requestRoster() {
    	// Only isBound is checked here, because this method runs from onServiceConnected, where
    	// xmppService has just been set.
    	if (isBound) {
    		try {
                Message msg = Message.obtain(null, 3);
                msg.replyTo = messenger;
                DebugLog.d(DebugLog.CATEGORY_PRESENCING, "RequestFragment send request requests by XMPPService");
                xmppService.send(msg);
            }
            catch (RemoteException e) {
                DebugLog.d("error requesting roster", e);
            } 			
    	}
    }
    
    /**
     * Empty by default; each subclass reads its own key from the bundle.
     */
    protected void handleRoster(Bundle data) {}
}
