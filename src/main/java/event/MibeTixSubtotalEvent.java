package event;

import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;

/**
 * The bookkeeping tab's current subtotal and filter, for the report drawer.
 */
public class MibeTixSubtotalEvent {
    public MibeTixSubtotal subtotal;
    public MibeTixFundInfo fundInfo;
    public MibeTixBook book;
    public ItemInfo currency;
    public String timeRange;
}
