package be.mt.corelib.remote.api;

import be.mt.corelib.model.Faq;
import be.mt.corelib.remote.exception.FaqUpToDateException;

import java.io.IOException;

public interface FaqApi {

	/**
	 * Always returns the full FAQ.
	 */
	Faq getFaq(String flavor, String clientPlatform, String clientVersion, String locale) throws IOException;

	/**
	 * Same call as the four-argument form, with the time of the cached FAQ sent as an extra
	 * parameter. Throws FaqUpToDateException when the server has nothing newer.
	 */
	Faq getFaq(String flavor, String clientPlatform, String clientVersion, String locale, long lastUpdateTimestamp) throws FaqUpToDateException, IOException;

}
