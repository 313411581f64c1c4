package be.mt.corelib.manager;

import android.content.Context;

import be.mt.cherry.contacts.CherryContact;
import be.mt.cherry.contacts.ContactsUtil;
import be.mt.cherry.contacts.EnduserInvalidException;
import be.mt.cherry.logging.SupportWizardSummary;
import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;
import be.mt.corelib.model.Destination;
import be.mt.corelib.model.EndUser;
import be.mt.corelib.model.OrganizationUrls;
import be.mt.corelib.model.PartnersApi;
import be.mt.corelib.model.ServiceHandoverNumber;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.JacksonUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC client for general Cherry server calls.
 *
 */
public class GlobalManager extends CherryJsonRPCClient {
    /**
     * Only identities whose first element equals this key give a phone number in
     * getContactsFromObject.
     */
    private static final String PHONE_NUMBER_KEY = "TEL";
    private final DatabaseAccess<OrganizationUrls> mDatabase;

    /**
     * Credentials are read from the stored username and password hash once, at construction, and
     * reused for every call made by this instance.
     */
    public GlobalManager(Context c) {
        super(Urls.get(c).getUrlRpcServers(), VersionHelper.getVersionName(c));
        updateCredentials(CherryUtils.getUsername(c), CherryUtils.getUsernamePasswordHash(c));

		// Holds the cached OrganizationUrls. writeOrganizationUrlsToCache keeps at most one row in
		// it.
		mDatabase = new DatabaseAccess<>(c, OrganizationUrls.class);
    }

    /**
     * Retrieves the handover numbers from the server.
     *
     * @return {@link List} of {@link ServiceHandoverNumber}s or {@link null}.
     *
     * @throws JSONRPCException when the path could not be called
     */
    public final List<ServiceHandoverNumber> getHandoverNumbers() throws JSONRPCException {
        String hoNumbers = callStringWrapped("whl.getHandoverNumbers", getUserAndPwdParams());
        return JacksonUtils.toList(hoNumbers, new TypeReference<List<ServiceHandoverNumber>>() {
        });
    }

    /**
     * Gets the list of allowed destinations.
     *
     * @return the list of allowed destinations, or null
     *
     * @throws JSONRPCException when there was a problem contacting the server
     */
    public final Destination getAllowedDestinations() throws JSONRPCException {
        String destination = callStringWrapped("whl.getAuthorizedDestinations", getUserAndPwdParams());
        Destination d = JacksonUtils.toObject(destination, Destination.class);

        return d;
    }

    /**
     * Look up which of the given numbers belong to Cherry users and return them as contacts
     *
     * @return CherryUsers list of CherryContacts
     */
    public final ArrayList<CherryContact> getCherryUsers(String[][] numbers) throws JSONRPCException, JSONException {
        // JSON-RPC parameters are positional, so this order has to stay as it is.
        Object[] params = {username, passHash, numbers};

        JSONObject users = callJSONObjectWrapped("whl.findMyFriendsEx", params);
        return getContactsFromObject(users);
    }

    /**
     * Send summary entry of Support Wizard
     *
     * @param summary The summary of the last run support wizard
     *
     * @throws JSONRPCException when something went wrong
     */
    public final boolean supportWizardSummary(SupportWizardSummary summary) throws JSONRPCException {

        // Indexes 0 and 1 are the credentials. Every summary field follows from index 2 on, in the
        // order the server reads them.
        Object[] params = new Object[]{
                username,
                passHash,
                summary.timestamp,
                summary.failedTestName,
                summary.extraFailedInfo,
                summary.wifiEssid,
                summary.wifiBssid,
                summary.wifiSignalStrength,
                summary.localIp,
                summary.remoteIp,
                summary.usedPort,
                summary.settingsHoEnabled,
                summary.settingsAutoStart,
                summary.settingsWifiDirect
        };

        // Replace null elements with blank strings
        for (int i = 2; i < params.length; ++i) {
            // The loop starts at 2, so the credentials are never replaced. A null summary field is
            // sent as "" instead of JSON null.
            if (params[i] == null) {
                params[i] = "";
            }
        }

        return callBooleanWrapped("tgp.supportWizardSummary", params);
    }

    /**
     * Retrieves the correct Partners API endpoint.
     * @param appName environment where the client is running
     * @param appVersion version of the client
     * @return the partners API info
     * @throws JSONRPCException when something went wrong
     */
    public final PartnersApi getPartnersApiEndpoint(String appName, String appVersion) throws JSONRPCException {
        // This call sends no credentials, and the trailing false is always passed.
        Object[] params = {appName, appVersion, false};
        String jsonString = callStringWrapped("whl.getPartnersAPIEndpoint", params);
        return JacksonUtils.toObject(jsonString, PartnersApi.class);
    }

