/*
 * Loopback replacement for the app's XMPP server (not part of the app): one XML element of the
 * client stream and the reader that cuts the stream into them. Used by Xmpp only.
 */
package backend;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An element with its attributes (xmlns kept as one) and children (Stanza or String text). */
class Stanza {

    final String name;
    final Map<String, String> attrs = new LinkedHashMap<String, String>();
    final List<Object> children = new ArrayList<Object>();

    Stanza(String name) {
        this.name = name;
    }

    String attr(String key) {
        return attrs.get(key);
    }

    Stanza set(String key, String value) {
        if (value == null) {
            attrs.remove(key);
        } else {
            attrs.put(key, value);
        }
        return this;
    }

    Stanza add(Object child) {
        children.add(child);
        return this;
    }

    /** The first child element, or null. */
    Stanza first() {
        for (Object o : children) {
            if (o instanceof Stanza) {
                return (Stanza) o;
            }
        }
        return null;
    }

    Stanza child(String childName) {
        for (Object o : children) {
            if (o instanceof Stanza && ((Stanza) o).name.equals(childName)) {
                return (Stanza) o;
            }
        }
        return null;
    }

    List<Stanza> all(String childName) {
        List<Stanza> list = new ArrayList<Stanza>();
        for (Object o : children) {
            if (o instanceof Stanza && (childName == null || ((Stanza) o).name.equals(childName))) {
                list.add((Stanza) o);
            }
        }
        return list;
    }

    String text() {
        StringBuilder b = new StringBuilder();
        for (Object o : children) {
            if (o instanceof String) {
                b.append(o);
            }
        }
        return b.toString().trim();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            b.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        if (children.isEmpty()) {
            return b.append("/>").toString();
        }
        b.append('>');
        for (Object o : children) {
            b.append(o instanceof String ? escape((String) o) : o.toString());
        }
        return b.append("</").append(name).append('>').toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Cuts a client stream into the stream header (an element named *stream, children not read),
     * top-level elements, and null at the closing tag or the end of input. Text between stanzas
     * (whitespace keep-alives), declarations and comments are skipped.
     */
    static class In {
        private final Reader in;
        private int peeked = -2;

        In(Reader in) {
            this.in = in;
        }

        Stanza next() throws IOException {
            while (true) {
                int c = read();
                if (c < 0) {
                    return null;
                }
                if (c != '<') {
                    continue;
                }
                c = peek();
                if (c == '?' || c == '!') {
                    skipTo('>');
                } else if (c == '/') {
                    return null;
                } else {
                    Stanza s = new Stanza(name());
                    boolean open = attributes(s);
                    if (open && !s.name.equals("stream") && !s.name.endsWith(":stream")) {
                        content(s);
                    }
                    return s;
                }
            }
        }

        /** Reads attributes up to the end of the start tag; true unless it was self-closing. */
        private boolean attributes(Stanza s) throws IOException {
            while (true) {
                int c = skipSpace();
                if (c == '>') {
                    return true;
                }
                if (c == '/') {
                    skipTo('>');
                    return false;
                }
                StringBuilder key = new StringBuilder().append((char) c);
                while ((c = need()) != '=') {
                    key.append((char) c);
                }
                int quote = skipSpace();
                StringBuilder value = new StringBuilder();
                while ((c = need()) != quote) {
                    value.append((char) c);
                }
                // A repeated attribute name overwrites the earlier value here, while XML 1.0
                // rejects a start tag with a duplicate attribute as not well-formed.
                s.attrs.put(key.toString().trim(), unescape(value.toString()));
            }
        }

        private void content(Stanza s) throws IOException {
            StringBuilder text = new StringBuilder();
            while (true) {
                int c = need();
                if (c != '<') {
                    text.append((char) c);
                    continue;
                }
                if (text.length() > 0) {
                    s.children.add(unescape(text.toString()));
                    text.setLength(0);
                }
                c = peek();
                if (c == '/') {
                    skipTo('>');
                    return;
                } else if (c == '!') {
                    StringBuilder mark = new StringBuilder();
                    while (mark.length() < 8 && !mark.toString().equals("![CDATA[") && !mark.toString().equals("!--")) {
                        mark.append((char) need());
                    }
                    String end = mark.toString().equals("![CDATA[") ? "]]>" : mark.toString().equals("!--") ? "-->" : ">";
                    StringBuilder body = new StringBuilder();
                    while (body.length() < end.length() || !body.substring(body.length() - end.length()).equals(end)) {
                        body.append((char) need());
                    }
                    if (end.equals("]]>")) {
                        s.children.add(body.substring(0, body.length() - 3));
                    }
                } else if (c == '?') {
                    skipTo('>');
                } else {
                    Stanza child = new Stanza(name());
                    if (attributes(child)) {
                        content(child);
                    }
                    s.children.add(child);
                }
            }
        }

        private String name() throws IOException {
            StringBuilder b = new StringBuilder();
            int c;
            while (!Character.isWhitespace(c = peek()) && c != '/' && c != '>') {
                b.append((char) need());
            }
            return b.toString();
        }

        private int skipSpace() throws IOException {
            int c;
            while (Character.isWhitespace(c = need())) {
                // skip
            }
            return c;
        }

        private void skipTo(char end) throws IOException {
            while (need() != end) {
                // skip
            }
        }

        private int peek() throws IOException {
            if (peeked == -2) {
                peeked = in.read();
            }
            return peeked;
        }

        private int read() throws IOException {
            int c = peek();
            peeked = -2;
            return c;
        }

        private int need() throws IOException {
            int c = read();
            if (c < 0) {
                throw new IOException("stream ended inside an element");
            }
            return c;
        }

        static String unescape(String s) {
            if (s.indexOf('&') < 0) {
                return s;
            }
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                int semi = s.indexOf(';', i);
                if (s.charAt(i) != '&' || semi < 0) {
                    b.append(s.charAt(i));
                    continue;
                }
                String e = s.substring(i + 1, semi);
                i = semi;
                if (e.startsWith("#x")) {
                    b.appendCodePoint(Integer.parseInt(e.substring(2), 16));
                } else if (e.startsWith("#")) {
                    b.appendCodePoint(Integer.parseInt(e.substring(1)));
                } else {
                    // Any named entity other than lt, gt, quot and apos becomes a single
                    // ampersand, including undeclared names; an XML parser reports an undeclared
                    // entity as an error instead of substituting it.
                    b.append(e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'" : "&");
                }
            }
            return b.toString();
        }
    }
}
