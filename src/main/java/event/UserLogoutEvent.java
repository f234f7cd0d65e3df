package event;

/**
 * Posted by App when the user logs out.
 */
public class UserLogoutEvent {
    public int type;
}
