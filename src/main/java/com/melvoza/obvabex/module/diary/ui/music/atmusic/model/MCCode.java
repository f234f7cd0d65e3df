/*
 * Plain holder for three string values (attribute, code and use), each with a getter and setter.
 * Nothing here validates them, so any of them is null until it is set.
 */
package com.melvoza.obvabex.module.diary.ui.music.atmusic.model;

public class MCCode {

    private String attribute;
    private String mccode;
    private String useFor;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getMccode() {
        return mccode;
    }

    public void setMccode(String mccode) {
        this.mccode = mccode;
    }

    public String getUseFor() {
        return useFor;
    }

    public void setUseFor(String useFor) {
        this.useFor = useFor;
    }
}
