package datetime;

import org.threeten.bp.ZoneId;

/** The device's time zone. */
public class DefaultZoneProvider {

    public static ZoneId getDefaultZone() {
        return ZoneId.of(java.util.TimeZone.getDefault().getID());
    }
}
