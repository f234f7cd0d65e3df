/*
 * Holds a plain entry with only a name and remarks, tagged with DetailField at orders 1 and 2. The
 * constructor runs DefaultValueFiller.fillDefaults on it.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class OtherBean {

    @DetailField(order = 1, fieldName = "名称")
    private String name;// 名称

    @DetailField(order = 2, fieldName = "备注")
    private String remarks;// 备注

    public OtherBean() {
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see OtherBean#name  名称
     */
    public String getName() {
        return name;
    }

    /**
     * @see OtherBean#remarks 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * Stores the value as given, null included.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
