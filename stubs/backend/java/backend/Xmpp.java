/*
 * Loopback replacement for the app's XMPP ("keyhole") server (not part of the app): a small
 * in-memory server on 127.0.0.1:5222 for what the app's Smack client uses - stream features,
 * SASL PLAIN without TLS, resource binding, session, roster with subscriptions and pushes,
 * presence and message routing between connected users (chat.example and xmpp.example are one
 * domain), privacy lists, private data storage and ping. Used by tests and the start only.
 */
package backend;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Users are the local parts of their JIDs, compared without case (Smack lower-cases the login);
 * any domain means this server. Other users see a user as {@code <user>@xmpp.example/<resource>},
 * the address the app gives its contacts.
 */
public final class Xmpp {

    /** Accounts: user ("EndUser_<euid>", any case) to plain password. The backend or a test fills it. */
    public static final Map<String, String> accounts = new ConcurrentHashMap<String, String>();

    static final String CONTACT_DOMAIN = "xmpp.example";
    private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final Object LOCK = new Object();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<Session>();
    /** Owner to contact to roster item. */
    private static final Map<String, Map<String, Item>> ROSTERS = new HashMap<String, Map<String, Item>>();
    /** User to list name to the stored list element. */
    private static final Map<String, Map<String, Stanza>> PRIVACY = new HashMap<String, Map<String, Stanza>>();
    private static final Map<String, String> DEFAULT_LIST = new HashMap<String, String>();
    /** "user element namespace" to the stored element. */
    private static final Map<String, Stanza> PRIVATE = new HashMap<String, Stanza>();
    private static ServerSocket server;
    private static Thread acceptor;

    private Xmpp() {
    }

