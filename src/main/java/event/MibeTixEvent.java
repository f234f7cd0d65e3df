package event;

import com.melvoza.obvabex.database.model.MibeTix;

/**
 * A bookkeeping entry changed (type 2).
 */
public class MibeTixEvent {
    public final MibeTix account;
    public final int type;

    public MibeTixEvent(MibeTix account, int type) {
        this.account = account;
        this.type = type;
    }
}
