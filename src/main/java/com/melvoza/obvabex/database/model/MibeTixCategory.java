package com.melvoza.obvabex.database.model;

import java.io.Serializable;

/**
 * A row of MibeTixFundInfoCategory: a kind of fund account (cash, bank card, credit ...).
 */
public class MibeTixCategory implements Serializable {

    private int id;

    private String name;

    private int type;

    private int version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
