/*
 * User account row stored through DBFlow's BaseModel and exchanged as JSON. Besides the plain
 * fields it keeps an account string and a cache timestamp. setAccountJson or refresh fill these,
 * parseAccountJson passes the string to NetCryptoUtils.decryptToBean, and updateCacheTimestamp
 * marks the time. loadHeadImage picks a local, remote or default avatar for an ImageView, and
 * several methods are aliases of the same getters.
 */
package com.melvoza.obvabex.database.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import config.ApiConfig;
import app.crypto.NetCryptoUtils;
import app.util.DateUtils3;

public class User extends BaseModel implements Serializable {


    @SerializedName("account")
    String account;
    @SerializedName("birthday")
    Date birthday;
    @SerializedName("mail")
    String mail;
    @SerializedName("mobile")
    String mobile;
    @SerializedName("nickname")
    String nickname;
    @SerializedName("photo")
    String photo;
    @SerializedName("profile")
    String profile;
    @SerializedName("psw")
    String psw;
    @SerializedName("sex")
    String sex;
    @SerializedName("userID")
    int userID;
    @SerializedName("userToken")
    String userToken;
    @SerializedName("insertTime")
    long insertTime;
    @SerializedName("updateTime")
    long updateTime;
    @SerializedName("iP")
    String iP;
    @SerializedName("area")
    String area;
    /**
     * Local state with no SerializedName key, set by setAccountJson, refresh and
     * updateCacheTimestamp.
     */
    String accountJson;
    long cacheTimestamp;

    public User() {
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAccountJson(String jsonStr) {
        accountJson = jsonStr;
    }

    /** Reloads the stored account data of this user's row; without a stored row nothing changes. */
    public void refresh() {
        // Looks up the row whose userID column equals this object's userID. Only accountJson and
        // cacheTimestamp are copied; every other field keeps its current value.
        User stored = SQLite.select().from(User.class).where(UserAdapter.userIdColumn.eq(userID)).querySingle();
        if (stored != null) {
            accountJson = stored.accountJson;
            cacheTimestamp = stored.cacheTimestamp;
        }
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void updateCacheTimestamp() {
        // Stores the current time in milliseconds from DateUtils3.
        cacheTimestamp = DateUtils3.getCurrentMillis();
    }

    public String getAccount() {
        return account;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getMail() {
        return mail;
    }

    public String getMobile() {
        // Trims surrounding spaces only when the number is non-empty; null and "" are returned
        // unchanged.
        if (!TextUtils.isEmpty(mobile)) return mobile.trim();
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * getName and getNickName both forward to getNickname. getAvatar, getSignature, getId and
     * getUserId likewise forward to a single getter each.
     */
    public String getName() {
        return getNickname();
    }

    public String getNickName() {
        return getNickname();
    }

    public String getPhoto() {
        return photo;
    }

    public String getAvatar() {
        return getPhoto();
    }

    public String getProfile() {
        return profile;
    }

    public String getSignature() {
        return getProfile();
    }

    public String getSex() {
        return sex;
    }

    public User parseAccountJson() {
        User user = null;
        // A null or empty accountJson returns null without calling the decryptor. Otherwise the
        // result of NetCryptoUtils.decryptToBean is returned.
        if (accountJson != null && accountJson.length() > 0) {
            user = NetCryptoUtils.decryptToBean(accountJson, User.class);
        }
        return user;
    }

    public int getUserID() {
        return userID;
    }

    public int getId() {
        return getUserID();
    }

    public int getUserId() {
        return getUserID();
    }

    public String getUserToken() {
        return userToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void loadHeadImage(ImageView imageView) {
        String url;
        String headLocalPath;
        // The remote branch runs when a photo name exists but no readable copy sits in the user
        // info directory. For example, photo "a.jpg" with no local file loads baseUrl + "/a.jpg",
        // while any value containing "http" is loaded as given. Both show default_head_icon while
        // loading.
        if (!TextUtils.isEmpty(getPhoto()) && !FileUtils.isFileReadable(FileUtils.getUserInfoDir() + File.separator + getPhoto())) {
            url = ApiConfig.baseUrl + "/" + getPhoto();
            if (getPhoto().contains("http")) {
                GlideKt.withContext(App.getInstance()).load(getPhoto()).placeholder(R.drawable.default_head_icon).into(imageView);
            } else {
                GlideKt.withContext(App.getInstance()).load(url).placeholder(R.drawable.default_head_icon).into(imageView);
            }
        } else {
            // Reached when photo is empty or the local copy is readable. The non-empty check is
            // repeated so that an empty photo falls to the default icon instead of loading the
            // bare directory path.
            headLocalPath = FileUtils.getUserInfoDir() + File.separator + getPhoto();
            if (!TextUtils.isEmpty(getPhoto()) && FileUtils.isFileReadable(headLocalPath)) {
                GlideKt.withContext(App.getInstance()).load("file://" + headLocalPath).into(imageView);
            } else {
                GlideKt.withContext(App.getInstance()).load(R.drawable.default_head_icon).into(imageView);
            }
        }
    }

    public void loadAvatar(ImageView imageView) {
        // Alias that forwards to loadHeadImage.
        loadHeadImage(imageView);
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    /**
     * Builds a user holding only mobile and password; every other field is left at its default.
     */
    public User(String mobile, String psw) {
        this.mobile = mobile;
        this.psw = psw;
    }
}
