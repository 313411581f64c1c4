/*
 * Wraps the server's general JSON-RPC methods behind GlobalApi, using the inherited mClient. These
 * cover handover numbers, friend lookup, support reports, partner and organization endpoints,
 * end-user data and client version reporting. Each public method makes one remote call, turns the
 * JSON reply into model objects (through JacksonUtils or, for contacts, by hand), and sends
 * failures down one chain: the matching ExceptionChecker checks first, then
 * RemoteHelper.handleUnexpectedException, which ends by throwing IOException. The compiler cannot
 * see that this helper never returns normally, so each method closes with a RuntimeException throw
 * that is never reached.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.cherry.contacts.CherryContact;
import be.mt.cherry.contacts.ContactsUtil;
import be.mt.cherry.contacts.EnduserInvalidException;
import be.mt.cherry.logging.SupportWizardSummary;
import be.mt.corelib.model.EndUser;
import be.mt.corelib.model.OrganizationUrls;
import be.mt.corelib.model.PartnersApi;
import be.mt.corelib.model.ServiceHandoverNumber;
import be.mt.corelib.remote.api.GlobalApi;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.UnknownUserException;
import be.mt.corelib.util.JacksonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalRPC extends BaseRpcCaller implements GlobalApi {
    /**
     * Type tag that marks a phone-number identity in the findMyFriendsEx reply; only pairs
     * carrying this tag get a phone number in getContactsFromObject.
     */
    private static final String PHONE_NUMBER_KEY = "TEL";

    public GlobalRPC(JSONRPCClient client) {
        super(client);
    }

    @Override
    public List<ServiceHandoverNumber> getHandoverNumbers(String username, String passHash) throws CredentialsException, IOException {
        try {
            String hoNumbers = mClient.callString("whl.getHandoverNumbers", username, passHash);
            // The reply arrives as a JSON string and JacksonUtils maps it into a list of
            // ServiceHandoverNumber objects.
            return JacksonUtils.toList(hoNumbers, ServiceHandoverNumber.class);
        } catch (JSONException e) {
            // A JSONException is not examined for a specific cause; it goes straight to the
            // generic handler and reaches the caller as IOException.
            RemoteHelper.handleUnexpectedException("whl.getHandoverNumbers", e);
        } catch (JSONRPCException e) {
            // The specific checks run before the generic handler, so whichever one throws decides
            // the exception the caller sees; if none throws, the failure becomes an IOException.
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);

            RemoteHelper.handleUnexpectedException("whl.getHandoverNumbers", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public ArrayList<CherryContact> getCherryUsers(String username, String passHash, String[][] numbers) throws CredentialsException, IOException {
        try {
            // numbers is sent as a nested array, and the reply is an object keyed by end user that
            // getContactsFromObject flattens into contacts.
            JSONObject users = mClient.callJSONObject("whl.findMyFriendsEx", username, passHash, numbers);
            return getContactsFromObject(users);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);

            RemoteHelper.handleUnexpectedException("whl.getHandoverNumbers", e);
        } catch (JSONException e) {
            RemoteHelper.handleUnexpectedException("whl.getHandoverNumbers", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public boolean supportWizardSummary(String username, String passHash, SupportWizardSummary summary) throws CredentialsException, IOException {
        // The server reads these parameters by position, so this sequence is the contract:
        // credentials first, then the summary fields in exactly this order.
        Object[] params = new Object[]{
                username, passHash,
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
        // Starting at index 2 leaves username and passHash as given, while any null summary field
        // is sent as an empty string; for example, a missing wifiBssid goes out as "".
        for (int i = 2; i < params.length; i++) {
            if (params[i] == null) {
                params[i] = "";
            }
        }

        try {
            return mClient.callBoolean("tgp.supportWizardSummary", params);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);

            RemoteHelper.handleUnexpectedException("tgp.supportWizardSummary", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public PartnersApi getPartnersApiEndpoint(String appName, String version) throws IOException {
        try {
            // The third argument is a fixed false, and no credentials are sent, so only the
            // IOException check applies before the generic handler.
            String jsonString = mClient.callString("whl.getPartnersAPIEndpoint", appName, version, false);
            PartnersApi result = JacksonUtils.toObject(jsonString, PartnersApi.class);
            // handleInvalidResponse always throws an IOException carrying the RPC name, so this
            // method never returns null.
            if (result == null) {
                RemoteHelper.handleInvalidResponse("whl.getPartnersAPIEndpoint");
            }

            return result;
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            RemoteHelper.handleUnexpectedException("whl.getPartnersAPIEndpoint", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public EndUser getEnduserData(String username, String passHash, long enduserId) throws CredentialsException, UnknownUserException, IOException {
        try {
            String jsonString = mClient.callString("whl.getEnduserData", username, passHash, enduserId);
            EndUser result = JacksonUtils.toObject(jsonString, EndUser.class);
            if (result == null) {
                RemoteHelper.handleInvalidResponse("whl.getEnduserData");
            }

            return result;
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            // The unknown-user check comes after the credential check and before the generic
            // handler, matching the UnknownUserException this method declares.
            ExceptionChecker.checkUnknownUserException(e);

            RemoteHelper.handleUnexpectedException("whl.getEnduserData", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public long getEnduserId(String username, String passHash) throws CredentialsException, IOException {
        try {
            // Sends only the credentials and reads the reply as a long, with no model mapping.
            return mClient.callLong("whl.getEnduserData", username, passHash);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);

            RemoteHelper.handleUnexpectedException("whl.getEnduserData", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public void reportClientVersionEx(String username, String passHash, String platform, String appVersion, String manufacturer, String model, String osVersion, String language) throws CredentialsException, IOException {
        try {
            // The reply string is discarded; success means only that the call did not throw.
            mClient.callString("whl.reportClientVersionEx", username, passHash, platform, appVersion, manufacturer, model, osVersion, language);
            return;
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);

            RemoteHelper.handleUnexpectedException("whl.reportClientVersionEx", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    @Override
    public OrganizationUrls getOrganizationUrls(String flavour, String locale) throws IOException {
        try {
            String jsonString = mClient.callString("whl.getOrganizationUrls", flavour, locale);
            OrganizationUrls result = JacksonUtils.toObject(jsonString, OrganizationUrls.class);
            // As in getPartnersApiEndpoint, a reply that maps to null becomes an IOException
            // instead of a null return.
            if (result == null) {
                RemoteHelper.handleInvalidResponse("whl.getOrganizationUrls");
            }
            return result;
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            RemoteHelper.handleUnexpectedException("whl.getOrganizationUrls", e);
        }
        throw new RuntimeException(); // Unreachable statement
    }

    /**
     * Expects an object whose keys are end-user strings and whose values are arrays of [type,
     * value] pairs, and produces one CherryContact per usable pair. For example, a key K mapping
     * to [["TEL","555"],["MAIL","a@b"]] yields a contact with number 555 and K's parsed id, while
     * the MAIL pair sets no phone number. A JSONException raised here propagates to getCherryUsers
     * and becomes an IOException there.
     */
    private ArrayList<CherryContact> getContactsFromObject(JSONObject users) throws JSONException {
        ArrayList<CherryContact> result = new ArrayList<>();
        JSONArray names = users.names();


        // org.json returns null from names() for an empty object, so an empty reply yields an
        // empty list.
        if (names != null) {

            for (int i = 0; i < names.length(); i++) {
                String endUser = names.getString(i);

                JSONArray identities = users.getJSONArray(endUser);

                for (int j = 0; j < identities.length(); j++) {
                    JSONArray identity = identities.getJSONArray(j);
                    CherryContact contact = new CherryContact();
                    try {
                        // The id is parsed again for every pair of the same key. If the key is not
                        // a valid end-user string, the pair is skipped, and because the key is the
                        // same for the whole inner loop, every pair under it is dropped.
                        contact.setEnduserId(ContactsUtil.parseIdFromEnduser(endUser));
                    } catch (EnduserInvalidException e) {
                        continue;
                    }
                    if (identity.get(0).equals(PHONE_NUMBER_KEY)) {
                        contact.setPhoneNumber((String) identity.get(1));
                    }

                    // This test decides what is returned: a contact is kept only when its phone
                    // number differs from "", so a TEL pair whose value is "" is also dropped.
                    if (!contact.getPhoneNumber().equals("")) {
                        result.add(contact);
                    }
                }
            }
        }
        return result;
    }
}
