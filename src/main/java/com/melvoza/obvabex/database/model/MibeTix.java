/*
 * Represents one bookkeeping entry: amount and currency, source and destination fund accounts,
 * book, tag, media lists, location and sync ids, with Gson keys equal to the field names. It
 * extends java.util.Observable so that changing the amount through setAmount notifies registered
 * observers, and it reports a fixed item type for a multi-type list adapter. Many getters and
 * setters are aliases that forward to one canonical accessor, so both names read and write the
 * same field. Whether the entry still needs syncing is derived from a transient flag together with
 * the server id.
 */
package com.melvoza.obvabex.database.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 记账实体
 */
public class MibeTix extends Observable implements MultiItemEntity, Serializable {
    @SerializedName("address")
    private String address;//地址
    /**
     * Starts at BigDecimal.ZERO rather than null, so arithmetic on a fresh entry works without a
     * null check; setAmount can still store null.
     */
    @SerializedName("amount")
    private BigDecimal amount = BigDecimal.ZERO;//金额
    @SerializedName("amountType")
    private int amountType;
    @SerializedName("insertTime")
    private long insertTime;//创建时间
    /**
     * These currency defaults also apply to entries Gson builds from JSON that omits the keys,
     * because the no-argument constructor runs first.
     */
    @SerializedName("currencyCode")
    private String currencyCode = "CNY";
    @SerializedName("currencySymbol")
    private String currencySymbol = "￥";
    @SerializedName("deleteFlag")
    private byte deleteFlag;//缺省取值 为0
    @SerializedName("mibeTixID")
    private int mibeTixID;//记账Id
    @SerializedName("mibeTixBook")
    private MibeTixBook mibeTixBook;
    @SerializedName("fromAccountFundInfo")
    private MibeTixFundInfo fromAccountFundInfo;
    /**
     * The three media lists start empty rather than null; their setters store the given list
     * itself, so later changes by the caller show up here.
     */
    @SerializedName("listImage")
    private List<MibeTix_Image> listImage = new ArrayList<>();//图片
    @SerializedName("listVideo")
    private List<MibeTix_Video> listVideo = new ArrayList<>();//视频
    @SerializedName("listVoice")
    private List<MibeTix_Voice> listVoice = new ArrayList<>();//语音
    @SerializedName("mapX")
    private String mapX;//位置坐标
    @SerializedName("mapY")
    private String mapY;//位置坐标
    @SerializedName("memo")
    private String memo;
    @SerializedName("sID")
    private int sID;
    /**
     * Transient, so Gson and Java serialization drop it; after a round trip only sID decides
     * isPendingSync.
     */
    private transient boolean unsynced; // 表示未同步的记账
    @SerializedName("pairingCode")
    private String pairingCode;
    @SerializedName("toAccountFundInfo")
    private MibeTixFundInfo toAccountFundInfo; // 目的账户
    @SerializedName("updateTime")
    private long updateTime;//更新时间
    @SerializedName("fTag")
    private MibeTixTag fTag;

    public MibeTix() {
    }

    /**
     * Gives false when there is no destination account, otherwise true only when that account's
     * common value is 0.
     */
    public boolean hasCommonToAccount() {
        return toAccountFundInfo != null && toAccountFundInfo.isCommonZero();
    }

    /**
     * A negative amountType makes both this and isAmountTypeZero false; for example -1 gives false
     * and false.
     */
    public boolean isAmountTypePositive() {
        return amountType > 0;
    }

    public boolean isAmountTypeZero() {
        return amountType   == 0;
    }

