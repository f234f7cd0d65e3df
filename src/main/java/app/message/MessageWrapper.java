/*
 * Holds an Android Message; the private constructor leaves the static of factory as the only way
 * to create one.
 */
package app.message;

import android.os.Message;

public class MessageWrapper {

    public Message message;

    private MessageWrapper(Message message) {
        this.message = message;
    }

    public static MessageWrapper of(Message message){
        return new MessageWrapper(message);
    }
}
