package event;

/**
 * A background change for the diary reader.
 */
public class BackgroundEvent {
}