    /**
     * Example: unsynced false with sID 0 gives true, as does unsynced true with sID 42; only
     * unsynced false with a positive sID gives false.
     */
    public boolean isPendingSync() {
        return unsynced || sID <= 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    public void setServerId(int sID) {
        setSID(sID);
    }

    public int getSID() {
        return sID;
    }

    public int getServerId() {
        return getSID();
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getAmountType() {
        return amountType;
    }

    /**
     * Returns amountType, not the adapter view type that getItemType reports.
     */
    public int getType() {
        return getAmountType();
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public MibeTixBook getMibeTixBook() {
        return mibeTixBook;
    }

    public int getMibeTixID() {
        return mibeTixID;
    }

    public int getMibeTixId() {
        return getMibeTixID();
    }

    public MibeTixFundInfo getFromAccountFundInfo() {
        return fromAccountFundInfo;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public List<MibeTix_Image> getListImage() {
        return listImage;
    }

    public List<MibeTix_Image> getImages() {
        return getListImage();
    }

    public List<MibeTix_Video> getListVideo() {
        return listVideo;
    }

    public List<MibeTix_Voice> getListVoice() {
        return listVoice;
    }

    public String getMapX() {
        return mapX;
    }

    public String getMapY() {
        return mapY;
    }

    public String getMemo() {
        return memo;
    }

    public String getRemark() {
        return getMemo();
    }

    public String getPairingCode() {
        return pairingCode;
    }

    public MibeTixFundInfo getToAccountFundInfo() {
        return toAccountFundInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public MibeTixTag getFTag() {
        return fTag;
    }

    public MibeTixTag getTag() {
        return getFTag();
    }

    /**
     * setChanged must come first, because notifyObservers delivers nothing unless the changed flag
     * is set and clears it afterwards. Only this setter notifies; changing any other field is
     * silent. Observers do not survive Java serialization, since Observable itself is not
     * Serializable.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
        setChanged();
        notifyObservers(this);
    }

    /**
     * Goes through setAmount, but no observer can be registered during construction, so that
     * notification reaches nobody.
     */
    public MibeTix(BigDecimal amount, String memo) {
        setAmount(amount);
        setMemo(memo);
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setMibeTixBook(MibeTixBook mibeTixBook) {
        this.mibeTixBook = mibeTixBook;
    }

    public void setBook(MibeTixBook mibeTixBook) {
        setMibeTixBook(mibeTixBook);
    }

    public void setMibeTixID(int mibeTixID) {
        this.mibeTixID = mibeTixID;
    }

    public void setId(int mibeTixID) {
        setMibeTixID(mibeTixID);
    }

    public void setMibeTixId(int mibeTixID) {
        setMibeTixID(mibeTixID);
    }

    public void setFromAccountFundInfo(MibeTixFundInfo fromAccountFundInfo) {
        this.fromAccountFundInfo = fromAccountFundInfo;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * Writes insertTime; the class has no separate createTime field.
     */
    public void setCreateTime(long insertTime) {
        setInsertTime(insertTime);
    }

    public void setListImage(List<MibeTix_Image> listImage) {
        this.listImage = listImage;
    }

    public void setImages(List<MibeTix_Image> listImage) {
        setListImage(listImage);
    }

    public void setListVideo(List<MibeTix_Video> listVideo) {
        this.listVideo = listVideo;
    }

    public void setListVoice(List<MibeTix_Voice> listVoice) {
        this.listVoice = listVoice;
    }

    public void setMapX(String mapX) {
        this.mapX = mapX;
    }

    public void setMapY(String mapY) {
        this.mapY = mapY;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setRemark(String memo) {
        setMemo(memo);
    }

    public void setUnsynced(boolean unsynced) {
        this.unsynced = unsynced;
    }

    public void setPairingCode(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    public void setToAccountFundInfo(MibeTixFundInfo toAccountFundInfo) {
        this.toAccountFundInfo = toAccountFundInfo;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Writes updateTime; the class has no separate modifyTime field, so both names set the same
     * value.
     */
    public void setModifyTime(long updateTime) {
        setUpdateTime(updateTime);
    }

    public void setFTag(MibeTixTag fTag) {
        this.fTag = fTag;
    }

    public void setTag(MibeTixTag fTag) {
        setFTag(fTag);
    }

    @Override
    public int getItemType() {
        // Every entry reports 2 whatever its fields hold, so the adapter gives all entries the
        // same view type.
        return 2;
    }
}
