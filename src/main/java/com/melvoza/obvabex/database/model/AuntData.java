/*
 * Bundles two lists, cycle parameter settings and notes, that Gson parses or produces as one JSON
 * document.
 */
package com.melvoza.obvabex.database.model;

import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuntData implements Serializable {
    /**
     * Both lists start empty, so the getters of a freshly built object do not return null. An
     * explicit JSON null still overwrites a list with null when Gson parses. The getters hand out
     * these live lists, so callers add entries to them directly.
     */
    @SerializedName("auntCycleParameterSettingList")
    private List<AuntCycleParameterSetting> auntCycleParameterSettingList = new ArrayList<>();
    @SerializedName("auntNoteList")
    private List<AuntNote> auntNoteList = new ArrayList<>();

    public List<AuntCycleParameterSetting> getAuntCycleParameterSettingList() {
        return auntCycleParameterSettingList;
    }

    public List<AuntNote> getAuntNoteList() {
        return auntNoteList;
    }


}
