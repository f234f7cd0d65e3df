/*
 * Holds the five text values of a household record page as plain strings, each tagged by
 * DetailField with a Chinese label and an order from 1 to 5 that follows declaration order. The
 * constructor hands the new object to DefaultValueFiller.fillDefaults. After that, each getter and
 * setter reads or replaces one field with no checks, so null or empty strings pass through
 * unchanged.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class AccountBookHomepage {
    @DetailField(fieldName = "户别", order = 1)
    private String household;
    @DetailField(fieldName = "户号", order = 2)
    private String accountNumbers;
    @DetailField(fieldName = "地址", order = 3)
    private String address;
    @DetailField(fieldName = "户主", order = 4)
    private String headOfHousehold;
    @DetailField(fieldName = "所属派出所所属社区", order = 5)
    private String attribution;
    /**
     * None of the fields has an initializer, so all five are still null when fillDefaults receives
     * this object. Any setter called after construction replaces whatever value that call
     * assigned.
     */
    public AccountBookHomepage() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getAccountNumbers() {
        return accountNumbers;
    }

    public String getAddress() {
        return address;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getHeadOfHousehold() {
        return headOfHousehold;
    }

    public String getHousehold() {
        return household;
    }

    public void setAccountNumbers(String accountNumbers) {
        this.accountNumbers = accountNumbers;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public void setHeadOfHousehold(String headOfHousehold) {
        this.headOfHousehold = headOfHousehold;
    }

    public void setHousehold(String household) {
        this.household = household;
    }
}
