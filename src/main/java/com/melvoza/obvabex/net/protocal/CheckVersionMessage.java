/*
 * Gson model of the version-check reply, with SerializedName mapping JSON keys such as channel and
 * note onto differently named fields. Because the class has an implicit no-arg constructor, Gson
 * keeps the field initializers for keys missing from the JSON.
 */
package com.melvoza.obvabex.net.protocal;

import com.google.gson.annotations.SerializedName;

public class CheckVersionMessage {

    // 程序版本号
    @SerializedName("version")
    int versionCode;

    // 客户端程序需要更新的标志
    @SerializedName("flag")
    int flag = 0;

    @SerializedName("msg")
    String msg = "";

    /**
     * needUpdate is kept as a string, unlike the integer flag.
     */
    @SerializedName("needUpdate")
    String needUpdate = "";

    @SerializedName("channel")
    String channelid = "";

    @SerializedName("note")
    String update_detail = "";

    /**
     * Defaults to the text apkUrl rather than an empty string when the key is absent.
     */
    @SerializedName("apkUrl")
    String apkUrl = "apkUrl";

    public String getApkUrl() {
        return apkUrl;
    }

    public String getChannelid() {
        return channelid;
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getNeedUpdate() {
        return needUpdate;
    }

    public String getUpdate_detail() {
        return update_detail;
    }

    /**
     * Returns 0 when the JSON had no version key.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNeedUpdate(String needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setUpdate_detail(String update_detail) {
        this.update_detail = update_detail;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

}
