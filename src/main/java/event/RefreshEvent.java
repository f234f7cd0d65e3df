package event;

/**
 * Asks the reminder screens to refresh.
 */
public class RefreshEvent {
}
