/*
 * A fixed DateTimeZone with the id "UTC" whose overrides return constants. B, x and y return 0, C
 * returns true and u returns "UTC", while E and G return the instant unchanged. equals accepts any
 * UTCDateTimeZone, so all instances compare equal regardless of identity.
 */
package org.joda.time;

final class UTCDateTimeZone extends DateTimeZone {
    private static final long serialVersionUID = -3513011772763289092L;
    /**
     * Shared instance. equals treats every UTCDateTimeZone as equal, so a fresh instance behaves the
     * same as this one.
     */
    static final DateTimeZone INSTANCE = new UTCDateTimeZone();

    public UTCDateTimeZone() {
        super("UTC");
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UTCDateTimeZone;
    }

    @Override
    public int hashCode() {
        return r().hashCode();
    }

    @Override
    public int B(long instant) {
        return 0;
    }

    @Override
    public boolean C() {
        return true;
    }

    @Override
    public long E(long instant) {
        return instant;
    }

    @Override
    public long G(long instant) {
        return instant;
    }

    @Override
    public String u(long instant) {
        return "UTC";
    }

    @Override
    public int x(long instant) {
        return 0;
    }

    @Override
    public int y(long instant) {
        return 0;
    }
}
