package event;

/**
 * Posted when the list of common addresses changed.
 */
public class AddressListChangedEvent {
}
