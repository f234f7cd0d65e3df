/*
 * Binds each MibeTixTag in a list to a row showing its icon, name and budget amount, and sums the
 * list's budgets on request. The base adapter calls convert once per visible position.
 * getTotalBudget reads the same data list, so it reflects whatever list the adapter holds at the
 * time of the call.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Iterator;

import config.ApiConfig;

public final class InputTagBudgetAdapter extends BaseQuickAdapter<MibeTixTag, BaseViewHolder> {
    /**
     * Shared by every row. It always shows two decimals and at least one integer digit, e.g. 12.5
     * becomes 12.50 and 0.3 becomes 0.30.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public InputTagBudgetAdapter() {
        super(R.layout.input_tag_budget_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTixTag item) {
        // Registers the delete icon as a child click, so the host's item-child-click listener
        // receives it along with this row's position.
        helper.addOnClickListener(R.id.iv_delete);
        ImageView imageView = helper.getView(R.id.tag_image);
        // The icon is chosen in order: a built-in asset named by getTagIcon, else the local custom
        // image, else the server copy of that image. When neither name is set, this default asset
        // stays.
        String tag_icon = "file:///android_asset/tagicon/kz_tag_icon_27.png";
        if (!TextUtils.isEmpty(item.getTagIcon())) {
            String format = String.format("file:///android_asset/tagicon/%s.png", Arrays.copyOf(new Object[]{item.getTagIcon()}, 1));
            tag_icon = format;
        } else if (!TextUtils.isEmpty(item.getCustomTagImage())) {
            String str = FileUtils.getResourceDir() + File.separator + item.getCustomTagImage();
            tag_icon = str;
            // When the local file cannot be read, the path is rebuilt from imageBaseUrl and the
            // server image name instead.
            if (!FileUtils.isFileReadable(str)) {
                tag_icon = ApiConfig.imageBaseUrl + File.separator + item.getServerCustomTagImage();
            }
        }
        GlideKt.withContext(imageView.getContext()).asBitmap().load(tag_icon).into(imageView);
        helper.setText(R.id.tag_title, item.getName());
        DecimalFormat decimalFormat = this.decimalFormat;
        BigDecimal bigDecimal = item.getBudgetMoney();
        // A null budget shows as 0.00 instead of failing.
        double d = 0.0d;
        if (bigDecimal != null) {
            d = bigDecimal.doubleValue();
        }
        helper.setText(R.id.tag_budget_money, decimalFormat.format(d));
    }

    /**
     * Sum of every tag's budget in the list, e.g. 100 and 50.5 give 150.5. An empty list gives 0.
     * A tag without a budget amount counts as 0.
     */
    public final BigDecimal getTotalBudget() {
        Iterable data = getData();
        BigDecimal bigDecimal = BigDecimal.valueOf(0);
        Iterator it = data.iterator();
        while (it.hasNext()) {
            BigDecimal bigDecimal2 = ((MibeTixTag) it.next()).getBudgetMoney();
            BigDecimal bigDecimal3 = bigDecimal2 == null ? bigDecimal : bigDecimal.add(bigDecimal2);
            bigDecimal = bigDecimal3;
        }
        return bigDecimal;
    }
}
