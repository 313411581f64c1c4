/*
 * Fetches the list of special numbers for a country code, without credentials.
 */
package be.mt.corelib.remote.api;

import be.mt.corelib.model.SpecialNumber;

import java.io.IOException;
import java.util.List;

public interface SpecialNumberApi {

    List<SpecialNumber> getSpecialNumbers(String countryCode) throws IOException;

}
