// Stand-in for the platform's session manager: one random CSRF token per session.
package kd.bos.session;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static String getCSRFTokenValue(String globalSessionId) {
        return TOKENS.computeIfAbsent(globalSessionId, id -> UUID.randomUUID().toString());
    }
}
