package event;

/**
 * The text of a received verification-code SMS.
 */
public class SmsCodeEvent {
    public final String content;

    public SmsCodeEvent(String content) {
        this.content = content;
    }
}
