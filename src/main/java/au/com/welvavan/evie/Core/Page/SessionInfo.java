/*
 * Holds one open session's display name and id, parsed from the sessions JSON.
 */
package au.com.welvavan.evie.Core.Page;

public class SessionInfo {
    public String name;
    public String sessionId;

    public SessionInfo(String name, String sessionId) {
        this.name = name;
        this.sessionId = sessionId;
    }
}
