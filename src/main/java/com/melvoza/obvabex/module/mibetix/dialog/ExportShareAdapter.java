/*
 * List adapter for the export dialog's share options, binding each ShareItem's icon and title into
 * one row of the item layout.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.content.Context;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.share.v2.ShareItem;

import baseadapter.BaseListAdapter;
import holder.BaseViewHolder2;

import java.util.ArrayList;

/**
 * @description: 逸记快账 列表选择导出方式分享的适配器
 */

public final class ExportShareAdapter extends BaseListAdapter<ShareItem> {
    @Override
    protected void convert(BaseViewHolder2 holder, ShareItem t, int position) {
        // The icon resource also acts as the option's key, because the dialog's click handler
        // switches on getIconRes, so the icon bound here decides which action a tap runs.
        holder.setImageResource(R.id.iv_share_icon, t.getIconRes());
        holder.setText(R.id.tv_share_name, t.getTitle());
    }

    ExportShareAdapter(Context context, ArrayList<ShareItem> list) {
        super(context, R.layout.fast_account_export_share_recycle_item, list);
    }
}
