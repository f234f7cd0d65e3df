package event;

/**
 * Result of BindingPhoneActivity: code 1 bound (phone and verify code given), 2 cancelled.
 */
public class BindPhoneEvent {
    public final String phone;
    public final String verifyCode;
    public final int code;

    public BindPhoneEvent(String phone, String verifyCode, int code) {
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.code = code;
    }
}
