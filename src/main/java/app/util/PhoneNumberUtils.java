package app.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the account screens let through: a mainland mobile number (11 digits starting
 * with 1 and then 3-9) and a mail address.
 */
public class PhoneNumberUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobileNumber(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isValid(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isEmailAddress(String mail) {
        return !TextUtils.isEmpty(mail) && EMAIL.matcher(mail.trim()).matches();
    }
}
