/*
 * Loopback replacement for the app's servers (not part of the app): the in-memory state of the
 * backend, seeded from stubs/backend/subscribers.json. Used by tests and the start only.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subscribers (partner login, password, mobile, fixed lines), the devices that got credentials,
 * SSO sessions, codes "sent by SMS" and what the app reported. Every access holds the lock of the
 * State object.
 */
class State {

    static final ObjectMapper JSON = new ObjectMapper();
    static final SecureRandom RANDOM = new SecureRandom();

    /** The seed as read; lists and pages the backend serves unchanged come from here. */
    final JsonNode seed;
    /** Osprey list: version key to platform name, platform name to hosts. */
    final Map<String, String> versions = new LinkedHashMap<String, String>();
    final Map<String, List<String>> platforms = new LinkedHashMap<String, List<String>>();

    final List<Subscriber> subscribers = new ArrayList<Subscriber>();
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    /** Last code sent to each number (digits only). */
    final Map<String, String> sms = new HashMap<String, String>();

    final List<Map<String, Object>> callSummaries = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> callAttempts = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> supportSummaries = new ArrayList<Map<String, Object>>();
    final List<String> calls = new ArrayList<String>();
    final long started = System.currentTimeMillis();

    State(File seedFile) throws IOException {
        seed = JSON.readTree(seedFile);
        JsonNode list = seed.get("ospreyList");
        for (Iterator<Map.Entry<String, JsonNode>> i = list.get("versions").fields(); i.hasNext();) {
            Map.Entry<String, JsonNode> e = i.next();
            versions.put(e.getKey(), e.getValue().asText());
        }
        for (Iterator<Map.Entry<String, JsonNode>> i = list.get("servers").fields(); i.hasNext();) {
            Map.Entry<String, JsonNode> e = i.next();
            platforms.put(e.getKey(), strings(e.getValue()));
        }
        for (JsonNode s : seed.get("subscribers")) {
            subscribers.add(new Subscriber(s));
        }
    }

    static List<String> strings(JsonNode array) {
        List<String> result = new ArrayList<String>();
        for (JsonNode n : array) {
            result.add(n.asText());
        }
        return result;
    }

    /** The list the app fetches: {"versions": {...}, "servers": {...}}. */
    ObjectNode ospreyList() {
        ObjectNode result = JSON.createObjectNode();
        result.set("versions", JSON.valueToTree(versions));
        result.set("servers", JSON.valueToTree(platforms));
        return result;
    }

    Subscriber subscriberByLogin(String login) {
        for (Subscriber s : subscribers) {
            if (s.login.equalsIgnoreCase(login)) {
                return s;
            }
        }
        return null;
    }

    Subscriber subscriberByEuid(long euid) {
        for (Subscriber s : subscribers) {
            if (s.euid == euid) {
                return s;
            }
        }
        return null;
    }

    int devicesOnLine(String tel, String exceptDeviceId) {
        int count = 0;
        for (Device d : devices.values()) {
            if (d.line.equals(tel) && (exceptDeviceId == null || !exceptDeviceId.equals(d.deviceId))) {
                count++;
            }
        }
        return count;
    }

    /** Digits only; "0x.." national numbers get the Belgian 32, "00" is dropped. */
    static String digits(String number) {
        String d = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (d.startsWith("00")) {
            return d.substring(2);
        }
        if (d.startsWith("0")) {
            return "32" + d.substring(1);
        }
        return d;
    }

    static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    static String randomToken(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static class Line {
        final String tel;
        final boolean voip;
        final int maxDevices;

        Line(JsonNode n) {
            tel = n.get("tel").asText();
            voip = n.get("voip").asBoolean();
            maxDevices = n.get("maxDevices").asInt();
        }
    }

    /** A number the subscriber can call with: TEL and digits, verified by SMS or by the operator. */
    static class Identity {
        final String type;
        final String value;
        boolean verified;
        /** The code sent last, null when none is pending; attemptsLeft is -1 before any code. */
        String code;
        int attemptsLeft = -1;

        Identity(String type, String value, boolean verified) {
            this.type = type;
            this.value = value;
            this.verified = verified;
        }
    }

    static class Subscriber {
        final String login;
        final String password;
        final String mobile;
        final long euid;
        final List<Line> lines = new ArrayList<Line>();
        final JsonNode seed;
        /** active, suspended, pending, deleted or disabled. */
        String status;
        final List<Identity> identities = new ArrayList<Identity>();
        Identity current;
        boolean privacyBit;

        Subscriber(JsonNode n) {
            seed = n;
            login = n.get("login").asText();
            password = n.get("password").asText();
            mobile = digits(n.get("mobile").asText());
            euid = n.get("enduserId").asLong();
            status = n.path("status").asText("active");
            privacyBit = n.path("privacybit").asBoolean(false);
            current = new Identity("TEL", mobile, false);
            identities.add(current);
            for (JsonNode l : n.get("fixedLines")) {
                Line line = new Line(l);
                lines.add(line);
                if (line.voip) {
                    identities.add(new Identity("TEL", digits(line.tel), true));
                }
            }
        }

        Line line(String tel) {
            for (Line l : lines) {
                if (l.tel.equals(tel) || digits(l.tel).equals(digits(tel))) {
                    return l;
                }
            }
            return null;
        }

        int voipLines() {
            int count = 0;
            for (Line l : lines) {
                if (l.voip) {
                    count++;
                }
            }
            return count;
        }

        Identity identity(String type, String value) {
            for (Identity i : identities) {
                if (i.type.equals(type) && i.value.equals(digits(value))) {
                    return i;
                }
            }
            return null;
        }
    }

    /** Credentials handed to one device on one fixed line. */
    static class Device {
        final String username;
        final String password;
        final Subscriber subscriber;
        final String line;
        final String deviceId;
        final String msisdn;
        final Map<String, String> info = new LinkedHashMap<String, String>();
        /** The SMS check of the mobile number the device signed up with. */
        final Identity check;

        Device(Subscriber subscriber, String line, String deviceId, String msisdn) {
            this.username = "voip" + randomDigits(8);
            this.password = randomToken(12);
            this.subscriber = subscriber;
            this.line = line;
            this.deviceId = deviceId;
            this.msisdn = msisdn;
            this.check = new Identity("TEL", msisdn, false);
        }
    }

    /** An SSO login: the session id the partner login form answered with. */
    static class Session {
        final Subscriber subscriber;
        String msisdn;
        String deviceId;

        Session(Subscriber subscriber) {
            this.subscriber = subscriber;
        }
    }
}
