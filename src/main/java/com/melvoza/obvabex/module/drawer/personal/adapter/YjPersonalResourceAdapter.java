/*
 * Binds each PersonalResource into an item_yj_personal_image row, filling the image from its
 * client and server filenames and registering the delete button as a child click for the adapter's
 * item-child listener.
 */
package com.melvoza.obvabex.module.drawer.personal.adapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class YjPersonalResourceAdapter extends BaseQuickAdapter<PersonalResource, YjBaseViewHolder> {

    public YjPersonalResourceAdapter(List<PersonalResource> resourceList) {
        super(R.layout.item_yj_personal_image, resourceList);
    }

    @Override
    protected void convert(YjBaseViewHolder holder, PersonalResource item) {
        holder.setImage(R.id.iv_view, item.getClientFilename(), item.getServerFilename());
        holder.addOnClickListener(R.id.iv_delete);
    }
}
