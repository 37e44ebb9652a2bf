// Stand-in for the SIP SDK: SIP contact / URI parsing.
package org.welrivel.api;

public final class SipUri {

    private SipUri() {
    }

    /**
     * Parses [["]display name["]] [<]scheme:user@domain[;transport=x][>]. Missing parts are "".
     */
    public static ParsedSipContactInfos parseSipContact(String contact) {
        ParsedSipContactInfos p = new ParsedSipContactInfos();
        String s = contact == null ? "" : contact.trim();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            p.displayName = s.substring(0, lt).replace("\"", "").trim();
            int gt = s.indexOf('>', lt);
            s = s.substring(lt + 1, gt < 0 ? s.length() : gt);
        }
        String[] parts = s.split(";");
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].startsWith("transport=")) {
                p.transport = parts[i].substring("transport=".length());
            }
        }
        String addr = parts[0];
        int colon = addr.indexOf(':');
        if (colon >= 0) {
            p.scheme = addr.substring(0, colon);
            addr = addr.substring(colon + 1);
        }
        int at = addr.indexOf('@');
        if (at >= 0) {
            p.userName = addr.substring(0, at);
            p.domain = addr.substring(at + 1);
        } else {
            p.userName = addr;
        }
        return p;
    }

    public static ParsedSipContactInfos parseSipUri(String uri) {
        return parseSipContact(uri);
    }

    public static class ParsedSipContactInfos {
        public String displayName = "";
        public String scheme = "";
        public String userName = "";
        public String domain = "";
        public String transport = "";

        public String toString(boolean includeDisplayName) {
            StringBuilder b = new StringBuilder();
            if (includeDisplayName && !displayName.isEmpty()) {
                b.append('"').append(displayName).append("\" ");
            }
            b.append('<').append(scheme.isEmpty() ? "sip" : scheme).append(':');
            if (!userName.isEmpty()) {
                b.append(userName).append('@');
            }
            b.append(domain);
            if (!transport.isEmpty()) {
                b.append(";transport=").append(transport);
            }
            return b.append('>').toString();
        }
    }
}
