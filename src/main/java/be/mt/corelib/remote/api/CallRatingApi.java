/*
 * Fetches a client's rating reasons in a given language, optionally sending the caller's last
 * update timestamp.
 */
package be.mt.corelib.remote.api;

import be.mt.corelib.model.RatingReasonStructure;

import java.io.IOException;

public interface CallRatingApi {

	RatingReasonStructure getRatingReasons(String clientId, String lang) throws IOException;

	RatingReasonStructure getRatingReasons(String clientId, String lang, long lastUpdateTimestamp) throws IOException;

}
