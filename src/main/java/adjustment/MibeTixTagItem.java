/*
 * Holder for a group row's name, double value, BigDecimal amount and MibeTixTag, each null or zero
 * until its setter runs. The MibeTix children live in the list inherited from
 * AbstractExpandableItem.
 */
package adjustment;

import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;

/**
 * Expandable group whose children are MibeTix entries. Both item type and level are fixed at
 * 1.
 */
public class MibeTixTagItem extends AbstractExpandableItem<MibeTix> implements MultiItemEntity {
	private String name;
	/**
	 * value is a double and amount a BigDecimal, and the class keeps them apart, never deriving
	 * one from the other.
	 */
	private double value;
	private BigDecimal amount;
	private MibeTixTag tag;

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	public MibeTixTag getTag() {
		return tag;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setTag(MibeTixTag tag) {
		this.tag = tag;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Override
	public int getItemType() {
		return 1;
	}

	@Override
	public int getLevel() {
		return 1;
	}
}
