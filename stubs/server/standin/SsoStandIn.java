// Stand-in for the team's sign-in server (SSO): a ticket for a known email and password, a registered one (the email
// form's or the Ticketmaster form's, which sends them as AccountId and Pin) or a known Ticketmaster account and PIN, the
// server's error otherwise; a Ticketmaster link only for that account and PIN; links, email availability and the user's
// profile segments follow the POSTs; the rest are data files.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SsoStandIn {

    static final String KNOWN_EMAIL = "fan@example.com";
    static final String KNOWN_PASSWORD = "LetsGoBuffalo1";
    static final String KNOWN_TM_ACCOUNT = "10012345";
    static final String KNOWN_TM_PIN = "4321";

    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    private static final String SEGMENTS_PATH = "/sso/profile2/user/segments/";
    /** The user's profile segments as POSTed: segment -> key -> value (XML-escaped, as sent). */
    private static final Map<String, Map<String, String>> SEGMENTS = new ConcurrentHashMap<>();

    static {
        USERS.put(KNOWN_EMAIL, KNOWN_PASSWORD);
    }

    private SsoStandIn() {
    }

    /** The answer to a POST under /sso that needs a rule, or null to answer from the data files. */
    static Answer answer(String path, byte[] body) {
        String xml = new String(body, StandardCharsets.UTF_8);
        if (path.equals("/sso/ticket")) {
            String identity = element(xml, "Identity");
            String password = element(xml, "Passphrase");
            if (identity != null && password != null && password.equals(USERS.get(identity.toLowerCase())))
                return ticket(false);
            if (KNOWN_TM_ACCOUNT.equals(element(xml, "AccountId")) && KNOWN_TM_PIN.equals(element(xml, "Pin")))
                return ticket(false);
            // 403, not 401: the app reads a 401 as an expired session and drops the server's message.
            return new Answer(403, "<Error><ErrorCode>INVALID_CREDENTIALS</ErrorCode><UserMessage>"
                    + "<Title>Sign in failed</Title><Content>The email or password is incorrect.</Content>"
                    + "</UserMessage></Error>");
        }
        if (path.equals("/sso/link") && linkRefused(xml))
            return new Answer(403, "<Error><ErrorCode>INVALID_CREDENTIALS</ErrorCode><UserMessage>"
                    + "<Title>Link failed</Title><Content>The account ID or PIN is incorrect.</Content>"
                    + "</UserMessage></Error>");
        if (path.startsWith(SEGMENTS_PATH)) {
            // Without <Operation>MERGE</Operation> the entries replace the segment; the answer is the segment stored.
            Map<String, String> stored = SEGMENTS.computeIfAbsent(path.substring(SEGMENTS_PATH.length()), k -> new LinkedHashMap<>());
            synchronized (stored) {
                if (!xml.contains("<Operation>MERGE</Operation>")) stored.clear();
                Matcher m = Pattern.compile("<Entry><Key>([^<]*)</Key><Value(?:>([^<]*)</Value>|/>)</Entry>").matcher(xml);
                while (m.find()) stored.put(m.group(1), m.group(2) == null ? "" : m.group(2));
                return segment(stored);
            }
        }
        if (path.equals("/sso/register")) {
            // the Ticketmaster form (RegisterTicketmasterUserMethod) sends the email as AccountId and the password as Pin
            boolean tm = xml.contains("<Credentials><Ticketmaster>");
            String identity = element(xml, tm ? "AccountId" : "Identity");
            String password = element(xml, tm ? "Pin" : "Passphrase");
            if (identity == null || password == null || USERS.containsKey(identity.toLowerCase()))
                return new Answer(409, "<Error><ErrorCode>ACCOUNT_EXISTS</ErrorCode><UserMessage>"
                        + "<Title>Registration failed</Title><Content>That email already has an account.</Content>"
                        + "</UserMessage></Error>");
            USERS.put(identity.toLowerCase(), password);
            return ticket(true);
        }
        return null;
    }

    /** The answer to a GET under /sso that follows the users and the POSTs made (path, body), or null to answer from the data files. */
    static Answer get(String path, String query, List<Map<String, Object>> posts) {
        if (path.equals("/sso/register/available")) {
            Matcher q = Pattern.compile("(?:^|&)identity=([^&]*)").matcher(query == null ? "" : query);
            String identity = q.find() ? java.net.URLDecoder.decode(q.group(1), StandardCharsets.UTF_8).toLowerCase() : "";
            return new Answer(200, "<AvailabilityResponse><Available>" + !USERS.containsKey(identity) + "</Available></AvailabilityResponse>");
        }
        Map<String, String> segment = path.startsWith(SEGMENTS_PATH) ? SEGMENTS.get(path.substring(SEGMENTS_PATH.length())) : null;
        if (segment != null)
            synchronized (segment) {
                return segment(segment);
            }
        if (!path.equals("/sso/links"))
            return null;
        Set<String> linked = new LinkedHashSet<>();
        linked.add("BELRAVEL");
        synchronized (posts) {
            for (Map<String, Object> post : posts) {
                String xml = new String((byte[]) post.get("body"), StandardCharsets.UTF_8);
                if ("/sso/link".equals(post.get("path")) && !linkRefused(xml)) {
                    // <LinkRequest><Ticketmaster>...: the element names the account type
                    Matcher m = Pattern.compile("<LinkRequest><(\\w+)>").matcher(xml);
                    if (m.find()) linked.add(m.group(1).toUpperCase());
                } else if ("/sso/unlink".equals(post.get("path"))) {
                    String type = element(xml, "Type");
                    if (type != null) linked.remove(type.toUpperCase());
                }
            }
        }
        StringBuilder xml = new StringBuilder("<LinksResponse>");
        for (String type : linked) xml.append("<Link><Type>").append(type).append("</Type></Link>");
        return new Answer(200, xml.append("</LinksResponse>").toString());
    }

    private static Answer ticket(boolean created) {
        return new Answer(200, "<TicketResponse><Ticket>" + UUID.randomUUID() + "</Ticket>"
                + "<ValidSpan>86400000</ValidSpan><AccountCreated>" + created + "</AccountCreated></TicketResponse>");
    }

    /** A Ticketmaster link with another account id or PIN than the known pair. */
    private static boolean linkRefused(String xml) {
        return xml.contains("<LinkRequest><Ticketmaster>")
                && !(KNOWN_TM_ACCOUNT.equals(element(xml, "AccountId")) && KNOWN_TM_PIN.equals(element(xml, "Pin")));
    }

    private static Answer segment(Map<String, String> entries) {
        StringBuilder xml = new StringBuilder("<Profile2Response>");
        for (Map.Entry<String, String> e : entries.entrySet())
            xml.append("<Entry><Key>").append(e.getKey()).append("</Key><Value>").append(e.getValue()).append("</Value></Entry>");
        return new Answer(200, xml.append("</Profile2Response>").toString());
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    static final class Answer {
        final int code;
        final byte[] body;

        Answer(int code, String body) {
            this.code = code;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }
}
