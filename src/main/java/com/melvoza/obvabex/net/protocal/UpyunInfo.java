/*
 * Gson model of storage account settings, mapping the keys BucketName, UserName and PassWord onto
 * bucket, operator and password. Each field starts as an empty string, so a key missing from the
 * JSON leaves its getter returning "" rather than null.
 */
package com.melvoza.obvabex.net.protocal;

import com.google.gson.annotations.SerializedName;

public class UpyunInfo {

    /**
     * 又拍云桶名
     */
    @SerializedName("BucketName")
    String bucket = "";

    /**
     * 又拍云用户名
     */
    @SerializedName("UserName")
    String operator = "";

    /**
     * 又拍云密码
     */
    @SerializedName("PassWord")
    String password = "";

    public String getBucket() {
        return bucket;
    }

    public String getOperator() {
        return operator;
    }

    public String getPassword() {
        return password;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
