/*
 * Renders a sectioned list of notes. Header rows show only their text. Note rows show the date,
 * the content, an optional image, tags parsed from JSON, and a background and label chosen by the
 * note's item type. The tags are rebuilt as new TextViews in their container on each bind.
 */
package com.melvoza.obvabex.module.aunt.adapter;

import app.util.GsonUtil;
import app.util.DateUtils3;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.google.gson.reflect.TypeToken;

import app.aunt.AuntDateSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui2.SpanUtils;

/**
 * @description: 大姨妈监测adapter
 */
public class AuntNoteAdapter extends BaseSectionQuickAdapter<AuntDateSection, YjBaseViewHolder> {
    /**
     * Starts empty; the data is supplied later, for example through setNewData.
     */
    public AuntNoteAdapter() {
        this(new ArrayList<>());
    }

    public AuntNoteAdapter(List<AuntDateSection> list) {
        // The first layout is for note rows and the second for section headers.
        super(R.layout.item_main_aunt, R.layout.item_main_aunt_heard, list);
    }

    @Override
    protected void convertHead(YjBaseViewHolder helper, AuntDateSection item) {
        helper.setText(R.id.tv_header, item.header);
    }

    @Override
    protected void convert(YjBaseViewHolder helper, AuntDateSection menses) {
        // Header rows go to convertHead, so this method handles only note rows, which carry a note
        // in t.
        AuntNote auntNote = menses.t;
        int itemType = auntNote.getItemType();
        CardView cardView = helper.getView(R.id.cv_root);
        Resources resources = cardView.getContext().getResources();
        // The same formatted date fills both the top and the bottom time views.
        String timeStr = DateUtils3.formatMillis("yyyy.MM.dd", auntNote.getTimeStamp());
        helper.setText(R.id.tv_time_top, timeStr);
        helper.setText(R.id.tv_time_bottom, timeStr);
        helper.setText(R.id.tv_contents, auntNote.getContent());
        // The tags JSON maps a tag key to its text; a null result hides the tag container and adds
        // no tags.
        HashMap<Integer, String> parameters = GsonUtil.fromJsonType(auntNote.getTagsJson(), new TypeToken<HashMap<Integer, String>>() {
        });

        AuntNoteImage auntNoteImage = auntNote.getAuntNoteImage();
        helper.setGone(R.id.ll_tag_container, parameters == null);
        helper.setVisible(R.id.iv_preview, auntNoteImage != null);
        if (auntNoteImage != null) {
            helper.setImage(R.id.iv_preview, auntNoteImage.getClientFilename(), auntNoteImage.getServerFilename());
        }

        LinearLayout llTagContainer = helper.getView(R.id.ll_tag_container);
        llTagContainer.setVisibility(parameters != null ? View.VISIBLE : View.GONE);
        // The row is recycled, so the tags from its previous note are removed before the new ones
        // are added.
        llTagContainer.removeAllViews();
        if (parameters != null) {
            for (Map.Entry<Integer, String> entry : parameters.entrySet()) {
                TextView textView = new TextView(llTagContainer.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                Integer key = entry.getKey();
                String keyName;
                // Only TYPE_ONE and TYPE_TWO have their own labels (flow, cramps); every other key
                // is labelled colour.
                if (key == AuntNote.TYPE_ONE) {
                    keyName = "流量";
                } else if (key == AuntNote.TYPE_TWO) {
                    keyName = "痛经";
                } else {
                    keyName = "颜色";
                }

                // Each tag has two lines: the label in grey at the smaller size, then the value in
                // a darker colour at the larger size.
                SpannableStringBuilder tagText = SpanUtils.newBuilder(keyName, llTagContainer.getContext().getApplicationContext())
                        .setForegroundColor(Color.parseColor("#666666"))
                        .setFontSize(6)
                        .append("\n")
                        .append(entry.getValue())
                        .setForegroundColor(Color.parseColor("#333333"))
                        .setFontSize(8)
                        .create();
                // Every tag gets a 4 dp left margin, including the first.
                layoutParams.setMargins(DensityUtil.dip2px(mContext, 4), 0, 0, 0);

                textView.setText(tagText);
                textView.setLineSpacing(1, 1f);
                textView.setGravity(Gravity.CENTER);
                llTagContainer.addView(textView, layoutParams);
            }
        }
        // Item types map to styles: 1, 2 and 6 get the menses background and label, 3 and 5 the
        // danger ones, 4 the safe ones, and any other value, such as 0, a flat grey background
        // with the invalid label. For type 6 the label is the menses_ing string in parentheses.
        if (itemType == 1 || itemType == 2 || itemType == 6) {
            helper.setImageResource(R.id.iv_bg, R.drawable.ic_menses_bg);
            helper.setText(R.id.tv_type, String.format("(%s)", resources.getString(R.string.menses_ing)));
        } else if (itemType == 5 || itemType == 3) {
            helper.setImageResource(R.id.iv_bg, R.drawable.ic_danger_bg);
            helper.setText(R.id.tv_type, String.format("(%s)", resources.getString(R.string.menses_danger)));
        } else if (itemType == 4) {
            helper.setImageResource(R.id.iv_bg, R.drawable.ic_safety_bg);
            helper.setText(R.id.tv_type, String.format("(%s)", resources.getString(R.string.menses_safe)));
        } else {
            helper.setImageResource(R.id.iv_bg, R.drawable.ic_safety_bg);
            ImageView imageView = helper.getView(R.id.iv_bg);
            // Replaces the drawable set just above with the plain grey colour.
            imageView.setImageDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
            helper.setText(R.id.tv_type, String.format("(%s)", resources.getString(R.string.menses_invalid)));
        }
    }
}
