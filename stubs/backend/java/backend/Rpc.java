/*
 * Loopback replacement for the app's servers (not part of the app): the JSON-RPC methods the app
 * calls at https://<osprey>/client/api and the partner SSO login, working on the State.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Requests are {"id", "method", "params": [positional]}. Methods the app reads with callString get
 * their lists and objects as JSON text. Errors are {"code", "message", "name"} with the ids the
 * app maps, e.g. "ERROR_CREDENTIALS"; an unknown method answers "... is not supported".
 */
class Rpc {

    /** Realms of the two password hashes the app sends (OspreyToken and CherryUtils). */
    private static final String[] REALMS = {":support.example:", ":voip.example:"};

    /** Methods whose first two params are [username, passHash]. */
    private static final Set<String> CREDENTIALED = new HashSet<String>(Arrays.asList(
            "whl.getSpearServers", "whl.getSonarServers", "whl.getSapperServers", "whl.getKeyholeServers",
            "whl.checkCallability", "tgp.callSummaryEx", "tgp.updateCallSummary", "tgp.addCallAttempt",
            "whl.getCreditDuration", "whl.getDetailedCredit", "whl.getAccountLimits", "whl.getHandoverNumbers",
            "whl.getAuthorizedDestinations", "tgp.supportWizardSummary", "whl.requestEndUserId",
            "whl.getEnduserData", "whl.findMyFriendsEx", "whl.reportClientVersionEx",
            "tgp.getSubscriberPreferences", "tgp.updateSubscriberPreferences", "whl.getStatus",
            "whl.myIdentities", "whl.isNumberVerified", "whl.addIdentity", "whl.requestVerificationForIdentity",
            "whl.verifyIdentityWithCode", "whl.changeMyCallingIdentity", "whl.telenet.requestVerificationSms",
            "whl.telenet.verifyIdentityWithCode"));

    /** tgp.callSummaryEx params after [username, passHash], in the order CallSummaryRPCManager sends. */
    private static final String[] CALL_SUMMARY = {"fingerprint", "cid", "lac", "crypted", "codecs", "number",
            "start", "end", "duration", "direction", "delay", "hoOkToWifi", "hoOkToGsm", "hoFailToWifi",
            "hoFailToGsm", "handoverEnabled", "alwaysOnWifi", "incomingVoip", "hoTriggers", "packetLoss",
            "sipServerPort", "sipCallId", "vqcUnknown", "vqcGreen", "vqcOrange", "vqcRed", "ssid", "wifiStrength"};

    /** tgp.supportWizardSummary params after [username, passHash] (GlobalManager order). */
    private static final String[] SUPPORT_SUMMARY = {"timestamp", "failedTestName", "extraFailedInfo", "wifiEssid",
            "wifiBssid", "wifiSignalStrength", "localIp", "remoteIp", "usedPort", "hoEnabled", "autoStart", "wifiDirect"};

    /** whl.reportClientVersionEx params after [username, passHash]; also whl.telenet.requestCredentials after [fixedCli, sessionId]. */
    private static final String[] CLIENT_VERSION = {"platform", "appVersion", "manufacturer", "model", "osVersion", "language"};

    /** A JSON-RPC error answer. */
    static class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonNode details;

        Fault(String id) {
            this(-32000, id, null);
        }

