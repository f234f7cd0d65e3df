package datetime;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/** A local date and time placed in a zone, read as year, month (1-12) and day. */
public class DateTimeValue {

    private final LocalDateTime local;
    private final ZoneId zone;
    private ZonedDateTime value;

    private DateTimeValue(LocalDateTime local, ZoneId zone) {
        this.local = local;
        this.zone = zone;
        rebuild();
    }

    public static DateTimeValue of(LocalDateTime local, ZoneId zone) {
        return new DateTimeValue(local, zone);
    }

    /** Takes the zone's own offset for the local time (the default for a gap or an overlap). */
    public void computeDefaults() {
        value = local.atZone(zone == null ? DefaultZoneProvider.getDefaultZone() : zone);
    }

    public void rebuild() {
        computeDefaults();
    }

    public void validate() {
        if (value == null) throw new IllegalStateException("no date");
    }

    public int getYear() {
        return value.getYear();
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }
}
