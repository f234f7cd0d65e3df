package event;

/**
 * Posted by the login screens once a user has logged in.
 */
public class LoginSuccessEvent {
}
