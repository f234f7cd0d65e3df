/*
 * Shows the active filter conditions of a bookkeeping list as removable chips and turns them back
 * into query values. Each MibeTixItem carries an item type (1 book, 2 fund account, 3 tag, 4
 * transfer type) that picks both its layout and the class its getData() is cast to. addData keeps
 * one row each for book, fund account and type but any number of tags, then sorts rows by type.
 * The getters read the rows back, returning a default record or the literal "全部" when a condition
 * is absent.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import adjustment.MibeTixItem;
import adjustment.MibeTixSummary;

import config.ApiConfig;

import app.display.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 快记帐筛选条件的Adapter
 */
public class MibeTixFilterAdapter extends BaseMultiItemQuickAdapter<MibeTixItem, BaseViewHolder> {

    /**
     * Registers one layout per item type; these numbers must match the item types that convert and
     * addData switch on, or rows render with the wrong layout or are never deduplicated.
     */
    public MibeTixFilterAdapter() {
        super(null);
        this.addItemType(1, R.layout.fast_account_filter_book_recycle_item);
        this.addItemType(2, R.layout.fast_account_filter_fund_info_recycle_item);
        this.addItemType(3, R.layout.fast_account_filter_tag_recycle_item);
        this.addItemType(4, R.layout.fast_account_filter_type_recycle_item);
    }

    /**
     * Binds one chip; the cast on getData() in each branch relies on the item type matching the
     * data class, so a mismatched item throws ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder helper, MibeTixItem item) {
        switch (item.getItemType()) {
            case 1:
                MibeTixBook book = (MibeTixBook) item.getData();
                helper.setText(R.id.tv_item_fast_account_book_select_condition_title, book.getName());
                break;
            case 2:
                MibeTixFundInfo info = (MibeTixFundInfo) item.getData();
                // Resets the recycled view first: clears the name, hides the sub name (setGone
                // false) and shows name and icon, so no text or visibility is left over from the
                // previous row.
                helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, "");
                helper.setGone(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, false);
                helper.setVisible(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, true);
                helper.setVisible(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image, true);
                switch (info.getType()) {
                    case -1:
                    case 0:
                    case 5:
                        helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, info.getName());
                        // Type -1 is the synthetic "all accounts" record from getSelectedFundInfo
                        // and loads fund_info/all.png; types 0 and 5 load fund_info/0.png or
                        // fund_info/5.png.
                        helper.setImageBitmap(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image, ImageUtils.loadBitmap(String.format("fund_info/%s.png", info.getType() >= 0 ? info.getType() : "all"), App.getContext()));
                        break;
                    case 1:
                    case 2:
                        helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, info.getBankInfo().getName());
                        GlideKt.withContext(App.getContext()).load(info.getBankInfo().getLogo()).error(R.drawable.error_imager).centerCrop().into((AppCompatImageView) helper.getView(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image));
                        helper.setGone(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, true);
                        // The sub name is the account name when no card number is set, otherwise
                        // only its last four characters, e.g. "6222021234" becomes "1234"; a card
                        // of four characters or fewer is shown whole.
                        if (TextUtils.isEmpty(info.getBankCard())) {
                            helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, info.getName());
                        } else {
                            String bankCard = info.getBankCard();
                            if (bankCard.length() > 4) {
                                bankCard = bankCard.substring(bankCard.length() - 4);
                            }
                            helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, bankCard);
                        }
                        break;
                    case 3:
                    case 4:
                    case 6:
                        // These types show the category as the main text and an asset icon named
                        // after the type, with the same card-or-name sub line as the bank branch.
                        helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, info.getCategory());
                        helper.setImageBitmap(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image, ImageUtils.loadBitmap(String.format("fund_info/%s.png", info.getType()), App.getContext()));
                        helper.setGone(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, true);
                        if (TextUtils.isEmpty(info.getBankCard())) {
                            helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, info.getName());
                        } else {
                            String bankCard = info.getBankCard();
                            if (bankCard.length() > 4) {
                                bankCard = bankCard.substring(bankCard.length() - 4);
                            }
                            helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, bankCard);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                MibeTixTag tag = (MibeTixTag) item.getData();
                helper.setText(R.id.tv_item_fast_account_tag_select_condition_name, tag.getName());
                // Icon source order: a built-in tag icon from the tagicon asset folder; otherwise
                // the custom image in the local resource dir, replaced by the server path under
                // ApiConfig.imageBaseUrl when that file is not readable; otherwise the default
                // kz_tag_icon_27 asset.
                String iconUrl;
                if (!TextUtils.isEmpty(tag.getTagIcon())) {
                    iconUrl = String.format("file:///android_asset/tagicon/%s.png", tag.getTagIcon());
                } else if (!TextUtils.isEmpty(tag.getCustomTagImage())) {
                    iconUrl = FileUtils.getResourceDir() + File.separator + tag.getCustomTagImage();
                    if (!FileUtils.isFileReadable(iconUrl)) {
                        iconUrl = ApiConfig.imageBaseUrl + File.separator + tag.getServerCustomTagImage();
                    }
                } else {
                    iconUrl = "file:///android_asset/tagicon/kz_tag_icon_27.png";
                }
                GlideKt.withContext(App.getContext()).asBitmap().load(iconUrl).into((ImageView) helper.getView(R.id.iv_item_fast_account_tag_select_condition_image));
                break;
            case 4:
                MibeTixSummary summary = (MibeTixSummary) item.getData();
                CheckedTextView ctv = (AppCompatCheckedTextView) helper.getView(R.id.ctv_fast_account_filter_type_recycle_item_type);
                // setCompoundDrawables draws a drawable at its current bounds, so the close icon
                // must be given a 10dp square first or it would not appear.
                Drawable delDrawable = ctv.getResources().getDrawable(R.drawable.ic_fast_account_filter_del);
                delDrawable.setBounds(0, 0, DisplayUtils.dpToPx(ctv.getContext(), 10.0F), DisplayUtils.dpToPx(ctv.getContext(), 10.0F));
                ctv.setCompoundDrawables(null, null, delDrawable, null);
                // The two trailing spaces keep the text off the close icon; setChecked(true) shows
                // every type chip in its selected state.
                ctv.setText(String.format("%s  ", summary.getName()));
                ctv.setChecked(true);
                break;
        }
    }

    /**
     * Orders rows by item type only, so the list reads book, fund account, tags, transfer type.
     */
    private static int compareItemType(MibeTixItem o1, MibeTixItem o2) {
        return Integer.compare(o1.getItemType(), o2.getItemType());
    }

