package datetime;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;

/** Epoch milliseconds to the local date and time of the default zone. */
public class EpochConverter {

    public static LocalDateTime fromMillis(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), DefaultZoneProvider.getDefaultZone());
    }

    public static LocalDateTime toLocalDateTime(long millis) {
        return fromMillis(millis);
    }
}
