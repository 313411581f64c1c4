/*
 * Calls the remote whl.getRatingReasons method through a JSON-RPC client and turns the JSON reply
 * into a RatingReasonStructure. Both overloads send the same method name, one adding the last
 * update timestamp, and share parseResponse. An IOException cause is rethrown as is; any other RPC
 * or JSON error is reported to RemoteHelper and rethrown unchecked.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.model.RatingReason;
import be.mt.corelib.model.RatingReasonStructure;
import be.mt.corelib.remote.api.CallRatingApi;

import java.io.IOException;
import java.util.ArrayList;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRatingRPC extends BaseRpcCaller implements CallRatingApi {

	public CallRatingRPC(JSONRPCClient client) {
		super(client);
	}

	@Override
	public RatingReasonStructure getRatingReasons(String clientId, String lang) throws IOException {
		try {
			JSONObject response = mClient.callJSONObject("whl.getRatingReasons", clientId, lang);
			return parseResponse(response);
		} catch (JSONRPCException e) {
			// Rethrows the cause if it is an IOException; otherwise control falls through to the
			// report and the unchecked wrap.
			ExceptionChecker.checkIOException(e);
			RemoteHelper.handleUnexpectedException("whl.getRatingReasons", e);
			// Throwing here also ends the method when handleUnexpectedException returns, since
			// there is no value to return.
			throw new RuntimeException(e);
		} catch (JSONException e) {
			RemoteHelper.handleUnexpectedException("whl.getRatingReasons", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public RatingReasonStructure getRatingReasons(String clientId, String lang, long lastUpdateTimestamp) throws IOException {
		try {
			JSONObject response = mClient.callJSONObject("whl.getRatingReasons", clientId, lang, lastUpdateTimestamp);
			return parseResponse(response);
		} catch (JSONRPCException e) {
			ExceptionChecker.checkIOException(e);
			RemoteHelper.handleUnexpectedException("whl.getRatingReasons", e);
			throw new RuntimeException(e);
		} catch (JSONException e) {
			RemoteHelper.handleUnexpectedException("whl.getRatingReasons", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Expects last_updated as a long and reasons as an object keyed by code, each holding an int
	 * array levels and a string text. A missing key or a wrong type throws JSONException. E.g.
	 * reasons {"A":{"levels":[1,3],"text":"t"}} with last_updated 5 yields one
	 * RatingReason("A",[1,3],"t") stamped 5.
	 */
	public RatingReasonStructure parseResponse(JSONObject response) throws JSONException {
		JSONObject ratingReasons;
		ArrayList<RatingReason> ratingReasonList = new ArrayList<RatingReason>();
		RatingReasonStructure structure;
		Long last_updated = response.getLong("last_updated");

		ratingReasons = response.getJSONObject("reasons");
		JSONArray names = ratingReasons.names();
		// org.json returns null from names() for an empty object, so an empty reasons object gives
		// an empty list instead of a NullPointerException.
		if(names == null) {
			structure = new RatingReasonStructure(last_updated, ratingReasonList);
		} else {
			for (int i = 0; i < names.length(); ++i) {
				String ratingCode = names.getString(i);
				JSONObject currentJSONRating = ratingReasons.getJSONObject(ratingCode);

				JSONArray jSONlevels = currentJSONRating.getJSONArray("levels");
				int[] levels = new int[jSONlevels.length()];
				for (int j = 0; j < levels.length; ++j) {
					levels[j] = jSONlevels.getInt(j);
				}
				String text = currentJSONRating.getString("text");

				ratingReasonList.add(new RatingReason(ratingCode, levels, text));
			}
			structure = new RatingReasonStructure(last_updated, ratingReasonList);
		}

		return structure;
	}

}
