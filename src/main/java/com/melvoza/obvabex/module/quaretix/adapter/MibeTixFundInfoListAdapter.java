/*
 * Renders fund entries whose name and icon source depend on the entry's numeric type. Types 1 and
 * 2 take both from the attached bank info and fetch the icon through Glide. Types 3, 4 and 6 show
 * the category. Types -1, 0 and 5 show the entry's own name. The last two groups load the icon
 * from an asset file named after the type.
 */
package com.melvoza.obvabex.module.quaretix.adapter;

import android.support.v7.widget.AppCompatImageView;

import com.melvoza.obvabex.App;
import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MibeTixFundInfoListAdapter extends BaseQuickAdapter<MibeTixFundInfo, YjBaseViewHolder> {
    public MibeTixFundInfoListAdapter(List<MibeTixFundInfo> data) {
        super(R.layout.fast_account_fund_info_item, data);
    }

    @Override
    protected void convert(YjBaseViewHolder helper, MibeTixFundInfo item) {
        helper.setGone(R.id.iv_selector, item.isEnabled());
        // Any type outside these cases sets no name or icon, so a recycled row keeps whatever
        // those views last showed.
        switch (item.getType()) {
            case 1:
            case 2: {
                helper.setText(R.id.tv_name, item.getBankInfo().getName());
                // Glide is bound to the application instance, so the load is not tied to the
                // hosting screen's lifecycle; failures show the error drawable.
                Glide.with(App.getInstance())
                        .load(item.getBankInfo().getResolvedSmallImage())
                        .error(R.drawable.error_imager)
                        .dontAnimate()
                        .into((AppCompatImageView) helper.getView(R.id.iv_icon));
            }
            break;
            case 3:
            case 4:
            case 6:
                helper.setText(R.id.tv_name, item.getCategory());
                // The type becomes the file name, so type 4 loads "fund_info/4.png".
                helper.setImageBitmap(R.id.iv_icon, ImageUtils.loadAssetBitmap(String.format("fund_info/%s.png", item.getType()), App.getInstance()));
                break;
            case -1:
            case 0:
            case 5:
                // negative types use the shared "all" icon
                helper.setText(R.id.tv_name, item.getName());
                // Type 0 loads "fund_info/0.png" and type 5 loads "fund_info/5.png".
                helper.setImageBitmap(R.id.iv_icon, ImageUtils.loadAssetBitmap(String.format("fund_info/%s.png", item.getType() >= 0 ? item.getType() : "all"), App.getInstance()));
                break;
        }
    }
}
