/*
 * Holds either a voice or an attachment payload, chosen by act. The typed constructor enforces
 * that choice, while the no-argument one leaves act 0 and both payloads null.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * @explain: 语音和附件
 */

public class VoiceAndAnnex {
    @SerializedName("act")
    public int act = 0; //1 表示语音 2 表示附件
    @SerializedName("voice")
    public Object voice = null;
    @SerializedName("annex")
    public Object annex = null;

    public VoiceAndAnnex() {
        super();
    }

    public VoiceAndAnnex(int act, Object data) {

        super();

        this.act = act;

        if (act == 1) {
            voice = data;
        } else if (act == 2) {
            annex = data;
        } else {
            // Thrown as an Error, not an Exception, so catch blocks for Exception do not stop it.
            throw new ExceptionInInitializerError("act must be 1 or 2");
        }
    }

}
