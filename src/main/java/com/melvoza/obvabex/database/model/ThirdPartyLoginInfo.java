/*
 * Account data from a third-party sign-in, carried as JSON under SerializedName keys. Callers fill
 * it through setters but can read back only the open id, password, sign-in type and waiting phone.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThirdPartyLoginInfo implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("openId")
    private String openId;

    @SerializedName("photo")
    private String photo;

    @SerializedName("profile")
    private String profile;

    /**
     * psw is kept exactly as given; this class applies no transformation to it.
     */
    @SerializedName("psw")
    private String psw;

    @SerializedName("sex")
    private String sex;

    /**
     * Integer code for the sign-in source; its values are not interpreted here.
     */
    @SerializedName("thirdPartyType")
    private int thirdPartyType;

    @SerializedName("unionId")
    private String unionId;

    @SerializedName("userId")
    private int userId;

    /**
     * waitPhone is stored and returned as given, with no trimming or checks.
     */
    @SerializedName("waitPhone")
    private String waitPhone;

    public String getOpenId() {
        return openId;
    }

    public String getPsw() {
        return psw;
    }

    public int getThirdPartyType() {
        return thirdPartyType;
    }

    public String getWaitPhone() {
        return waitPhone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Alternate spelling that forwards to setNickname, so both names write the same field.
     */
    public void setNickName(String nickname) {
        setNickname(nickname);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setThirdPartyType(int thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setWaitPhone(String waitPhone) {
        this.waitPhone = waitPhone;
    }
}
