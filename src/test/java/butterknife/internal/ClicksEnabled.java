package butterknife.internal;

/**
 * Test support: butterknife's click debouncer turns clicks off until a runnable it posts runs; a test that
 * ends before the main looper runs it leaves clicks off for the next test (Robolectric drops the queue), so
 * tests that click bound views turn them on first.
 */
public final class ClicksEnabled {

    private ClicksEnabled() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
    }
}
