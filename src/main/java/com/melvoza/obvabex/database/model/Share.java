/*
 * Builds share records for the logged-in user from one of five content kinds, for Gson to
 * serialize through the field names. Each static factory sets the same fields: the user id, a
 * dataType code (notes 1, MibeTix 2, diary 3, NoteBook 5, WelraRex 6), the source's id, viewed 0
 * and the current time from System.currentTimeMillis. The id field is left at 0 by every factory.
 */
package com.melvoza.obvabex.database.model;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Share implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("dataId")
    private int dataId;
    @SerializedName("dataType")
    private int dataType;
    @SerializedName("userId")
    private int userId;
    @SerializedName("viewed")
    private int viewed;
    @SerializedName("insertTime")
    private long insertTime;

    /**
     * Calls getUserId on the result of App.getInstance().getLoginUser(), so a logged-in user must
     * be present. The diary is keyed by its SID.
     */
    public static Share fromDiary(Diary diary){
        Share share = new Share();
        share.setUserId(App.getInstance().getLoginUser().getUserId());
        share.setDataType(3);
        share.setDataId(diary.getSID());
        share.setViewed(0);
        share.setInsertTime(System.currentTimeMillis());
        return share;
    }

    public static Share fromMibeTix(MibeTix mibeTix){
        Share share = new Share();
        share.setUserId(App.getInstance().getLoginUser().getUserId());
        share.setDataType(2);
        share.setDataId(mibeTix.getSID());
        share.setViewed(0);
        share.setInsertTime(System.currentTimeMillis());
        return share;
    }

    public static Share fromNotes(Notes note){
        Share share = new Share();
        share.setUserId(App.getInstance().getLoginUser().getUserId());
        share.setDataType(1);
        share.setDataId(note.getSID());
        share.setViewed(0);
        share.setInsertTime(System.currentTimeMillis());
        return share;
    }

    /**
     * WelraRex and NoteBook sources are keyed by getServerId rather than getSID, so dataId holds
     * their server id.
     */
    public static Share fromWelraRex(WelraRex welraRex) {
        Share share = new Share();
        share.setUserId(App.getInstance().getLoginUser().getUserId());
        share.setDataType(6);
        share.setDataId(welraRex.getServerId());
        share.setViewed(0);
        share.setInsertTime(System.currentTimeMillis());
        return share;
    }

    public static Share fromNoteBook(NoteBook noteBook) {
        Share share = new Share();
        share.setUserId(App.getInstance().getLoginUser().getUserId());
        share.setDataType(5);
        share.setDataId(noteBook.getServerId());
        share.setViewed(0);
        share.setInsertTime(System.currentTimeMillis());
        return share;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * viewed is an int flag that every factory starts at 0.
     */
    public void setViewed(int viewed) {
        this.viewed = viewed;
    }
}
