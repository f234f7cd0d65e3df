/*
 * Holds three BigDecimal amounts (total, adjustment and balance) on top of the fields inherited
 * from BalanceAdjustmentRecord.
 */
package adjustment;

import com.melvoza.obvabex.database.model.BalanceAdjustmentRecord;

import java.math.BigDecimal;

/**
 * 余额调整金额
 */
public final class BalanceAdjustmentAmounts extends BalanceAdjustmentRecord {
	private BigDecimal total, adjustment, balance;

	public BalanceAdjustmentAmounts() {
		// Starting all three at BigDecimal.ZERO makes the getters return zero, not null, until a
		// setter runs; the setters store whatever they are given, null included.
		total = adjustment  = balance =  BigDecimal.ZERO;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public BigDecimal getAdjustment() {
		return adjustment;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setAdjustment(BigDecimal adjustment) {
		this.adjustment = adjustment;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
}
