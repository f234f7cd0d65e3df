package event;

/**
 * Diaries or diary books changed; the type tells which change.
 */
public class DataChangeEvent {
    private final int type;

    public DataChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