        Fault(int code, String message, JsonNode details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    static String handle(State st, String body) {
        ObjectNode response = State.JSON.createObjectNode();
        response.put("jsonrpc", "2.0");
        try {
            JsonNode request;
            try {
                request = State.JSON.readTree(body);
            } catch (IOException e) {
                // A body that fails to parse, or that fails the check just below, gets an answer
                // with no "id" member at all, whereas JSON-RPC 2.0 requires such error answers to
                // carry "id": null.
                throw new Fault(-32700, "Parse error", null);
            }
            if (request == null || !request.isObject() || !request.path("method").isTextual()) {
                throw new Fault(-32600, "Invalid request", null);
            }
            response.set("id", request.get("id"));
            JsonNode params = request.has("params") ? request.get("params") : State.JSON.createArrayNode();
            if (!params.isArray()) {
                throw new Fault("ERROR_INVALID_PARAMETERS");
            }
            response.set("result", call(st, request.get("method").asText(), params));
        } catch (Fault f) {
            response.remove("result");
            ObjectNode error = response.putObject("error");
            error.put("code", f.code);
            error.put("message", f.getMessage());
            error.put("name", "JSONRPCError");
            // Last, so the app's slice from the first '{' to the first '}' still starts with the id.
            if (f.details != null) {
                error.set("api_error_details", f.details);
            }
        }
        return response.toString();
    }

    private static JsonNode call(State st, String m, JsonNode p) throws Fault {
        st.calls.add(m);
        State.Device d = null;
        if (CREDENTIALED.contains(m)) {
            if (p.size() < 2) {
                throw new Fault("ERROR_INVALID_PARAMETERS");
            }
            d = auth(st, p.get(0).asText(), p.get(1).asText());
        }
        JsonNode seed = st.seed;
        switch (m) {
            // no credentials
            case "whl.getPartnersAPIEndpoint":
                count(p, 3);
                ObjectNode api = State.JSON.createObjectNode();
                api.put("login_url", seed.get("ssoLoginUrl").asText());
                return text(api);
            case "whl.getOrganizationUrls":
                count(p, 2);
                return text(seed.get("organizationUrls"));
            case "whl.getRatingReasons":
                count(p, 2, 3);
                return seed.get("ratingReasons");
            case "whl.getFaq":
                count(p, 4, 5);
                return text(seed.get("faq"));
            case "whl.getSpecialNumbers":
                count(p, 1);
                return text(seed.get("specialNumbers"));
            case "whl.telenet.getFixedLines":
                count(p, 2, 4);
                return fixedLines(st, p);
            case "whl.telenet.requestCredentials": {
                count(p, 8);
                State.Session s = session(st, p.get(1).asText());
                Map<String, String> info = new LinkedHashMap<String, String>();
                for (int i = 0; i < CLIENT_VERSION.length; i++) {
                    info.put(CLIENT_VERSION[i], p.get(2 + i).asText());
                }
                return signup(st, p.get(0).asText(), s, s.deviceId, info);
            }
            case "whl.telenet.requestCredentialsEx": {
                count(p, 5);
                Map<String, String> info = new LinkedHashMap<String, String>();
                info.put("platform", p.get(2).asText());
                info.put("language", p.get(3).asText());
                return signup(st, p.get(0).asText(), session(st, p.get(4).asText()), p.get(1).asText(), info);
            }

            // [username, passHash, ...]
            case "whl.getSpearServers":
                count(p, 4);
                return text(seed.get("serverLists").get("spear"));
            case "whl.getSonarServers":
                count(p, 4);
                return text(seed.get("serverLists").get("sonar"));
            case "whl.getSapperServers":
                count(p, 4);
                return text(seed.get("serverLists").get("sapper"));
            case "whl.getKeyholeServers":
                count(p, 4);
                return text(seed.get("serverLists").get("keyhole"));
            case "whl.checkCallability":
                count(p, 3);
                return checkCallability(st, d, p.get(2).asText());
            case "tgp.callSummaryEx": {
                count(p, 2 + CALL_SUMMARY.length);
                Map<String, Object> summary = record(d, p, CALL_SUMMARY);
                int id = st.callSummaries.size() + 1;
                summary.put("id", id);
                st.callSummaries.add(summary);
                return IntNode.valueOf(id);
            }
            case "tgp.updateCallSummary": {
                count(p, 3, 4);
                Map<String, Object> summary = null;
                for (Map<String, Object> s : st.callSummaries) {
                    if (s.get("username").equals(d.username) && (p.size() == 3 || p.get(2).asInt() == (Integer) s.get("id"))) {
                        summary = s;
                    }
                }
                JsonNode data = p.get(p.size() - 1);
                if (summary == null || !data.isObject()) {
                    throw new Fault("ERROR_INVALID_PARAMETERS");
                }
                for (Iterator<Map.Entry<String, JsonNode>> i = data.fields(); i.hasNext();) {
                    Map.Entry<String, JsonNode> e = i.next();
                    summary.put(e.getKey(), State.JSON.convertValue(e.getValue(), Object.class));
                }
                return BooleanNode.TRUE;
            }
            case "tgp.addCallAttempt":
                count(p, 4);
                st.callAttempts.add(record(d, p, new String[]{"timestamp", "reason"}));
                return BooleanNode.TRUE;
            case "tgp.supportWizardSummary":
                count(p, 2 + SUPPORT_SUMMARY.length);
                st.supportSummaries.add(record(d, p, SUPPORT_SUMMARY));
                return BooleanNode.TRUE;
            case "whl.reportClientVersionEx":
                count(p, 2 + CLIENT_VERSION.length);
                for (int i = 0; i < CLIENT_VERSION.length; i++) {
                    d.info.put(CLIENT_VERSION[i], p.get(2 + i).asText());
                }
                return TextNode.valueOf("OK");
            case "whl.getCreditDuration":
                count(p, 2);
                return TextNode.valueOf(String.valueOf(creditSeconds(st, d.subscriber)));
            case "whl.getDetailedCredit": {
                count(p, 2);
                JsonNode plan = d.subscriber.seed.get("plan");
                long end = st.started + plan.get("days").asLong() * 24L * 3600L * 1000L;
                ObjectNode credit = State.JSON.createObjectNode();
                credit.put("expiration_date", (int) Math.max(0, (end - System.currentTimeMillis()) / 1000));
                credit.put("money_left", plan.get("money").asDouble());
                return text(credit);
            }
            case "whl.getAccountLimits": {
                count(p, 2);
                JsonNode plan = d.subscriber.seed.get("plan");
                ObjectNode limit = State.JSON.createObjectNode();
                limit.put("plan", plan.get("name").asText());
                limit.set("limits", plan.get("limits"));
                return text(State.JSON.createArrayNode().add(limit));
            }
            case "whl.getHandoverNumbers":
                count(p, 2);
                return text(seed.get("handoverNumbers"));
            case "whl.getAuthorizedDestinations":
                count(p, 2);
                return text(seed.get("destinations"));
            case "whl.requestEndUserId":
                count(p, 2);
                return TextNode.valueOf(String.valueOf(d.subscriber.euid));
            case "whl.getEnduserData": {
                count(p, 2, 3);
                if (p.size() == 2) {
                    return LongNode.valueOf(d.subscriber.euid);
                }
                State.Subscriber other = st.subscriberByEuid(p.get(2).asLong());
                if (other == null) {
                    throw new Fault("ERROR_UNK_USER");
                }
                ObjectNode user = State.JSON.createObjectNode();
                ArrayNode numbers = user.putArray("numbers");
                for (State.Identity i : other.identities) {
                    if (i.verified && i.type.equals("TEL")) {
                        numbers.add(i.value);
                    }
                }
                return text(user);
            }
            case "whl.findMyFriendsEx":
                count(p, 3);
                return findFriends(st, d, p.get(2));
            case "tgp.getSubscriberPreferences": {
                count(p, 2);
                ObjectNode prefs = State.JSON.createObjectNode();
                prefs.put("privacybit", d.subscriber.privacyBit);
                return text(prefs);
            }
            case "tgp.updateSubscriberPreferences":
                count(p, 3);
                d.subscriber.privacyBit = p.get(2).asBoolean();
                return BooleanNode.TRUE;
            case "whl.getStatus":
                count(p, 3, 4);
                return status(d.subscriber.status);

            // identities and SMS verification
            case "whl.myIdentities": {
                count(p, 2);
                ObjectNode result = State.JSON.createObjectNode();
                result.putArray("current_call_with").add(d.subscriber.current.type).add(d.subscriber.current.value);
                ArrayNode possible = result.putArray("possible_call_withs");
                for (State.Identity i : d.subscriber.identities) {
                    possible.addArray().add(i.type).add(i.value).add(true).add(i.verified);
                }
                return text(result);
            }
            case "whl.isNumberVerified":
                count(p, 2);
                return TextNode.valueOf(d.check.verified ? "VERIFIED" : "NOT_VERIFIED");
            case "whl.addIdentity": {
                count(p, 7);
                String type = p.get(2).asText();
                String value = State.digits(p.get(3).asText());
                if (value.isEmpty()) {
                    throw new Fault("ERROR_INVALID_PARAMETERS");
                }
                for (State.Subscriber s : st.subscribers) {
                    State.Identity taken = s.identity(type, value);
                    if (s != d.subscriber && taken != null && taken.verified) {
                        throw new Fault("ERROR_IDENTITY_EXISTS");
                    }
                }
                State.Identity i = d.subscriber.identity(type, value);
                if (i != null && i.verified) {
                    throw new Fault("ERROR_IDENTITY_ALREADY_VERIFIED");
                }
                if (i == null) {
                    d.subscriber.identities.add(new State.Identity(type, value, false));
                }
                return TextNode.valueOf("OK");
            }
            case "whl.requestVerificationForIdentity":
                count(p, 6);
                issue(st, unverified(d, p.get(2).asText(), p.get(3).asText()));
                return TextNode.valueOf("OK");
            case "whl.verifyIdentityWithCode": {
                count(p, 5);
                State.Identity i = unverified(d, p.get(3).asText(), p.get(4).asText());
                if (tryCode(i, p.get(2).asText())) {
                    return TextNode.valueOf("OK");
                }
                if (i.attemptsLeft == 0) {
                    return TextNode.valueOf("MAX_ATTEMPTS");
                }
                ObjectNode wrong = State.JSON.createObjectNode();
                wrong.put("result", "ERROR");
                wrong.put("remaining", i.attemptsLeft);
                return text(wrong);
            }
            case "whl.changeMyCallingIdentity": {
                count(p, 3);
                JsonNode identity = p.get(2);
                State.Identity i = identity.size() == 2 ? d.subscriber.identity(identity.get(0).asText(), identity.get(1).asText()) : null;
                if (i == null || !i.verified) {
                    throw new Fault("ERROR_INVALID_PARAMETERS");
                }
                d.subscriber.current = i;
                return BooleanNode.TRUE;
            }
            case "whl.telenet.requestVerificationSms":
                count(p, 2);
                if (d.check.verified) {
                    throw new Fault("ERROR_SUB_VERIFIED");
                }
                issue(st, d.check);
                return TextNode.valueOf("OK");
            case "whl.telenet.verifyIdentityWithCode": {
                count(p, 3);
                if (d.check.verified) {
                    throw new Fault("ERROR_IDENTITY_ALREADY_VERIFIED");
                }
                ObjectNode result = State.JSON.createObjectNode();
                if (tryCode(d.check, p.get(2).asText())) {
                    State.Identity mobile = d.subscriber.identity("TEL", d.msisdn);
                    if (mobile != null) {
                        mobile.verified = true;
                    }
                    result.put("result", "OK");
                } else {
                    result.put("result", "ERROR");
                    result.put("remaining", d.check.attemptsLeft);
                }
                return result;
            }
            default:
                throw new Fault(-32601, "Method " + m + " is not supported", null);
        }
    }

    /** Partner SSO login: {result code, session id or error code}, as the response headers carry them. */
    static String[] ssoLogin(State st, String appId, String uid, String pwd) {
        if (uid == null || uid.trim().isEmpty()) {
            return new String[]{"ERROR", "sso.login.invaliduid"};
        }
        if (pwd == null || pwd.isEmpty()) {
            return new String[]{"ERROR", "sso.login.invalidpwd"};
        }
        if (appId == null || appId.isEmpty()) {
            return new String[]{"ERROR", "sso.login.authfail.IllegalArgument"};
        }
        State.Subscriber s = st.subscriberByLogin(uid.trim());
        if (s == null) {
            return new String[]{"ERROR", "sso.login.authfail.LoginDoesNotExist"};
        }
        if (!s.password.equals(pwd)) {
            return new String[]{"ERROR", "sso.login.authfail.PasswordNOK"};
        }
        if (s.status.equals("deleted")) {
            return new String[]{"ERROR", "sso.login.authfail.LoginNotActive"};
        }
        String id = State.randomToken(24);
        st.sessions.put(id, new State.Session(s));
        return new String[]{"OK", id};
    }

    private static void count(JsonNode p, int... allowed) throws Fault {
        for (int n : allowed) {
            if (p.size() == n) {
                return;
            }
        }
        throw new Fault("ERROR_INVALID_PARAMETERS");
    }

    /** A list or object handed to callString: its JSON text. */
    private static JsonNode text(JsonNode value) {
        return TextNode.valueOf(value.toString());
    }

    static String md5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static State.Device auth(State st, String username, String passHash) throws Fault {
        State.Device d = st.devices.get(username);
        if (d != null) {
            for (String realm : REALMS) {
                if (md5(d.username + realm + d.password).equalsIgnoreCase(passHash)) {
                    return d;
                }
            }
        }
        throw new Fault("ERROR_CREDENTIALS");
    }

    private static State.Session session(State st, String id) throws Fault {
        State.Session s = st.sessions.get(id);
        if (s == null) {
            throw new Fault(-32000, "ERROR_CREDENTIALS:unknown SSO session", null);
        }
        return s;
    }

    private static Fault maxDevices(String cli) {
        ObjectNode details = State.JSON.createObjectNode();
        details.put("CLI", cli);
        return new Fault(-32000, "ERROR_MAX_DEVICES", details);
    }

    /** whl.telenet.getFixedLines(msisdn, sessionId[, deviceId, ssoLogin]). */
    private static JsonNode fixedLines(State st, JsonNode p) throws Fault {
        State.Session s = session(st, p.get(1).asText());
        String msisdn = State.digits(p.get(0).asText());
        if (!msisdn.equals(s.subscriber.mobile)) {
            throw new Fault(-32000, "ERROR_INVALID_PARAMETERS:mobile number unknown for this login", null);
        }
        if (p.size() == 4) {
            if (!p.get(3).isNull() && !p.get(3).asText().equalsIgnoreCase(s.subscriber.login)) {
                throw new Fault("ERROR_INVALID_PARAMETERS");
            }
            s.deviceId = p.get(2).asText();
        }
        s.msisdn = msisdn;
        ArrayNode lines = State.JSON.createArrayNode();
        String full = null;
        int free = 0;
        for (State.Line l : s.subscriber.lines) {
            int available = l.voip ? Math.max(0, l.maxDevices - st.devicesOnLine(l.tel, s.deviceId)) : 0;
            if (l.voip && available == 0 && full == null) {
                full = l.tel;
            }
            if (l.voip && available > 0) {
                free++;
            }
            lines.addObject().put("tel", l.tel).put("voip", l.voip).put("available", available);
        }
        if (full != null && free == 0) {
            throw maxDevices(full);
        }
        return text(lines);
    }

    /** Creates credentials for one device on the chosen fixed line; a device signing up again gives up its old ones. */
    private static JsonNode signup(State st, String fixedCli, State.Session s, String deviceId, Map<String, String> info) throws Fault {
        if (s.msisdn == null) {
            throw new Fault("ERROR_INVALID_PARAMETERS");
        }
        State.Line line = s.subscriber.line(fixedCli);
        if (line == null || !line.voip) {
            throw new Fault("ERROR_WRONG_FIXED_CLI");
        }
        if (deviceId != null && !deviceId.isEmpty()) {
            for (Iterator<State.Device> i = st.devices.values().iterator(); i.hasNext();) {
                State.Device old = i.next();
                if (old.subscriber == s.subscriber && deviceId.equals(old.deviceId)) {
                    i.remove();
                }
            }
        }
        if (st.devicesOnLine(line.tel, null) >= line.maxDevices) {
            throw maxDevices(line.tel);
        }
        State.Device d = new State.Device(s.subscriber, line.tel, deviceId, s.msisdn);
        d.info.putAll(info);
        st.devices.put(d.username, d);
        // The XMPP login of the device: EndUser_<euid> with the plain password (the last device's).
        Xmpp.accounts.put("EndUser_" + s.subscriber.euid, d.password);
        ObjectNode result = State.JSON.createObjectNode();
        result.put("result", s.subscriber.voipLines() > 1 ? "OK_MANY_FIXED" : "OK");
        result.put("credentials", d.username + ":" + d.password + ":" + s.subscriber.euid);
        return text(result);
    }

    private static Map<String, Object> record(State.Device d, JsonNode p, String[] names) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("username", d.username);
        r.put("enduserId", d.subscriber.euid);
        for (int i = 0; i < names.length; i++) {
            r.put(names[i], State.JSON.convertValue(p.get(2 + i), Object.class));
        }
        return r;
    }

