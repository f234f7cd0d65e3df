/*
 * Renders each PersonalClassification as a SuperTextView row and appends a small blue "智能识别" hint
 * to titles found in a fixed list of document types. The showIcons flag picks between two layouts:
 * a shaped row with an asset icon whose background follows the item's selected state, or a plain
 * row with a right arrow.
 */
package com.melvoza.obvabex.module.drawer.personal.adapter;

import app.personal.util.PersonalDialogs;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import app.ui2.SpanUtils;

public class PersonalClassificationAdapter extends BaseQuickAdapter<PersonalClassification, YjBaseViewHolder> {

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it false, so
     * the plain arrow layout is used.
     */
    private boolean showIcons;

    public PersonalClassificationAdapter(List<PersonalClassification> list) {
        super(R.layout.item_super_text_view, list);
    }

    public PersonalClassificationAdapter(List<PersonalClassification> list, boolean showIcons) {
        super(R.layout.item_super_text_view, list);
        this.showIcons = showIcons;
    }

    @Override
    protected void convert(YjBaseViewHolder helper, PersonalClassification item) {
        SuperTextView superTextView = helper.getView(R.id.super_text_view);

        // The check is a substring test on the whole list text, so "护照" matches, and so would any
        // shorter piece such as "身份".
        String title = item.getTitle();
        // Titles found in this text get an "智能识别" hint appended
        SpannableStringBuilder builder = SpanUtils.newBuilder(title, mContext)
                .append("身份证，户口本,护照,港澳通行证,台湾通行证,驾照，行驶证,营业执照,银行卡".contains(title) ? "   " + "智能识别" : "")
                .setFontSize(8).setForegroundColor(Color.parseColor("#5490d3")).create();
        // Selected items get a white background and unselected ones light grey; the same colour is
        // set for pressed, so a press gives no visual change.
        if (showIcons) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), PersonalDialogs.loadAssetBitmap(mContext.getApplicationContext(), item.getTitleIconName()));
            superTextView.setShapeSelectorNormalColor(!item.selected ? Color.parseColor("#eeeeee") : Color.WHITE)
                    .setShapeSelectorPressedColor(!item.selected ? Color.parseColor("#eeeeee") : Color.WHITE)
                    .useShape()
                    .setLeftString(builder)
                    .setLeftIcon(bitmapDrawable);
        } else {
            // The left icon view is hidden because this row shows only the title and an arrow.
            superTextView
                    .setLeftString(builder).setRightIcon(R.drawable.ic_arrow_right).getLeftIconIV().setVisibility(View.GONE);
        }
    }

}
