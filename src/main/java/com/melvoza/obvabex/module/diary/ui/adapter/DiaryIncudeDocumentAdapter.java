/*
 * Fills each list row for a diary's attached documents from a DocumentResource. Type 8 is treated
 * as a folder: only its path is shown, in the folder-name slot. Any other item shows its path,
 * modified date and formatted size, with an icon chosen by type. A selector mark is shown only for
 * items that are neither deleted nor folders, and its selected state follows the item.
 */
package com.melvoza.obvabex.module.diary.ui.adapter;

import android.view.View;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ihongqiqu.util.DateUtils;

import java.util.Date;
import java.util.List;

public class DiaryIncudeDocumentAdapter extends BaseQuickAdapter<DocumentResource, BaseViewHolder> {

    public DiaryIncudeDocumentAdapter(int layoutResId, List<DocumentResource> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DocumentResource item) {


        // type 8 marks a folder
        boolean isFolder = item.getType() == 8;
        try {
            // The size view is visible only for a non-folder with a positive size, so a 0-byte
            // file hides it. Any exception from formatting or icon lookup is printed and the rest
            // of the chain is skipped, but the selector below is still set.
            helper
                    .setText(R.id.tv_name,isFolder?"":item.getPath())
                    .setText(R.id.tv_type, isFolder ? ""
                            : DateUtils.formatDate(new Date(item.getModifiedTime()), "yyyy年M月d日"))
                    .setText(R.id.tv_folder_name,isFolder?item.getPath():"")
                    .setText(R.id.tv_size, isFolder ? ""
                            : FileUtils.formatSizeAuto(item.getSize()))
                    .setGone(R.id.tv_size,!isFolder&&item.getSize() > 0)
                    .setImageResource(R.id.iv_icon, FileUtils.getDocumentIcon(item.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        View selectorView = helper.getView(R.id.iv_selector);

        selectorView.setVisibility(item.isDeleted() || isFolder ? View.GONE : View.VISIBLE);
        // Selected state is applied even when the mark is hidden, so a recycled row does not keep
        // the previous item's state.
        selectorView.setSelected(item.isSelected());
    }
}
