package event;

import com.melvoza.obvabex.database.model.BankInfo;

/**
 * The bank picked in BankChooseActivity.
 */
public class BankChooseEvent {
    public final BankInfo bankInfo;

    public BankChooseEvent(BankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }
}
