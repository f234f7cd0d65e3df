/*
 * Adapter for the list of share actions: each ShareItem becomes one row of the given item layout,
 * with its icon and title bound by view id. The dialog's click handler reads the icon resource
 * from these same items to choose which action runs.
 */
package app.share.ui;

import android.content.Context;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.share.v2.ShareItem;

import holder.BaseViewHolder2;
import fe.SimpleAdapter;

import java.util.ArrayList;

public final class ShareAdapter2 extends SimpleAdapter<ShareItem> {
    ShareAdapter2(Context context, ArrayList<ShareItem> items) {
        super(context, R.layout.fast_account_export_share_recycle_item, items);
    }

    @Override
    protected void bindView(BaseViewHolder2 holder, ShareItem item, int position) {
        holder.setImageResource(R.id.iv_share_icon, item.getIconRes());
        holder.setText(R.id.tv_share_name, item.getTitle());
    }
}