    /** Plan minutes less the outgoing calls reported by tgp.callSummaryEx. */
    static long creditSeconds(State st, State.Subscriber s) {
        long seconds = s.seed.get("plan").get("minutes").asLong() * 60;
        for (Map<String, Object> c : st.callSummaries) {
            if (c.get("enduserId").equals(s.euid) && "outgoing".equals(c.get("direction")) && c.get("duration") instanceof Number) {
                seconds -= ((Number) c.get("duration")).longValue() / 1000;
            }
        }
        return Math.max(0, seconds);
    }

    private static JsonNode checkCallability(State st, State.Device d, String number) throws Fault {
        String refusal = null;
        switch (d.subscriber.status) {
            case "suspended": refusal = "ENDUSER_STATUS_SUSPENDED"; break;
            case "pending": refusal = "ENDUSER_STATUS_PENDING"; break;
            case "deleted": refusal = "ENDUSER_STATUS_DELETED"; break;
            case "disabled": refusal = "SUBSCRIBER_STATUS_DISABLED"; break;
            default: break;
        }
        if (refusal != null) {
            throw new Fault(refusal);
        }
        String n = State.digits(number);
        JsonNode destinations = st.seed.get("destinations");
        boolean allowed = destinations.get("destinations").size() == 0;
        for (JsonNode prefix : destinations.get("destinations")) {
            allowed |= n.startsWith(prefix.asText());
        }
        for (JsonNode prefix : destinations.get("blacklisted_destinations")) {
            allowed &= !n.startsWith(prefix.asText());
        }
        if (n.isEmpty() || !allowed) {
            throw new Fault("DESTINATION_NOT_ALLOWED");
        }
        long credit = creditSeconds(st, d.subscriber);
        if (credit <= 0) {
            throw new Fault("NO_MORE_MINUTE");
        }
        ObjectNode result = State.JSON.createObjectNode();
        result.put("allowed", true);
        result.put("max_duration", credit);
        return result;
    }

