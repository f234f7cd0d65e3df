package event;

import com.melvoza.obvabex.database.model.MibeTixTag;

/**
 * A bookkeeping tag was added (1), changed (2) or deleted (3). Subscribers read the action as
 * {@code action} or {@code type}.
 */
public class AddOrModifyTagEvent {
    public final MibeTixTag tag;
    public final int action;
    public final int type;

    public AddOrModifyTagEvent(MibeTixTag tag, int action) {
        this.tag = tag;
        this.action = action;
        this.type = action;
    }
}
