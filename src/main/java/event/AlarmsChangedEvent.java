package event;

/**
 * Posted when reminders are added, changed or fired; the reminder lists reload.
 */
public class AlarmsChangedEvent {
}
