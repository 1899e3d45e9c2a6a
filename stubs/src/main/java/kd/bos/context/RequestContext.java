// Stand-in for the platform's request context: bound to the thread, filled by the host's launcher.
package kd.bos.context;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private final String accountId;
    private final String clientFullContextPath;
    private final String globalSessionId;

    public RequestContext(String accountId, String clientFullContextPath, String globalSessionId) {
        this.accountId = accountId;
        this.clientFullContextPath = clientFullContextPath;
        this.globalSessionId = globalSessionId;
    }

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public static void copyAndSetThreadContext(RequestContext context) {
        set(new RequestContext(context.accountId, context.clientFullContextPath, context.globalSessionId));
    }

    public static void clear() {
        CURRENT.remove();
    }

    public String getAccountId() {
        return accountId;
    }

    public String getClientFullContextPath() {
        return clientFullContextPath;
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }
}
