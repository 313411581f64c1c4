package be.mt.telenet.remote.jsonrpc;

import be.mt.corelib.model.PartnersApi;
import be.mt.corelib.remote.jsonrpc.RemoteHelper;
import be.mt.telenet.remote.api.TelenetSideApi;
import be.mt.telenet.remote.exception.SessionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implementation of {@link TelenetSideApi} based on the http post(according to Telenet's SSO)
 */
public class TelenetSideRPC implements TelenetSideApi {

	private final PartnersApi mPartnersApi;	
	
	public TelenetSideRPC(PartnersApi api){
		mPartnersApi = api;
	}
	
	/**
	 * The outcome is read from the response headers, not the body. appId is sent as the "appid"
	 * form field.
	 */
	@Override
	public String login(String appId, String userId, String password)  throws SessionException, IOException {
				
	    // Create a new HttpClient and Post Header
	    HttpClient httpclient = new DefaultHttpClient();
	    try {
	    HttpPost httppost = new HttpPost(mPartnersApi.login_url);
	    httppost.setHeader("Content-Type","application/x-www-form-urlencoded");
	    
	    // Add the login form data
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
	    
	    nameValuePairs.add(new BasicNameValuePair("appid", appId));
	    nameValuePairs.add(new BasicNameValuePair("uid", userId));
	    nameValuePairs.add(new BasicNameValuePair("pwd", password));

	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	   HttpResponse response = httpclient.execute(httppost);
	    // OK returns the session id header, and ERROR maps the error code header to an SsoError.
	    // Any other result code falls through to the invalid-response report.
	    String resultCode = getHeaderValue(response,"X-Telenet-SSO-ResultCode");
	    if(resultCode.equals("OK")){
	    	//telenet login 
	    	return getHeaderValue(response,"X-Telenet-SSO-SessionID");
        }else if(resultCode.equals("ERROR")){
        	//invalid login
        	String tmp = getHeaderValue(response,"X-Telenet-SSO-ErrorCode");
        	SessionException.SsoError error = SessionException.SsoError.fromString(tmp);            	
        	// An error code not listed in SsoError is reported as an invalid response.
        	if (error == null) {
        		RemoteHelper.handleInvalidResponse("Unknown error code receive from server: "+tmp);
        	}            		
        	throw new SessionException(error);
        }
	    RemoteHelper.handleInvalidResponse("Invalid response on Telenet login");
	    // The throw makes sure the method never returns normally past this point.
	    throw new RuntimeException();
	    } finally {
	    	httpclient.getConnectionManager().shutdown();
	    }
	}
	
	/**
	 * Takes the first header-value of the http-headers with the given name
	 * If no http-header exists, the response is reported as invalid
	 * @param response
	 * @param name
	 * @return The value of the first matching header
	 * @throws IOException
	 */
	private static String getHeaderValue(HttpResponse response,String name) throws IOException {
		// getHeaders gives an empty array when the header is absent. When it appears more than
		// once, only the first value is used.
		Header [] headers = response.getHeaders(name);
		if ( headers.length <=0) {
			RemoteHelper.handleInvalidResponse("Failed on telenet login: no '"+name+"' header returned.");
		}
		return headers[0].getValue();
	}
}