    /** whl.getStatus answer for a subscriber status (StatusManager reads state and code). */
    private static JsonNode status(String status) {
        ObjectNode result = State.JSON.createObjectNode();
        String[] stateCode;
        switch (status) {
            case "suspended": stateCode = new String[]{"INACTIVE", "SUSPENDED"}; break;
            case "deleted": stateCode = new String[]{"INACTIVE", "DELETED"}; break;
            case "disabled": stateCode = new String[]{"INACTIVE", "DEVICE_DISABLED"}; break;
            case "pending": stateCode = new String[]{"PENDING", "DEVICE_PENDING"}; break;
            default: stateCode = new String[]{"ACTIVE", null}; break;
        }
        result.put("state", stateCode[0]);
        if (stateCode[1] != null) {
            result.put("reason", "subscriber " + status);
            result.put("code", stateCode[1]);
        }
        return result;
    }

    /** {"EndUser_<id>": [["TEL", number as sent], ...]} for the numbers other subscribers verified. */
    private static JsonNode findFriends(State st, State.Device d, JsonNode numbers) throws Fault {
        if (!numbers.isArray()) {
            throw new Fault("ERROR_INVALID_PARAMETERS");
        }
        ObjectNode result = State.JSON.createObjectNode();
        for (JsonNode n : numbers) {
            for (State.Subscriber s : st.subscribers) {
                State.Identity i = n.size() == 2 ? s.identity(n.get(0).asText(), n.get(1).asText()) : null;
                if (s != d.subscriber && i != null && i.verified) {
                    ArrayNode list = result.has("EndUser_" + s.euid) ? (ArrayNode) result.get("EndUser_" + s.euid) : result.putArray("EndUser_" + s.euid);
                    list.addArray().add(n.get(0).asText()).add(n.get(1).asText());
                }
            }
        }
        return result;
    }