    /** Listens on 127.0.0.1:5222, once per JVM (later calls do nothing). */
    public static void start() {
        synchronized (LOCK) {
            if (server != null) {
                return;
            }
            try {
                server = new ServerSocket();
                // a restart must not wait for the closed connections of the last run
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 5222));
            } catch (IOException e) {
                throw new IllegalStateException("XMPP replacement could not start: " + e, e);
            }
            final ServerSocket listening = server;
            acceptor = new Thread("xmpp-accept") {
                @Override
                public void run() {
                    try {
                        while (true) {
                            Session s = new Session(listening.accept());
                            SESSIONS.add(s);
                            s.start();
                        }
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            };
            acceptor.setDaemon(true);
            acceptor.start();
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (server != null) {
                try {
                    server.close();
                } catch (IOException e) {
                    // already closed
                }
                server = null;
                try {
                    // the port is free only once the accepting thread has left accept()
                    acceptor.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        for (Session s : SESSIONS) {
            s.close();
        }
    }

    /** Closes every connection and forgets rosters, privacy lists and private data (not the accounts). */
    public static void reset() {
        for (Session s : SESSIONS) {
            s.close();
        }
        synchronized (LOCK) {
            ROSTERS.clear();
            PRIVACY.clear();
            DEFAULT_LIST.clear();
            PRIVATE.clear();
        }
    }

    /**
     * Sends the wake-up message that announces an incoming call to every connected resource of the
     * user. Returns false when none is connected.
     */
    public static boolean sendWakeup(String jidOrUser, String number) {
        String user = user(jidOrUser);
        boolean sent = false;
        synchronized (LOCK) {
            for (Session s : sessions(user, false)) {
                Stanza m = new Stanza("message").set("id", "w" + IDS.incrementAndGet());
                m.add(new Stanza("subject").add("wakeup")).add(new Stanza("body").add(number));
                sent |= s.deliver(m, s.domain);
            }
        }
        return sent;
    }

    /**
     * Handles a presence of the given type (subscribe, subscribed, unsubscribe, unsubscribed,
     * available or unavailable) as if the user {@code from} had sent it to {@code to}; the sender
     * need not be connected.
     */
    public static void sendPresence(String from, String to, String type) {
        Stanza p = new Stanza("presence").set("to", user(to) + "@" + CONTACT_DOMAIN);
        p.set("type", "available".equals(type) ? null : type);
        synchronized (LOCK) {
            presence(user(from), null, p);
        }
    }

    /** True when the user has a resource that sent available presence. */
    public static boolean isOnline(String user) {
        synchronized (LOCK) {
            return !sessions(user(user), true).isEmpty();
        }
    }

    /** The owner's roster item for the contact as "subscription" or "subscription ask", null if none. */
    public static String rosterItem(String owner, String contact) {
        synchronized (LOCK) {
            Item i = roster(user(owner)).get(user(contact));
            return i == null ? null : i.subscription() + (i.ask == null ? "" : " " + i.ask);
        }
    }

    /** The stored privacy list as XML, null if none. */
    public static String privacyList(String user, String name) {
        synchronized (LOCK) {
            Stanza list = lists(user(user)).get(name);
            return list == null ? null : list.toString();
        }
    }

    /** The name of the privacy list a connected resource of the user applies, null if none. */
    public static String activeList(String user) {
        synchronized (LOCK) {
            for (Session s : sessions(user(user), false)) {
                if (s.active != null) {
                    return s.active;
                }
            }
            return null;
        }
    }

    /** The stored private XML element of the namespace as XML, null if none. */
    public static String privateData(String user, String namespace) {
        synchronized (LOCK) {
            for (Map.Entry<String, Stanza> e : PRIVATE.entrySet()) {
                if (e.getKey().startsWith(user(user) + " ") && e.getKey().endsWith(" " + namespace)) {
                    return e.getValue().toString();
                }
            }
            return null;
        }
    }

    /** Local part of a JID (or the name itself), lower-cased. */
    static String user(String jid) {
        String bare = jid.indexOf('/') < 0 ? jid : jid.substring(0, jid.indexOf('/'));
        return (bare.indexOf('@') < 0 ? bare : bare.substring(0, bare.indexOf('@'))).toLowerCase(Locale.ROOT);
    }

    private static String bare(String user) {
        return user + "@" + CONTACT_DOMAIN;
    }

    private static List<Session> sessions(String user, boolean availableOnly) {
        List<Session> list = new ArrayList<Session>();
        for (Session s : SESSIONS) {
            if (user.equals(s.user) && s.jid != null && (s.available || !availableOnly)) {
                list.add(s);
            }
        }
        return list;
    }

    private static Map<String, Item> roster(String user) {
        Map<String, Item> r = ROSTERS.get(user);
        if (r == null) {
            r = new LinkedHashMap<String, Item>();
            ROSTERS.put(user, r);
        }
        return r;
    }

    private static Item item(String owner, String contact) {
        Item i = roster(owner).get(contact);
        if (i == null) {
            i = new Item(bare(contact));
            roster(owner).put(contact, i);
        }
        return i;
    }

    private static Map<String, Stanza> lists(String user) {
        Map<String, Stanza> l = PRIVACY.get(user);
        if (l == null) {
            l = new LinkedHashMap<String, Stanza>();
            PRIVACY.put(user, l);
        }
        return l;
    }

    /** Sends a roster push of the item to every bound resource of the owner. */
    private static void push(String owner, Item item) {
        for (Session s : sessions(owner, false)) {
            Stanza iq = new Stanza("iq").set("type", "set").set("id", "push" + IDS.incrementAndGet()).set("to", s.jid);
            s.send(iq.add(new Stanza("query").set("xmlns", "jabber:iq:roster").add(item.toStanza())).toString());
        }
    }

    /** Delivers a copy of the stanza from {@code from} (a user or full JID) to the user's available resources. */
    private static void deliver(String user, Stanza stanza, String from) {
        for (Session s : sessions(user, true)) {
            s.deliver(stanza, from);
        }
    }

    /** Sends the presences of the sender's available resources (or unavailable) to the user. */
    private static void presenceOf(String sender, String user, boolean available) {
        for (Session from : sessions(sender, true)) {
            Stanza p = available ? from.presence : new Stanza("presence").set("type", "unavailable");
            deliver(user, p, from.contactJid());
        }
    }

    /**
     * A presence from the user, sent by the session (null when injected). Subscription types change
     * both rosters as RFC 6121 describes; other presences with a recipient are directed, without one
     * they are broadcast to the subscribers.
     */
    static void presence(String user, Session session, Stanza p) {
        String type = p.attr("type");
        String to = p.attr("to");
        Stanza plain = new Stanza("presence").set("type", type);
        if (type == null || type.equals("unavailable")) {
            String from = session == null ? bare(user) : session.contactJid();
            if (to != null) {
                deliver(user(to), p, from);
                return;
            }
            if (session == null) {
                return;
            }
            boolean initial = type == null && !session.available;
            session.available = type == null;
            session.presence = p;
            for (Item i : roster(user).values()) {
                if (i.from) {
                    deliver(user(i.jid), p, from);
                }
            }
            for (Session own : sessions(user, true)) {
                if (own != session) {
                    own.deliver(p, from);
                }
            }
            if (initial) {
                for (Map.Entry<String, Item> e : roster(user).entrySet()) {
                    if (e.getValue().to) {
                        for (Session c : sessions(e.getKey(), true)) {
                            session.deliver(c.presence, c.contactJid());
                        }
                    }
                }
                for (Map.Entry<String, Map<String, Item>> r : ROSTERS.entrySet()) {
                    Item asked = r.getValue().get(user);
                    Item mine = roster(user).get(r.getKey());
                    if (asked != null && asked.ask != null && (mine == null || !mine.from)) {
                        session.deliver(new Stanza("presence").set("type", "subscribe"), bare(r.getKey()));
                    }
                }
            }
            return;
        }
        if (to == null) {
            return;
        }
        String contact = user(to);
        Item mine = roster(user).get(contact);
        Item theirs = roster(contact).get(user);
        if (type.equals("subscribe")) {
            mine = item(user, contact);
            if (theirs != null && theirs.from) {
                mine.to = true;
                mine.ask = null;
                push(user, mine);
                deliver(user, new Stanza("presence").set("type", "subscribed"), bare(contact));
                presenceOf(contact, user, true);
                return;
            }
            if (!mine.to) {
                mine.ask = "subscribe";
                push(user, mine);
            }
            deliver(contact, plain, bare(user));
        } else if (type.equals("subscribed")) {
            if (theirs == null || theirs.ask == null) {
                return;
            }
            mine = item(user, contact);
            mine.from = true;
            push(user, mine);
            theirs.ask = null;
            theirs.to = true;
            push(contact, theirs);
            deliver(contact, plain, bare(user));
            presenceOf(user, contact, true);
        } else if (type.equals("unsubscribed")) {
            if (mine != null && mine.from) {
                mine.from = false;
                push(user, mine);
            }
            if (theirs != null && (theirs.ask != null || theirs.to)) {
                theirs.ask = null;
                theirs.to = false;
                push(contact, theirs);
                deliver(contact, plain, bare(user));
                presenceOf(user, contact, false);
            }
        } else if (type.equals("unsubscribe")) {
            if (mine != null && (mine.to || mine.ask != null)) {
                mine.to = false;
                mine.ask = null;
                push(user, mine);
            }
            if (theirs != null && theirs.from) {
                theirs.from = false;
                push(contact, theirs);
                deliver(contact, plain, bare(user));
                presenceOf(contact, user, false);
            }
        }
    }

    /** One roster item; subscription "to" = the owner sees the contact, "from" = the contact sees the owner. */
    static class Item {
        final String jid;
        String name;
        boolean to;
        boolean from;
        String ask;
        List<String> groups = new ArrayList<String>();

        Item(String jid) {
            this.jid = jid;
        }

        String subscription() {
            return to && from ? "both" : to ? "to" : from ? "from" : "none";
        }

        Stanza toStanza() {
            Stanza s = new Stanza("item").set("jid", jid).set("name", name).set("subscription", subscription()).set("ask", ask);
            for (String g : groups) {
                s.add(new Stanza("group").add(g));
            }
            return s;
        }
    }

    /** One client connection, read by its own thread. */
    static class Session extends Thread {
        private final Socket socket;
        private final Writer out;
        String domain = "chat.example";
        /** Set by SASL success. */
        String user;
        /** Full JID, set by resource binding. */
        String jid;
        String resource;
        boolean available;
        Stanza presence = new Stanza("presence");
        /** The privacy list this resource applies. */
        String active;

        Session(Socket socket) throws IOException {
            super("xmpp-session");
            setDaemon(true);
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        String contactJid() {
            return bare(user) + "/" + resource;
        }

        @Override
        public void run() {
            try {
                Stanza.In in = new Stanza.In(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (Stanza s = in.next(); s != null; s = in.next()) {
                    if (s.name.equals("stream") || s.name.endsWith(":stream")) {
                        open(s);
                    } else if (user == null) {
                        authenticate(s);
                    } else {
                        synchronized (LOCK) {
                            if (s.name.equals("iq")) {
                                iq(s);
                            } else if (s.name.equals("presence")) {
                                presence(user, this, s);
                            } else if (s.name.equals("message") && s.attr("to") != null && s.attr("to").indexOf('@') > 0) {
                                String to = s.attr("to");
                                for (Session r : sessions(user(to), true)) {
                                    if (to.indexOf('/') < 0 || to.endsWith("/" + r.resource)) {
                                        r.deliver(s, contactJid());
                                    }
                                }
                            }
                        }
                    }
                }
                send("</stream:stream>");
            } catch (IOException e) {
                // connection lost
            } finally {
                close();
            }
        }

        private void open(Stanza header) {
            if (header.attr("to") != null) {
                domain = header.attr("to");
            }
            String features = user == null
                    ? "<mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms>"
                    : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>";
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " id='s" + IDS.incrementAndGet() + "' from='" + Stanza.escape(domain) + "' version='1.0'>"
                    + "<stream:features>" + features + "</stream:features>");
        }

        /** SASL PLAIN: [authzid] NUL authcid NUL password, checked against the accounts. */
        private void authenticate(Stanza s) throws IOException {
            if (!s.name.equals("auth")) {
                send("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                throw new IOException("stanza before authentication");
            }
            if (!"PLAIN".equals(s.attr("mechanism"))) {
                send("<failure xmlns='" + SASL + "'><invalid-mechanism/></failure>");
                return;
            }
            String[] parts;
            try {
                parts = new String(Base64.getMimeDecoder().decode(s.text()), StandardCharsets.UTF_8).split("\u0000", -1);
            } catch (IllegalArgumentException e) {
                parts = new String[0];
            }
            if (parts.length == 3 && (parts[0].isEmpty() || parts[0].equalsIgnoreCase(parts[1]))) {
                for (Map.Entry<String, String> a : accounts.entrySet()) {
                    if (a.getKey().equalsIgnoreCase(parts[1]) && a.getValue().equals(parts[2])) {
                        user = user(parts[1]);
                        send("<success xmlns='" + SASL + "'/>");
                        return;
                    }
                }
            }
            send("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
        }

        private void iq(Stanza iq) {
            String type = iq.attr("type");
            String to = iq.attr("to");
            if (to != null && to.indexOf('@') > 0 && !user(to).equals(user)) {
                for (Session r : sessions(user(to), false)) {
                    if (to.endsWith("/" + r.resource)) {
                        r.deliver(iq, contactJid());
                        return;
                    }
                }
                if ("get".equals(type) || "set".equals(type)) {
                    reply(iq, null, "service-unavailable", "cancel");
                }
                return;
            }
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            Stanza q = iq.first();
            String ns = q == null ? "" : q.attr("xmlns");
            boolean set = "set".equals(type);
            if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns) && set && jid == null) {
                resource = q.child("resource") == null || q.child("resource").text().isEmpty()
                        ? "r" + IDS.incrementAndGet() : q.child("resource").text();
                for (Session old : sessions(user, false)) {
                    if (old.resource.equals(resource)) {
                        old.close();
                    }
                }
                jid = user + "@" + domain + "/" + resource;
                reply(iq, new Stanza("bind").set("xmlns", ns).add(new Stanza("jid").add(jid)), null, null);
            } else if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns) || "urn:xmpp:ping".equals(ns)) {
                reply(iq, null, null, null);
            } else if ("jabber:iq:roster".equals(ns)) {
                rosterIq(iq, q, set);
            } else if ("jabber:iq:privacy".equals(ns)) {
                privacy(iq, q, set);
            } else if ("jabber:iq:private".equals(ns) && q.first() != null) {
                Stanza data = q.first();
                String key = user + " " + data.name + " " + data.attr("xmlns");
                if (set) {
                    PRIVATE.put(key, data);
                    reply(iq, null, null, null);
                } else {
                    Stanza stored = PRIVATE.get(key);
                    reply(iq, new Stanza("query").set("xmlns", ns).add(stored == null ? data : stored), null, null);
                }
            } else {
                reply(iq, q, "service-unavailable", "cancel");
            }
        }

        private void rosterIq(Stanza iq, Stanza q, boolean set) {
            Stanza result = new Stanza("query").set("xmlns", "jabber:iq:roster");
            if (!set) {
                for (Item i : roster(user).values()) {
                    result.add(i.toStanza());
                }
                reply(iq, result, null, null);
                return;
            }
            Stanza it = q.child("item");
            if (it == null || it.attr("jid") == null) {
                reply(iq, q, "bad-request", "modify");
                return;
            }
            String contact = user(it.attr("jid"));
            if ("remove".equals(it.attr("subscription"))) {
                Item old = roster(user).get(contact);
                if (old == null) {
                    reply(iq, q, "item-not-found", "cancel");
                    return;
                }
                reply(iq, null, null, null);
                presence(user, this, new Stanza("presence").set("to", old.jid).set("type", "unsubscribe"));
                presence(user, this, new Stanza("presence").set("to", old.jid).set("type", "unsubscribed"));
                roster(user).remove(contact);
                for (Session s : sessions(user, false)) {
                    s.send(new Stanza("iq").set("type", "set").set("id", "push" + IDS.incrementAndGet()).set("to", s.jid)
                            .add(new Stanza("query").set("xmlns", "jabber:iq:roster")
                                    .add(new Stanza("item").set("jid", old.jid).set("subscription", "remove"))).toString());
                }
                return;
            }
            Item i = roster(user).get(contact);
            if (i == null) {
                i = new Item(it.attr("jid"));
                roster(user).put(contact, i);
            }
            i.name = it.attr("name");
            i.groups = new ArrayList<String>();
            for (Stanza g : it.all("group")) {
                i.groups.add(g.text());
            }
            reply(iq, null, null, null);
            push(user, i);
        }

        /** XEP-0016: store, make active/default or delete named lists, and return them. */
        private void privacy(Stanza iq, Stanza q, boolean set) {
            Map<String, Stanza> lists = lists(user);
            Stanza c = q.first();
            String name = c == null ? null : c.attr("name");
            if (!set) {
                Stanza result = new Stanza("query").set("xmlns", "jabber:iq:privacy");
                if (c != null && c.name.equals("list")) {
                    if (!lists.containsKey(name)) {
                        reply(iq, q, "item-not-found", "cancel");
                        return;
                    }
                    result.add(lists.get(name));
                } else {
                    if (active != null) {
                        result.add(new Stanza("active").set("name", active));
                    }
                    if (DEFAULT_LIST.containsKey(user)) {
                        result.add(new Stanza("default").set("name", DEFAULT_LIST.get(user)));
                    }
                    for (String n : lists.keySet()) {
                        result.add(new Stanza("list").set("name", n));
                    }
                }
                reply(iq, result, null, null);
                return;
            }
            if (c == null || c.name.equals("list") && name == null) {
                reply(iq, q, "bad-request", "modify");
                return;
            }
            if (name != null && !c.name.equals("list") && !lists.containsKey(name)) {
                reply(iq, q, "item-not-found", "cancel");
                return;
            }
            if (c.name.equals("active")) {
                active = name;
            } else if (c.name.equals("default")) {
                if (name == null) {
                    DEFAULT_LIST.remove(user);
                } else {
                    DEFAULT_LIST.put(user, name);
                }
            } else if (c.all("item").isEmpty()) {
                for (Session s : sessions(user, false)) {
                    if (s != this && name.equals(s.active)) {
                        reply(iq, q, "conflict", "cancel");
                        return;
                    }
                }
                if (lists.remove(name) == null) {
                    reply(iq, q, "item-not-found", "cancel");
                    return;
                }
                if (name.equals(active)) {
                    active = null;
                }
            } else {
                lists.put(name, c);
            }
            reply(iq, null, null, null);
        }

        /** Sends the result (with the child, if any) or, with a condition, the error for the iq. */
        private void reply(Stanza iq, Stanza child, String condition, String errorType) {
            Stanza r = new Stanza("iq").set("type", condition == null ? "result" : "error").set("id", iq.attr("id"));
            r.set("to", jid).set("from", iq.attr("to"));
            if (child != null) {
                r.add(child);
            }
            if (condition != null) {
                r.add(new Stanza("error").set("type", errorType)
                        .add(new Stanza(condition).set("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas")));
            }
            send(r.toString());
        }

        /**
         * Sends a copy of the stanza stamped with the sender and this resource as recipient, unless
         * the privacy list applied here denies it. Returns whether it was sent.
         */
        boolean deliver(Stanza stanza, String from) {
            if (denied(stanza, from)) {
                return false;
            }
            Stanza copy = new Stanza(stanza.name);
            copy.attrs.putAll(stanza.attrs);
            copy.children.addAll(stanza.children);
            copy.set("from", from).set("to", jid);
            return send(copy.toString());
        }

        /** XEP-0016 rules of the active (else default) list for a stanza coming in. */
        private boolean denied(Stanza stanza, String from) {
            Stanza list = lists(user).get(active != null ? active : DEFAULT_LIST.get(user));
            if (list == null) {
                return false;
            }
            String type = stanza.attr("type");
            String kind = stanza.name.equals("presence")
                    ? (type == null || type.equals("unavailable") ? "presence-in" : "subscription") : stanza.name;
            List<Stanza> items = list.all("item");
            Collections.sort(items, new Comparator<Stanza>() {
                @Override
                public int compare(Stanza a, Stanza b) {
                    return Long.compare(order(a), order(b));
                }
            });
            Item contact = roster(user).get(user(from));
            for (Stanza i : items) {
                String value = i.attr("value");
                boolean applies = i.all(null).isEmpty() || i.child(kind) != null;
                String t = i.attr("type");
                boolean matches = t == null
                        || t.equals("jid") && (value.equalsIgnoreCase(from) || from.indexOf('@') > 0 && user(value).equals(user(from)))
                        || t.equals("subscription") && value.equals(contact == null ? "none" : contact.subscription())
                        || t.equals("group") && contact != null && contact.groups.contains(value);
                if (applies && matches) {
                    return "deny".equals(i.attr("action"));
                }
            }
            return false;
        }

        private static long order(Stanza item) {
            try {
                return Long.parseLong(item.attr("order"));
            } catch (NumberFormatException e) {
                return Long.MAX_VALUE;
            }
        }

        boolean send(String xml) {
            try {
                synchronized (out) {
                    out.write(xml);
                    out.flush();
                }
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        /** Drops the connection; an available resource goes unavailable for its contacts. */
        void close() {
            if (SESSIONS.remove(this)) {
                synchronized (LOCK) {
                    if (available) {
                        presence(user, this, new Stanza("presence").set("type", "unavailable"));
                    }
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
