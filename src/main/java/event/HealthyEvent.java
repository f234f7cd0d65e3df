package event;

/**
 * A health record changed; the type tells which kind and data carries the record(s).
 */
public class HealthyEvent {
    public final int type;
    public final Object data;

    public HealthyEvent(int type) {
        this(type, null);
    }

    public HealthyEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
