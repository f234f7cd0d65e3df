/*
 * Wraps one of four model types as a multi-type list item, with a fixed type code set by the
 * chosen constructor: book 1, fund info 2, tag 3, summary 4.
 */
package adjustment;

import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MibeTixItem implements MultiItemEntity {
	private int itemType;
	private Object data;

	public MibeTixItem(MibeTixBook data) {
		itemType = 1;
		this.data = data;
	}

	public MibeTixItem(MibeTixFundInfo data) {
		itemType = 2;
		this.data = data;
	}

	public MibeTixItem(MibeTixTag data) {
		itemType = 3;
		this.data = data;
	}

	public MibeTixItem(MibeTixSummary data) {
		itemType = 4;
		this.data = data;
	}

	/**
	 * Returns the wrapped object untyped; getItemType tells which class it is, for example 3 means
	 * a MibeTixTag.
	 */
	public Object getData() {
		return data;
	}

	@Override
	public int getItemType() {
		return itemType;
	}
}
