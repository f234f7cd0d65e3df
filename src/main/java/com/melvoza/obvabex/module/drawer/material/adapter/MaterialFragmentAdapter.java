/*
 * Lays out material items in a sectioned grid with date headers. convert sizes each cell from
 * itemSize, shows either the image or the text view by type and fills it. bindSelectState then
 * draws the source, the date and the select-state parts. selectMode and showDate only take effect
 * as rows are bound, and setSelectMode and clearSelection change state without notifying the
 * adapter, so the caller must refresh. Each MaterialBean's uploaded flag drives its select-state
 * look, and clearSelection resets that flag.
 */
package com.melvoza.obvabex.module.drawer.material.adapter;

import app.material.section.MaterialSection;
import app.util.DateUtils3;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.datashow.YJRemoteViews;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;

import java.util.List;

public class MaterialFragmentAdapter extends BaseSectionQuickAdapter<MaterialSection, YjBaseViewHolder> {

    private boolean selectMode;

    /**
     * Cell edge length passed in by the caller; both the image and the text view are sized from
     * it.
     */
    private final int itemSize;

    /**
     * Decides both the header style and whether each cell shows its creation date.
     */
    private boolean showDate;

    public MaterialFragmentAdapter(List<MaterialSection> data, int itemSize, boolean showDate) {
        super(R.layout.item_photo_ablum_data_material, R.layout.item_top_text_title, data);
        this.itemSize = itemSize;
        this.showDate = showDate;
    }

