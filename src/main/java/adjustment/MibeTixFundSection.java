/*
 * List section entry that is either a MibeTixFundInfo row or a header row; header rows pass a null
 * title and carry their MibeTixFundInfoTypeInfo instead.
 */
package adjustment;

import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixFundInfoTypeInfo;
import com.chad.library.adapter.base.entity.SectionEntity;

public class MibeTixFundSection extends SectionEntity<MibeTixFundInfo> {
	/**
	 * Set only by the header constructor and left null for info rows.
	 */
	public MibeTixFundInfoTypeInfo typeInfo;
	public MibeTixFundSection(MibeTixFundInfo info) {
		super(info);
	}

	public MibeTixFundSection(boolean isHeader, MibeTixFundInfoTypeInfo header) {
		super(isHeader, null);
		this.typeInfo = header;
	}
}
