/*
 * Gson root object for a weather response: error code, status and date, plus a list of per-city
 * Result objects.
 */
package com.melvoza.obvabex.database.model.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Weather  {

    /**
     * A boxed Integer, so a missing error key leaves null instead of 0.
     */
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("results")
    @Expose
    private List<Result> results = null;
}
