package app.mibetix;

import java.math.BigDecimal;

/**
 * Totals for one group of accounts, filled in by SectionedMibeTixList.
 */
public class MibeTixSection {
    BigDecimal subtotal;
    String title;
    BigDecimal dailyBudget;
    BigDecimal fixedSubtotal, nonFixedSubtotal;
    BigDecimal reimbursedSubtotal;

    public String getTitle() {
        return title;
    }

    public BigDecimal getDailyBudget() {
        return dailyBudget;
    }

    public BigDecimal getFixedSubtotal() {
        return fixedSubtotal;
    }

    public BigDecimal getReimbursedSubtotal() {
        return reimbursedSubtotal;
    }

    public BigDecimal getNonFixedSubtotal() {
        return nonFixedSubtotal;
    }

    /**
     * Equality is by title alone, and the list uses it to decide where a new group starts. obj
     * must be a MibeTixSection, and getTitle() must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        MibeTixSection section = (MibeTixSection) obj;
        return getTitle().equals(section.getTitle());
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDailyBudget(BigDecimal dailyBudget) {
        this.dailyBudget = dailyBudget;
    }

    public void setFixedSubtotal(BigDecimal fixedSubtotal) {
        this.fixedSubtotal = fixedSubtotal;
    }

    public void setReimbursedSubtotal(BigDecimal reimbursedSubtotal) {
        this.reimbursedSubtotal = reimbursedSubtotal;
    }

    public void setNonFixedSubtotal(BigDecimal nonFixedSubtotal) {
        this.nonFixedSubtotal = nonFixedSubtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }
}