    /**
     * Request the end user data of the user, based on the end user id
     *
     * @param enduserID the id of the enduser, as saved by the client
     * @return the EndUser object, with its numbers prefixed by "+"
     * @throws JSONRPCException
     */
    public EndUser getEnduserData(long enduserID) throws JSONRPCException {
        Object[] params = {username, passHash, enduserID};

        String jsonString = callStringWrapped("whl.getEnduserData", params);
        // The numbers are rebuilt into a new array with a "+" in front of each. For example,
        // "3212345678" becomes "+3212345678". An empty array stays empty.
        EndUser u = JacksonUtils.toObject(jsonString, EndUser.class);
        String[] prefixed = new String[u.numbers.length];
        for (int i = 0; i < u.numbers.length; ++i) {
            prefixed[i] = "+" + u.numbers[i];
        }
        u.numbers = prefixed;

        return u;
    }

    /**
     * Obtain a new end user id (returned as a string)
     *
     * @return end user id or -1
     */
    public long getEnduserId() throws JSONRPCException {
        String idString = callStringWrapped("whl.requestEndUserId", getUserAndPwdParams());
        // The result is -1 when the reply is not a parsable long. Long.parseLong throws
        // NumberFormatException for null as well as for text like "abc", so both cases only log
        // and give -1.
        long id = -1;
        try {
            id = Long.parseLong(idString);
        } catch (NumberFormatException e) {
            DebugLog.e("Failed converting String id (" + idString + ") to Long", e);
        }

        return id;
    }


    /**
     * Report client version
     *
     * @throws JSONRPCException
     */
    public void reportClientVersionEx(String platform, String appVersion, String manufacturer, String model, String osVersion, String language) throws JSONRPCException {
        Object[] params = {username, passHash, platform, appVersion, manufacturer, model, osVersion, language};
        // The call is made for its side effect, and its result is not read.
        callStringWrapped("whl.reportClientVersionEx", params);
        // JSON-RPC result is not used, so ignored here
    }

    /**
     * Retrieve organization-specific URLs, like FAQ url, to show to end user.
     *
     * @param flavour product flavor
     * @param locale  locale, eg. 'nl_BE'
     *
     * @return the organization Urls
     *
     * @throws JSONRPCException
     */
    public OrganizationUrls getOrganizationUrls(String flavour, String locale) throws JSONRPCException {
        // Only flavour and locale are sent; no credentials go with this call.
        Object[] params = {flavour, locale};

        String orgUrls = callStringWrapped("whl.getOrganizationUrls", params);
        OrganizationUrls urls = JacksonUtils.toObject(orgUrls, OrganizationUrls.class);

        // The result is cached before it is returned. A null result leaves the earlier cached row
        // in place.
        writeOrganizationUrlsToCache(urls);

        return urls;
    }

    /**
     * Delete-then-create keeps a single row in the cache. A null argument changes nothing.
     */
    private void writeOrganizationUrlsToCache(OrganizationUrls urls) {
        if (urls != null) {
            mDatabase.deleteAll();
            mDatabase.create(urls);
        }

    }

    /**
     * Cache first: once a row is stored, this method never contacts the server again. Only
     * getOrganizationUrls refreshes the cache. The locale is always "nl_BE", whatever the device
     * locale is.
     */
    public OrganizationUrls retrieveOrganizationUrls(Context c) throws JSONRPCException {
        String flavour = VersionHelper.getAppFlavour(c);
        String locale = "nl_BE";

        // use the cached URLs if present, otherwise fetch them from the server
        if (mDatabase != null && mDatabase.getAll() != null && mDatabase.getAll().size() > 0) {
            // Only the first cached row is used.
            return mDatabase.getAll().get(0);
        } else {
            return getOrganizationUrls(flavour, locale);
        }
    }

    /**
     * Parse the result of the findMyFriendsEx call into a list of contacts
     *
     * @return CherryUsers list of CherryContacts
     */
    private ArrayList<CherryContact> getContactsFromObject(JSONObject users) throws JSONException {
        // The expected shape is an object keyed by end user string. Each value is an array of
        // identities, and each identity is an array of [type, value]. One contact is made per
        // identity, so an end user with two TEL identities yields two contacts.
        ArrayList<CherryContact> result = new ArrayList<>();
        JSONArray names = users.names();
        // org.json returns null names for an empty object, and that case yields an empty list.
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String endUser = names.getString(i);
                JSONArray identities = users.getJSONArray(endUser);
                for (int j = 0; j < identities.length(); j++) {
                    JSONArray identity = identities.getJSONArray(j);
                    CherryContact contact = new CherryContact();
                    try {
                        // The key is parsed again for each identity. An invalid end user key skips
                        // every identity under it.
                        contact.setEnduserId(ContactsUtil.parseIdFromEnduser(endUser));
                    } catch (EnduserInvalidException e) {
                        continue;
                    }
                    if (identity.get(0).equals(PHONE_NUMBER_KEY)) {
                        contact.setPhoneNumber((String) identity.get(1));
                    }
                    // Only contacts with a non-empty number are returned.
                    if (!contact.getPhoneNumber().equals("")) {
                        result.add(contact);
                    }
                }
            }
        }
        return result;
    }
}
