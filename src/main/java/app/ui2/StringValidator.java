package app.ui2;

import java.util.regex.Pattern;

/**
 * Checks of typed-in text.
 */
public final class StringValidator {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringValidator() {
    }

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }
}