    /**
     * 账本、资金账户、类型各只保留一项；标签按 id 替换或追加
     */
    @Override
    public void addData(MibeTixItem newData) {
        // Types 1, 2 and 4 share one pattern: overwrite the first row of the same type, or append
        // if none exists, so at most one of each stays in the list.
        if (newData.getItemType() == 1) {
            boolean isNew = true;
            for (int i = 0; i < getItemCount(); i++) {
                MibeTixItem item = getItem(i);
                if (item != null && item.getItemType() == 1) {
                    getData().set(i, newData);
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                getData().add(newData);
            }
        } else if (newData.getItemType() == 2) {
            boolean isNew = true;
            for (int i = 0; i < getItemCount(); i++) {
                MibeTixItem item = getItem(i);
                if (item != null && item.getItemType() == 2) {
                    getData().set(i, newData);
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                getData().add(newData);
            }
        } else if (newData.getItemType() == 4) {
            boolean isNew = true;
            for (int i = 0; i < getItemCount(); i++) {
                MibeTixItem item = getItem(i);
                if (item != null && item.getItemType() == 4) {
                    getData().set(i, newData);
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                getData().add(newData);
            }
        } else if (newData.getItemType() == 3) {
            // Tags are matched by id, so choosing the same tag again replaces it while a different
            // tag is appended.
            boolean isNew = true;
            for (int i = 0; i < getItemCount(); i++) {
                MibeTixItem item = getItem(i);
                if (item != null && item.getItemType() == 3 && ((MibeTixTag) item.getData()).getId() == ((MibeTixTag) newData.getData()).getId()) {
                    getData().set(i, newData);
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                getData().add(newData);
            }
        }
        // Collections.sort is stable, so tags keep the order they were added in;
        // notifyDataSetChanged redraws everything because both an insert and a reorder may have
        // happened.
        Collections.sort(getData(), (o1, o2) -> compareItemType(o1, o2));
        notifyDataSetChanged();
    }

    /**
     * 返回选中的账本
     */
    public MibeTixBook getSelectedBook() {
        // Takes the first book row; null entries from getItem are skipped.
        MibeTixBook book = null;
        for (int i = 0; i < getItemCount(); i++) {
            MibeTixItem item = getItem(i);
            if (item != null && item.getItemType() == 1) {
                book = (MibeTixBook) item.getData();
                break;
            }
        }
        // With no book row the result is a new book with id -1 named "总账", so callers never
        // receive null and can test id -1 for "no book chosen".
        if (book == null) {
            book = new MibeTixBook();
            book.setId(-1);
            book.setName("总账");
        }
        return book;
    }

    /**
     * Relies on the -1 id from getSelectedBook: any real book (id 0 or above) returns its name,
     * the default returns "全部".
     */
    public String getBookName() {
        MibeTixBook book = getSelectedBook();
        if (book.getId() > -1) {
            return book.getName();
        } else {
            return "全部";
        }
    }

    /**
     * 返回选中的资金账户
     */
    public MibeTixFundInfo getSelectedFundInfo() {
        MibeTixFundInfo info = null;
        for (int i = 0; i < getItemCount(); i++) {
            MibeTixItem item = getItem(i);
            if (item != null && item.getItemType() == 2) {
                info = (MibeTixFundInfo) item.getData();
                break;
            }
        }
        // The fallback record uses type -1, which convert maps to fund_info/all.png, and id -1,
        // which getFundInfoName treats as "全部".
        if (info == null) {
            info = new MibeTixFundInfo();
            info.setId(-1);
            info.setName("所有");
            info.setType(-1);
            info.setCommon(0);
        }
        return info;
    }

    public String getFundInfoName() {
        MibeTixFundInfo info = getSelectedFundInfo();
        String text = "全部";
        if (info.getId() > -1) {
            // Builds the account label by type; types not listed here, such as 0, keep "全部" even
            // when an account is chosen.
            switch (info.getType()) {
                case 1:
                case 2:
                    // An empty card number becomes "0000"; a longer number keeps its last four,
                    // e.g. bank "ABC" with card "6222021234" gives "ABC (1234)".
                    String bankCard = TextUtils.isEmpty(info.getBankCard()) ? "0000" : info.getBankCard();
                    if (bankCard.length() > 4) {
                        bankCard = bankCard.substring(bankCard.length() - 4);
                    }
                    text = String.format("%s (%s)", info.getBankInfo().getName(), bankCard);
                    break;
                case 5:
                    text = info.getName();
                    break;
                case 3:
                case 4:
                    // Category and name joined by a space, e.g. "Fund MyFund".
                    text = String.format("%s %s", info.getCategory(), info.getName());
                    break;
                case 6:
                    String ebaoBankCard = TextUtils.isEmpty(info.getBankCard()) ? "0000" : info.getBankCard();
                    if (ebaoBankCard.length() > 4) {
                        ebaoBankCard = ebaoBankCard.substring(ebaoBankCard.length() - 4);
                    }
                    text = String.format("%s (%s)", info.getCategory(), ebaoBankCard);
                    break;
            }
        }
        return text;
    }

    /**
     * Joins the ids of all tag rows with commas in list order, e.g. ids 3 and 7 give "3,7"; with
     * no tags the result is an empty string.
     */
    public String getTagNames() {
        StringBuilder tagIds = new StringBuilder();
        boolean isNew = true;
        for (int i = 0; i < getItemCount(); i++) {
            MibeTixItem item = getItem(i);
            if (item != null && item.getItemType() == 3) {
                MibeTixTag tag = (MibeTixTag) item.getData();
                if (isNew) {
                    tagIds.append(tag.getId());
                    isNew = false;
                } else {
                    tagIds.append(",");
                    tagIds.append(tag.getId());
                }
            }
        }
        return tagIds.toString();
    }

    /**
     * Splits tags by type: type 1 goes to the income part, every other type to the expense part,
     * each name followed by a space.
     */
    public String getTagSummary() {
        StringBuilder inTextBuilder = new StringBuilder("（收入）");
        StringBuilder outTextBuilder = new StringBuilder("（支出）");
        List<MibeTixTag> tags = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            MibeTixItem item = getItem(i);
            if (item != null && item.getItemType() == 3) {
                MibeTixTag tag = (MibeTixTag) item.getData();
                tags.add(tag);
                if (tag.getType() == 1) {
                    inTextBuilder.append(tag.getName());
                    inTextBuilder.append(" ");
                } else {
                    outTextBuilder.append(tag.getName());
                    outTextBuilder.append(" ");
                }
            }
        }
        // E.g. an income tag "Salary" and an expense tag "Food" give "（收入）Salary /（支出）Food "; with
        // no tags both prefixes are dropped and "全部" is returned.
        if (tags.size() > 0) {
            return String.format("%s/%s", inTextBuilder, outTextBuilder);
        } else {
            return "全部";
        }
    }

    /**
     * 0 means no transfer type is chosen; MibeTixFilterTypeAdapter ids start at 1.
     */
    public int getTypeId() {
        // Reads the first type row; addData keeps at most one, so the first is the only one.
        int typeId = 0;
        for (int i = 0; i < getItemCount(); i++) {
            MibeTixItem item = getItem(i);
            if (item != null && item.getItemType() == 4) {
                MibeTixSummary summary = (MibeTixSummary) item.getData();
                typeId = summary.getId();
                break;
            }
        }
        return typeId;
    }

    /**
     * Returns the chosen type's name, or "全部" when no type row exists.
     */
    public String getTypeName() {
        String typeName = "全部";
        for (int i = 0; i < getItemCount(); i++) {
            MibeTixItem item = getItem(i);
            if (item != null && item.getItemType() == 4) {
                MibeTixSummary summary = (MibeTixSummary) item.getData();
                typeName = summary.getName();
                break;
            }
        }
        return typeName;
    }
}
