/*
 * Lists bank entries as white shaped SuperTextView rows, each showing the bank name with its small
 * image loaded into the left icon through Glide.
 */
package com.melvoza.obvabex.module.drawer.personal.adapter;

import android.graphics.Color;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.database.model.BankInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class YjPersonalChooseBankInfoAdapter extends BaseQuickAdapter<BankInfo, YjBaseViewHolder> {

    public YjPersonalChooseBankInfoAdapter(List<BankInfo> list) {
        super(R.layout.item_super_text_view, list);
    }

    @Override
    protected void convert(YjBaseViewHolder helper, BankInfo item) {
        SuperTextView superTextView = helper.getView(R.id.super_text_view);
        superTextView.setShapeSelectorNormalColor(Color.WHITE).setShapeSelectorPressedColor(Color.WHITE).useShape().setLeftString(item.getName());
        // The app-wide context is used for loading, so the image request is not tied to the row's
        // activity.
        GlideKt.withContext(App.i()).load(item.getResolvedSmallImage()).into(superTextView.getLeftIconIV());
    }
}
