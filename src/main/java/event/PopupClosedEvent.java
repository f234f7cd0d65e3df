package event;

/**
 * Posted when the reminder pop-up closes.
 */
public class PopupClosedEvent {
}
