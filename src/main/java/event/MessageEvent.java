package event;

/**
 * The number of unread system messages.
 */
public class MessageEvent {
    public final int unreadCount;
    public boolean enabled;

    public MessageEvent() {
        this(0);
    }

    public MessageEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
