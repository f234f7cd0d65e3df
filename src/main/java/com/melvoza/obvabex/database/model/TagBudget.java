/*
 * Immutable budget summary for one tag: id, name, two integer codes, a budgeted total and an
 * actual total, plus a MibeTix list that can be attached later. Equality, hashing and the string
 * form cover only the six constructor values, so two summaries that differ only in their account
 * lists are equal.
 */
package com.melvoza.obvabex.database.model;

import java.io.Serializable;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class TagBudget implements Serializable {
    private final long tagId;
    private final String tagName;
    private final int type;
    private final int budgetType;
    private final float budgetTotalMoney;
    private final float actualTotalMoney;
    /**
     * The only mutable field; it stays null until setAccounts is called and is left out of equals,
     * hashCode and toString.
     */
    private ArrayList<MibeTix> accounts;


    public TagBudget(long tagId, String tagName, int type, int budgetType, float budgetTotal, float actualTotal) {
        // Throws NullPointerException for a null tagName, which hashCode relies on when it calls
        // tagName.hashCode().
        Intrinsics.checkNotNullParameter(tagName, "tagName");
        this.tagId = tagId;
        this.tagName = tagName;
        this.type = type;
        this.budgetType = budgetType;
        this.budgetTotalMoney = budgetTotal;
        this.actualTotalMoney = actualTotal;
    }

    public final float getActualTotalMoney() {
        return actualTotalMoney;
    }

    public final ArrayList<MibeTix> getAccounts() {
        return accounts;
    }

    public final float getBudgetTotalMoney() {
        return budgetTotalMoney;
    }

    public final int getBudgetType() {
        return budgetType;
    }

    public final long getTagId() {
        return tagId;
    }

    public final String getTagName() {
        return tagName;
    }

    public final int getType() {
        return type;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getAccounts.
     */
    public final void setAccounts(ArrayList<MibeTix> arrayList) {
        accounts = arrayList;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TagBudget)) {
            return false;
        }

        TagBudget that = (TagBudget) other;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees
        // with the floatToIntBits values hashCode uses.
        return this.tagId == that.tagId &&
                Intrinsics.areEqual(tagName, that.tagName) &&
                type == that.type &&
                budgetType == that.budgetType &&
                Float.compare(budgetTotalMoney, that.budgetTotalMoney) == 0 &&
                Float.compare(actualTotalMoney, that.actualTotalMoney) == 0;

    }

    @Override
    public int hashCode() {
        // Combines the same six fields equals compares, each step multiplying by 31.
        int result = Long.hashCode(tagId);
        result = result * 31 + tagName.hashCode();
        result = result * 31 + type;
        result = result * 31 + budgetType;
        result = result * 31 + Float.floatToIntBits(budgetTotalMoney);
        result = result * 31 + Float.floatToIntBits(actualTotalMoney);
        return result;
    }

    @Override
    public String toString() {
        return "TagBudget(tagId=" + tagId + ", tagName=" + tagName + ", type=" + type + ", budgetType=" + budgetType + ", budgetTotalMoney=" + budgetTotalMoney + ", actualTotalMoney=" + actualTotalMoney + ")";
    }
}
