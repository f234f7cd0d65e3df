/*
 * Renders document rows with a title, a modification time and a size label. The type code chooses
 * both the icon and the card's background color.
 */
package com.melvoza.obvabex.module.quaretix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;

import app.sql.DateFormatter;

public class QuareTixInsertTopicDocumentAdapter extends BaseQuickAdapter<DocumentResource, BaseViewHolder> {

    public QuareTixInsertTopicDocumentAdapter() {
        super(R.layout.small_nest_insert_topic_document_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DocumentResource item) {
        Context context = helper.itemView.getContext();

        // The type code picks the icon and color together: 1 word, 3 pdf, 4 xls, 5 ppt. Every
        // other code, including 2, falls to the text icon on a green background.
        int imageRes;
        int backgroundColor;
        if (item.getType() == 1) {
            imageRes = R.drawable.ic_word_unselected;
            backgroundColor = ContextCompat.getColor(context, R.color.colorAccent);
        } else if (item.getType() == 3) {
            imageRes = R.drawable.ic_pdf_unselected;
            backgroundColor = Color.parseColor("#F16F6F");
        } else if (item.getType() == 4) {
            imageRes = R.drawable.ic_xls_unselected;
            backgroundColor = Color.parseColor("#3cc27e");
        } else if (item.getType() == 5) {
            imageRes = R.drawable.ic_ppt_unselected;
            backgroundColor = Color.parseColor("#f0905b");
        } else {
            imageRes = R.drawable.ic_text_unselected;
            backgroundColor = Color.rgb(155, 213, 92);
        }

        CardView cardView = helper.getView(R.id.cv_small_nest_insert_topic_document_recycle_item_parent);
        cardView.setCardBackgroundColor(backgroundColor);

        // Bytes divided by 1024 as float, so fractions survive: 1536 gives "1.50kb" and 1000 gives
        // "0.98kb". The letters "kb" in the pattern are printed literally.
        String sizeForm = new DecimalFormat("0.00kb")
                .format((float) item.getSize() / 1024);

        // Each setter returns the holder, so the calls chain; the title view shows the full path.
        helper.setText(
                R.id.tv_small_nest_insert_topic_document_recycle_item_title,
                item.getPath()
        ).setText(
                R.id.tv_small_nest_insert_topic_document_recycle_item_time,
                DateFormatter.format(item.getModifiedTime())
        ).setText(
                R.id.tv_small_nest_insert_topic_document_recycle_item_size,
                sizeForm
        ).setImageResource(
                R.id.iv_small_nest_insert_topic_document_recycle_item_icon,
                imageRes
        );
    }
}
