/*
 * Stores one login account (account, password, encoding type, website, bound phone or e-mail,
 * question answers) as String fields annotated with DetailField, plus a display name that carries
 * no such annotation. The name uses a shadow pattern: a transient pendingName, when non-empty,
 * replaces name on the next getName, and setName blanks it so the set value sticks. The class is
 * Serializable, and the no-arg constructor calls DefaultValueFiller.fillDefaults.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalLoginAccount implements Serializable {

    @DetailField(fieldName = "账户", order = 0)
    private String account;//账户

    /**
     * Being transient, this is left out of Java serialization and Gson's default output, so a
     * deserialized object starts with it null, which getName treats as empty.
     */
    @SerializedName("a")
    private transient String pendingName;//缓存

    @SerializedName("name")
    private String name;//账号名称

    @DetailField(fieldName = "登录密码", order = 1)
    private String password;//登录密码

    @DetailField(fieldName = "加密类型", order = 2)
    private String encodeType;//加密类型

    @DetailField(fieldName = "网址", order = 3)
    private String website;//网址

    @DetailField(fieldName = "捆绑手机或邮箱", order = 4)
    private String phoneOrEmail;//捆绑手机或邮箱

    @DetailField(fieldName = "问题回答", order = 5)
    private String questionAnswerStr;//问题回答

    public String getAccount() {
        return account;
    }

    public String getEncodeType() {
        return encodeType;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so only a non-empty pendingName takes
     * effect; e.g. pendingName "Work" with name "Old" returns "Work" and also sets name to "Work".
     */
    public String getName() {
        if (!TextUtils.isEmpty(pendingName))
            name = pendingName;
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneOrEmail() {
        return phoneOrEmail;
    }

    public String getQuestionAnswerStr() {
        return questionAnswerStr;
    }

    public String getWebsite() {
        return website;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    /**
     * Blanking pendingName before storing stops an older pending value from overwriting this one
     * on the next getName.
     */
    public void setName(String name) {
        pendingName = "";
        this.name = name;
    }


    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneOrEmail(String phoneOrEmail) {
        this.phoneOrEmail = phoneOrEmail;
    }

    public void setQuestionAnswerStr(String questionAnswerStr) {
        this.questionAnswerStr = questionAnswerStr;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public PersonalLoginAccount() {
        DefaultValueFiller.fillDefaults(this);
    }
}
