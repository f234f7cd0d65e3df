/*
 * Holds a named, dated bill entry as three strings tagged by DetailField with orders 0 to 2. The
 * constructor calls DefaultValueFiller.fillDefaults, and the accessors read or replace one field
 * each.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class DocumentBill {
    @DetailField(fieldName = "名称", order = 0)
    private String name;
    /**
     * date is plain text with no parsing, so any format, empty string or null is stored as given.
     */
    @DetailField(fieldName = "日期", order = 1)
    private String date;
    @DetailField(fieldName = "备注", order = 2)
    private String remarks;
    public DocumentBill() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