    @Override
    protected void convert(YjBaseViewHolder helper, MaterialSection item) {
        MaterialBean materialBean = item.t;
        helper.setGone(R.id.iv_item_material_backup, materialBean.needsUpload());
        helper.setGone(R.id.iv_hd_image, materialBean.isHd());
        ImageView materialImageView = helper.getView(R.id.iv_image);
        TextView materialTextView = helper.getView(R.id.tv_text);
        FrameLayout.LayoutParams textViewLayoutParams = (FrameLayout.LayoutParams) materialTextView.getLayoutParams();
        int materialType = materialBean.getType();
        helper.setText(R.id.tv_source, materialBean.getTypeName());
        helper.setGone(R.id.iv_video_play, materialType == 2);
        // Margins come from the image view's params: with itemSize 300 and 4 on each side, the
        // image is 292 by 292. The text view copies that size even if its own margins differ.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) materialImageView.getLayoutParams();
        //排除间距
        layoutParams.width = itemSize - (layoutParams.leftMargin + layoutParams.rightMargin);
        layoutParams.height = itemSize - (layoutParams.topMargin + layoutParams.bottomMargin);
        textViewLayoutParams.width = layoutParams.width;
        textViewLayoutParams.height = layoutParams.height;
        // Types 3, 4 and 5 use the text view; every other type uses the image view.
        helper.setVisible(R.id.tv_text, materialType == 5 || materialType == 4 || materialType == 3);
        helper.setVisible(R.id.iv_image, !(materialType == 5 || materialType == 4 || materialType == 3));
        ((TextView) helper.getView(R.id.tv_text)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Compound drawables are cleared before the switch because a recycled cell may still carry
        // the icon that setTagView sets for type 3.
        switch (materialType) {
            case 1:
                // Types 1 and 2 each pass a local and a server path to setImage; type 2 passes its
                // video preview paths instead of the file's own.
                helper.setImage(R.id.iv_image, materialBean.getClientPath(), materialBean.getServerPath());
                break;
            case 2:
                helper.setImage(R.id.iv_image, materialBean.getVideoPreview(), materialBean.getServerVideoPreview());
                break;
            case 3:
                setTagView(helper, R.id.tv_text, materialBean.getName());
                break;
            case 4:
                helper.setBackgroundColor(R.id.tv_text, Color.parseColor("#dff5a0"))
                        .setText(R.id.tv_text, materialBean.getTextContent())
                        .setTextColor(R.id.tv_text, Color.parseColor("#555555"));
                break;
            case 5:
                helper.setBackgroundColor(R.id.tv_text, Color.parseColor("#dff5a0"))
                        .setText(R.id.tv_text, materialBean.getTextContent())
                        .setTextColor(R.id.tv_text, Color.parseColor("#555555"));
                break;
            default:
                break;
        }
        bindSelectState(helper, materialBean);
    }

    @Override
    protected void convertHead(YjBaseViewHolder helper, MaterialSection item) {
        helper.setText(R.id.tv_day_title, item.header);
        // The header title is white, on a blue pill, when dates are shown and grey otherwise.
        helper.setTextColor(R.id.tv_day_title, showDate ? Color.parseColor("#ffffff") : Color.parseColor("#555555"));
        // Resource 0 removes the background, so a recycled header loses its pill when dates are
        // hidden.
        helper.setBackgroundRes(R.id.tv_day_title, showDate ? R.drawable.material_day_title_bg : 0);
    }

    public void setSelectMode(boolean selectMode) {
        // Only the flag changes; cells pick it up when they are next bound.
        this.selectMode = selectMode;
    }

    private void bindSelectState(YjBaseViewHolder holder, MaterialBean materialBean) {
        holder.setGone(R.id.ll_create_date, !showDate);
        // The create time is passed straight to the formatter with the "MM.dd" pattern, so only
        // month and day show.
        holder.setText(R.id.tv_create_time, DateUtils3.formatMillis("MM.dd", materialBean.getCreateTime()));
        holder.setText(R.id.tv_source, materialBean.getTypeName());
        View stateView = holder.getView(R.id.material_select_state);
        stateView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The selected look mirrors isUploaded, the flag that clearSelection resets.
        stateView.setSelected(materialBean.isUploaded());
        stateView.setClickable(selectMode);
        // Taps reach the adapter's child click listener, but the view is clickable only in select
        // mode.
        holder.addOnClickListener(R.id.material_select_state);
    }

    public void clearSelection() {
        for (int index = 0; index < mData.size(); index++) {
            // Header sections carry no bean, so they are skipped.
            if (mData.get(index).t != null) {
                mData.get(index).t.setUploaded(false);
            }
        }
    }

    /**
     * Maps the file type of fileName to a slot in the YJRemoteViews color and icon arrays. Type 5
     * uses slot 3, type 4 slot 2, type 3 slot 1 and type 1 slot 0; any other type uses slot 4. The
     * icon is placed above the name with no padding.
     */
    public void setTagView(YjBaseViewHolder holder, int viewId, String fileName) {
        int fileType = FileUtils.getFileType(fileName);
        int bgColor;
        int iconDrawableId;
        switch (fileType) {
            case 5:
                bgColor = Color.parseColor(YJRemoteViews.fileTypeColors[3]);
                iconDrawableId = YJRemoteViews.fileTypeIcons[3];
                break;
            case 4:
                bgColor = Color.parseColor(YJRemoteViews.fileTypeColors[2]);
                iconDrawableId = YJRemoteViews.fileTypeIcons[2];
                break;
            case 3:
                bgColor = Color.parseColor(YJRemoteViews.fileTypeColors[1]);
                iconDrawableId = YJRemoteViews.fileTypeIcons[1];
                break;
            case 1:
                bgColor = Color.parseColor(YJRemoteViews.fileTypeColors[0]);
                iconDrawableId = YJRemoteViews.fileTypeIcons[0];
                break;
            default:
                bgColor = Color.parseColor(YJRemoteViews.fileTypeColors[4]);
                iconDrawableId = YJRemoteViews.fileTypeIcons[4];
                break;
        }
        final TextView materialTextView = holder.getView(viewId);
        Drawable drawable = mContext.getResources().getDrawable(iconDrawableId);
        materialTextView.setBackgroundColor(bgColor);
        drawable.setBounds(0, 0, 0, 0);
        materialTextView.setCompoundDrawablePadding(0);
        // setCompoundDrawablesWithIntrinsicBounds sets the icon's bounds to its intrinsic size
        // when it attaches it.
        materialTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        materialTextView.setText(fileName);
    }
}
