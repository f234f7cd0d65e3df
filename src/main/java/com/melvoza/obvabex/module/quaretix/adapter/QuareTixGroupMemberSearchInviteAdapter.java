/*
 * Lists users found for a group invite. Each row shows a fixed person icon, the user's nickname
 * and a fixed invite label.
 */
package com.melvoza.obvabex.module.quaretix.adapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class QuareTixGroupMemberSearchInviteAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    public QuareTixGroupMemberSearchInviteAdapter() {
        super(R.layout.small_nest_group_member_invite_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        // The avatar is always the bundled icon; no per-user image is read from the item.
        helper.setImageResource(
                R.id.iv_small_nest_group_member_invite_recycle_item_image,
                R.drawable.plan_person_icon
        );

        helper.setText(
                R.id.tv_small_nest_group_member_invite_recycle_item_name,
                item.getNickname()
        );

        // This adapter sets the label text only and registers no click listener for it.
        helper.setText(
                R.id.ctv_small_nest_group_member_invite_recycle_item_invite,
                "邀请"
        );
    }
}