    private static State.Identity unverified(State.Device d, String type, String value) throws Fault {
        State.Identity i = d.subscriber.identity(type, value);
        if (i == null) {
            throw new Fault("ERROR_IDENTITY_NOT_FOUND");
        }
        if (i.verified) {
            throw new Fault("ERROR_IDENTITY_ALREADY_VERIFIED");
        }
        return i;
    }

    /** "Sends" a fresh random code to the identity's number; tests read it with Backend.lastSmsCode. */
    private static void issue(State st, State.Identity i) {
        i.code = State.randomDigits(st.seed.get("smsCodeLength").asInt());
        i.attemptsLeft = st.seed.get("maxCodeAttempts").asInt();
        st.sms.put(i.value, i.code);
    }

    /** True for the right code; a wrong one uses an attempt, and the last attempt drops the code. */
    private static boolean tryCode(State.Identity i, String code) throws Fault {
        if (i.code == null) {
            throw new Fault(i.attemptsLeft == 0 ? "ERROR_MAX_ATTEMPTS" : "ERROR_IDENTITY_VERIFICATION_EXPIRED");
        }
        if (i.code.equals(code == null ? null : code.trim())) {
            i.verified = true;
            i.code = null;
            return true;
        }
        i.attemptsLeft--;
        if (i.attemptsLeft <= 0) {
            i.attemptsLeft = 0;
            i.code = null;
        }
        return false;
    }
}
