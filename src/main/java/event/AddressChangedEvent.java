package event;

/**
 * A common address was added (1), changed (2) or deleted (3).
 */
public class AddressChangedEvent {
    public final int type;

    public AddressChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
