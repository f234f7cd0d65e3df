package event;

import com.melvoza.obvabex.database.model.MibeTixFundInfo;

/**
 * A fund account was added (1), changed (2) or deleted (3). Subscribers read the account as
 * {@code fundInfo} or {@code info} and the kind as {@code type} or {@code action}.
 */
public class MibeTixFundInfoEvent {
    public final MibeTixFundInfo fundInfo;
    public final MibeTixFundInfo info;
    public final int type;
    public final int action;

    public MibeTixFundInfoEvent(MibeTixFundInfo fundInfo, int type) {
        this.fundInfo = fundInfo;
        this.info = fundInfo;
        this.type = type;
        this.action = type;
    }
}
