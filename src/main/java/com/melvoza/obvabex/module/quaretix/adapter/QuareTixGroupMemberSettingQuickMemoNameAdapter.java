/*
 * Offers a preset list of relationship names as quick choices for a member memo name. Each row
 * shows one string.
 */
package com.melvoza.obvabex.module.quaretix.adapter;

import com.melvoza.obvabex.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;

public class QuareTixGroupMemberSettingQuickMemoNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public QuareTixGroupMemberSettingQuickMemoNameAdapter() {
        super(R.layout.small_nest_group_member_setting_quick_memo_name_recycle_item);
        // Fifteen names, five per line. Arrays.asList gives a fixed-size list, so adding or
        // removing rows through this adapter's data list throws UnsupportedOperationException.
        setNewData(
                Arrays.asList(
                        "妈妈", "爸爸", "老婆", "老公", "儿子",
                        "女儿", "哥哥", "弟弟", "姐姐", "妹妹",
                        "闺蜜", "哥们", "朋友", "同学", "老师"
                )
        );
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(
                R.id.tv_small_nest_group_member_setting_quick_memo_name_recycle_item_text,
                item
        );
    }
}
