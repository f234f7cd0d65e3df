/*
 * An immutable day and date paired with a changeable money amount. Equality and hashing are
 * defined over all three fields.
 */
package com.melvoza.obvabex.database.model;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class EverydayData implements Serializable {
    private final float day;
    private float money;
    private final String date;

    public EverydayData(float day, float money, String date) {
        // Throws at construction when date is null, so hashCode can call date.hashCode without a
        // null check.
        Intrinsics.checkNotNullParameter(date, "date");
        this.day = day;
        this.money = money;
        this.date = date;
    }

    public final String getDate() {
        return date;
    }

    public final float getDay() {
        return day;
    }

    public final float getMoney() {
        return money;
    }

    public final void setMoney(float money) {
        this.money = money;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EverydayData)) {
            return false;
        }
        EverydayData other = (EverydayData) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. The
        // floatToIntBits values used in hashCode follow the same rules, so equal objects hash
        // alike.
        if (Float.compare(day, other.day) != 0) {
            return false;
        }
        if (Float.compare(money, other.money) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(date, other.date)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computed as (bits(day)·31 + bits(money))·31 + date.hashCode(). Because money can be
        // changed, calling setMoney on an object already stored in a hash set or map changes its
        // hash.
        return (Float.floatToIntBits(day) * 31 + Float.floatToIntBits(money)) * 31 + date.hashCode();
    }

    @Override
    public String toString() {
        return "EverydayData(day=" + day + ", money=" + money + ", date=" + date + ")";
    }
}
