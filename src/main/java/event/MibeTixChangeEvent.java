package event;

import com.melvoza.obvabex.database.model.MibeTix;

/**
 * A bookkeeping entry changed elsewhere (the camera editor builds one when it saves an entry).
 */
public class MibeTixChangeEvent {
    private int operation;
    private MibeTix account;

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setAccount(MibeTix account) {
        this.account = account;
    }

    public int getOperation() {
        return operation;
    }

    public MibeTix getAccount() {
        return account;
    }
}
