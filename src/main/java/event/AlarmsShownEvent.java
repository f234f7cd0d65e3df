package event;

/**
 * Posted when the reminder pop-up has shown its due reminders.
 */
public class AlarmsShownEvent {
}
