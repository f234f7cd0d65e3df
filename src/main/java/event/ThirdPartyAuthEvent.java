package event;

/**
 * Result of a third-party sign-in: type 1 authorised (token and uid), 2 failed.
 */
public class ThirdPartyAuthEvent {
    public int type;
    public String accessToken;
    public String uid;
}
