package event;

/**
 * SMS scanning state: 1 started, 2 finished.
 */
public class SmsEvent {
    public final int type;

    public SmsEvent(int type) {
        this.type = type;
    }
}
