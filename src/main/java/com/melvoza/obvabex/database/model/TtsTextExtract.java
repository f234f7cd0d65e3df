/*
 * Read-only Gson result holding the canExtract and multiple flags plus the selected TTS text. No
 * setters exist, so the values come only from deserialization.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TtsTextExtract implements Serializable {

    @SerializedName("canExtract")
    private boolean canExtract;

    @SerializedName("multiple")
    private boolean multiple;

    @SerializedName("selectTtsText")
    private String selectTtsText;

    @SerializedName("text")
    private String text;

    public String getSelectTtsText() {
        return selectTtsText;
    }

    public boolean isCanExtract() {
        return canExtract;
    }

    public boolean isMultiple() {
        return multiple;
    }
}
