package adjustment;

import com.melvoza.obvabex.database.model.MibeTix;
import com.chad.library.adapter.base.entity.SectionEntity;

public final class MibeTixSection extends SectionEntity<MibeTix> {
	public BalanceAdjustmentAmounts amounts;

	public MibeTixSection(MibeTix bean) {
		super(bean);
	}

	/**
	 * Header rows carry amounts. Rows built from a MibeTix leave amounts null.
	 */
	public MibeTixSection(boolean isHeader, String header, BalanceAdjustmentAmounts amounts) {
		super(isHeader, header);
		this.amounts = amounts;
	}
}
