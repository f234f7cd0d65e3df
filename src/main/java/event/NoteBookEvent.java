package event;

/**
 * A notebook changed; the type tells which change.
 */
public class NoteBookEvent {
    private final int type;

    public NoteBookEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
