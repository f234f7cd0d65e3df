/*
 * Binds each MibeTix record into a preview card. convert clears the recycled row and adds one
 * voice view per recorded clip. It picks a cover image from a readable local file, the server, or
 * a default chosen by tag, then fills the amount line, tag icon and name, source and target fund
 * labels, book title, memo and time. Which fund labels and arrows show depends on the amount
 * checks, on a pairing code, and on whether the target fund is marked common. Voice views share
 * playingVoiceView, so starting one clip stops the previous one; editing a clip's text saves the
 * record locally and queues it for sync.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import app.util.CollectionUtils;
import app.util.DateUtils3;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.bumptech.glide.RequestBuilder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.MibeTix_Voice;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.view.NoProgressVoiceItemView;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.text.DecimalFormat;

import app.database.dao.MibeTixDao;
import config.ApiConfig;
import image.ImageOptions;

public class MibeTixPreviewAdapter extends BaseQuickAdapter<MibeTix, BaseViewHolder> {

    /**
     * Context each voice view is constructed with; it must be supplied through setActivity before
     * rows with voice clips are bound.
     */
    private AppCompatActivity activity;

    /**
     * Last voice view that reported playback, shared by all rows; switchPlayingVoiceView replaces
     * it and stopPlayingVoice stops it.
     */
    private NoProgressVoiceItemView playingVoiceView;

    public MibeTixPreviewAdapter() {
        super(R.layout.fast_account_preview_recycle_item);
    }

    /**
     * Serves as the play listener of every voice view. The first play only records the view. A
     * play from a different view stops the old one before recording the new one, and a repeated
     * play from the same view changes nothing.
     */
    private void switchPlayingVoiceView(NoProgressVoiceItemView view, String voiceUrl) {
        if (playingVoiceView == null) {
            playingVoiceView = view;
            return;
        }


        if (playingVoiceView != view) {
            playingVoiceView.stopPlayback();
            playingVoiceView = view;
        }
    }

    /**
     * Runs from a voice view's text callback. The view's tag must hold the Integer clip index that
     * convert stores, and that index must still be valid in the record's voice list.
     */
    private void saveVoiceText(MibeTix mibeTix, NoProgressVoiceItemView voiceItemView, int position) {
        // The view's text is written into the voice entry at the clip index stored in the view's
        // tag, and the record is saved locally before syncing.
        mibeTix.getListVoice().get((Integer) voiceItemView.getTag(R.string.data_position)).setVoiceRecognition(voiceItemView.getVoiceText());
        // The local row is updated first. A positive SID then sends an update through
        // DataOperateIntentService, while any other SID queues the record as a new add.
        new MibeTixDao().update(mibeTix);
        if (mibeTix.getSID() > 0) {
            DataOperateIntentService.updateMibeTix(mContext, mibeTix);
        } else {
            DataOperateIntentService.startMibeTixAdd(mContext, mibeTix);
        }
    }

    /**
     * Writes the source fund label, showing "未知" for null. Types 1 and 2 show the bank name over a
     * small line with the fund name and card tail. Types 3 and 4 show category over name, type 5
     * only the name, and type 6 category over name and card tail. Any other type leaves the text
     * as it was.
     */
    private void setFromFundInfo(BaseViewHolder helper, MibeTixFundInfo from) {
        FontTextView tv = helper.getView(R.id.tv_fast_account_preview_recycle_item_fund_info_from_name);
        if (from == null) {
            tv.setText("未知");
            return;
        }
        switch (from.getType()) {
            case 1:
            case 2:
                // An empty card becomes "0000", and a longer card keeps its last four characters,
                // so "6222021234567890" shows "7890".
                String cardNo = "0000";
                if (!TextUtils.isEmpty(from.getBankCard())) {
                    cardNo = from.getBankCard();
                }
                cardNo = cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
                // Html.fromHtml turns <br/> into a line break and <small> into smaller text, which
                // gives a two-line label.
                tv.setText(Html.fromHtml(String.format("%s<br/><small>%s（%s）</small>", from.getBankInfo().getName(), from.getName(), cardNo)));
                break;
            case 3:
            case 4:
                tv.setText(Html.fromHtml(String.format("%s<br/><small>%s</small>", from.getCategory(), from.getName())));
                break;
            case 5:
                tv.setText(from.getName());
                break;
            case 6:
                String cardNo2 = "0000";
                if (!TextUtils.isEmpty(from.getBankCard())) {
                    cardNo2 = from.getBankCard();
                }
                cardNo2 = cardNo2.length() > 4 ? cardNo2.substring(cardNo2.length() - 4) : cardNo2;
                String depositName = from.getName();
                tv.setText(Html.fromHtml(String.format("%s<br/><small>%s（%s）</small>", from.getCategory(), depositName, cardNo2)));
                break;
        }
    }

    /**
     * Uses the same type rules and card-tail handling as setFromFundInfo, but writes into the
     * target label.
     */
    private void setToFundInfo(BaseViewHolder helper, MibeTixFundInfo to) {
        FontTextView tv = helper.getView(R.id.tv_fast_account_preview_recycle_item_fund_info_to_name);
        if (to == null) {
            tv.setText("未知");
            return;
        }
        switch (to.getType()) {
            case 1:
            case 2:
                String cardNo = "0000";
                if (!TextUtils.isEmpty(to.getBankCard())) {
                    cardNo = to.getBankCard();
                }
                cardNo = cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
                tv.setText(Html.fromHtml(String.format("%s<br/><small>%s（%s）</small>", to.getBankInfo().getName(), to.getName(), cardNo)));
                break;
            case 3:
            case 4:
                tv.setText(Html.fromHtml(String.format("%s<br/><small>%s</small>", to.getCategory(), to.getName())));
                break;
            case 5:
                tv.setText(to.getName());
                break;
            case 6:
                String cardNo2 = "0000";
                if (!TextUtils.isEmpty(to.getBankCard())) {
                    cardNo2 = to.getBankCard();
                }
                cardNo2 = cardNo2.length() > 4 ? cardNo2.substring(cardNo2.length() - 4) : cardNo2;
                String depositName = to.getName();
                tv.setText(Html.fromHtml(String.format("%s<br/><small>%s（%s）</small>", to.getCategory(), depositName, cardNo2)));
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTix item) {

        LinearLayout voiceContainer = helper.getView(R.id.ll_fast_account_preview_recycle_item_voice_container);
        AppCompatImageView ivMibeTixImage = helper.getView(R.id.iv_fast_account_preview_recycle_item_image);
        AppCompatImageView ivMibeTixTagImage = helper.getView(R.id.iv_fast_account_preview_recycle_item_tag_image);
        // The HD badge and old voice views are cleared before the null check because rows are
        // recycled; otherwise a null record would show the previous record's clips and badge.
        helper.setGone(R.id.iv_hd_image, false);
        voiceContainer.removeAllViews();

        if (item == null) {
            return;
        }

        // Clicks on these child views go to whatever item-child click listener is set on the
        // adapter.
        helper.addOnClickListener(R.id.iv_fast_account_preview_recycle_item_image)
                .addOnClickListener(R.id.fl_fast_account_preview_recycle_item_book_area)
                .addOnClickListener(R.id.iv_fast_account_preview_recycle_item_edit)
                .addOnClickListener(R.id.iv_fast_account_preview_recycle_item_delete)
                .addOnClickListener(R.id.iv_fast_account_preview_recycle_item_share)
                .addOnClickListener(R.id.iv_fast_account_preview_recycle_item_back);

        final boolean hasImage = CollectionUtils.isNotEmpty(item.getListImage());
        CollectionUtils.isNotEmpty(item.getListVideo());
        final boolean hasVoice = CollectionUtils.isNotEmpty(item.getListVoice());

        // One view is added per clip, in list order. The index stored under data_position is what
        // saveVoiceText uses to find the clip to update.
        if (hasVoice) {
            for (int i = 0; i < item.getListVoice().size(); i++) {
                final MibeTix_Voice viceEntity = item.getListVoice().get(i);
                final NoProgressVoiceItemView voiceview = new NoProgressVoiceItemView(activity)
                        .setEditTextMode(false)
                        .setRecognizedText(viceEntity.getVoiceRecognition())
                        .setVoicePath(viceEntity.getVoicePath())
                        .setVoiceTimeMillis(viceEntity.getInsertTime())
                        .setPlayListener(this::switchPlayingVoiceView);
                // The lambda captures this record, so edited text is saved into the record the row
                // was bound with.
                voiceview.setOnTextStatus((view, position) -> saveVoiceText(item, view, position));
                voiceview.setTag(R.string.data_position, i);
                voiceContainer.addView(voiceview, i);
            }
        }

        String imageUrl;
        if (hasImage) {
            final MibeTix_Image mibeTixImageEntity = CollectionUtils.getFirstOrNull(item.getListImage());
            // 用户手机里有的图片缓存，就读取这个文件，而且是文件存在的情况下读取手机里的文件
            final String clientImagePath;
            if (!TextUtils.isEmpty(mibeTixImageEntity.getClientPreview())) {
                clientImagePath = FileUtils.getResourceDir() + File.separator + mibeTixImageEntity.getClientPreview();
            } else {
                clientImagePath = FileUtils.getResourceDir() + File.separator + mibeTixImageEntity.getClientFilename();
            }

            if (FileUtils.isFileReadable(clientImagePath)) {
                imageUrl = "file://" + clientImagePath;
            } else {
                // Without a readable local file, the server URL is built from the server preview
                // when a client preview name exists, and from the server filename otherwise, for
                // example IMAGE_BASE_URL + separator + server preview.
                imageUrl = !TextUtils.isEmpty(mibeTixImageEntity.getClientPreview()) ?
                        ApiConfig.IMAGE_BASE_URL + File.separator + mibeTixImageEntity.getServerPreview() :
                        ApiConfig.IMAGE_BASE_URL + File.separator + mibeTixImageEntity.getServerFilename();
            }

            helper.setGone(R.id.iv_fast_account_preview_recycle_item_video_play, false);
            // The HD badge appears only for images flagged HD.
            helper.setGone(R.id.iv_hd_image, mibeTixImageEntity.isHd());
        } else if (item.getListVideo().size() > 0) {
            // 手机里有视频文件时读取本地文件，否则读取服务器上的预览图
            final String clientVideoPath = FileUtils.getResourceDir() + File.separator + item.getListVideo().get(0).getClientFilename();
            if (FileUtils.isFileReadable(clientVideoPath)) {
                imageUrl = "file://" + clientVideoPath;
            } else {
                imageUrl = ApiConfig.IMAGE_BASE_URL + File.separator + item.getListVideo().get(0).getServerPreview();
            }
            helper.setGone(R.id.iv_fast_account_preview_recycle_item_video_play, true);
        } else {
            MibeTixTag mibeTixTag = item.getFTag();
            // A system tag with a positive id uses its own default image. Id 12 gives
            // DEFAULT_IMAGE_BASE_URL + "default_mibeTix_image_12.jpg". Any other case uses the
            // generic default under BASE_URL.
            if (mibeTixTag != null && mibeTixTag.getSystemLabel() > 0 && mibeTixTag.getId() > 0) {
                imageUrl = String.format("%sdefault_mibeTix_image_%s.jpg", ApiConfig.DEFAULT_IMAGE_BASE_URL, mibeTixTag.getId());
            } else {
                imageUrl = String.format("%sImages/ic_mibetix_defalut.jpg", ApiConfig.BASE_URL);
            }
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            RequestBuilder<Bitmap> builder = GlideKt.withContext(App.getInstance())
                    .asBitmap()
                    .error(R.drawable.error_imager)
                    .load(imageUrl);
            if (builder != null) {
                // URLs containing "Preview_" load with a thumbnail request first and bypass the
                // memory cache.
                if (imageUrl.contains("Preview_")) {
                    builder = builder.thumbnail(ImageOptions.THUMBNAIL).skipMemoryCache(true);
                }
                builder.into(ivMibeTixImage);
            }
        }

        // The amount line reads "支出：" in red when isAmountTypeZero holds and "收入：" in blue
        // otherwise, followed by the currency symbol and the amount in bold.
        // DecimalFormat("#0.00") gives two decimals and no grouping, so 1234.5 becomes "1234.50"
        // and 0.456 becomes "0.46".
        helper.setText(R.id.tv_fast_account_preview_recycle_item_money,
                Html.fromHtml(String.format("%s<font color=\"%s\"><strong>%s %s</strong></font>",
                        item.isAmountTypeZero() ? "支出：" : "收入：",
                        item.isAmountTypeZero() ? "#F17C7C" : "#7CB3F1",
                        item.getCurrencySymbol(),
                        new DecimalFormat("#0.00").format(item.getAmount()))));

        // 显示标签
        String mibeTixTagImage = "file:///android_asset/tagicon/kz_tag_icon_27.png";
        // Without a tag, asset icon kz_tag_icon_27 and the name "其它" stay. A tag's built-in icon
        // name wins over a custom image. A custom image is read from the resource directory as a
        // plain path when readable, and from TAG_IMAGE_BASE_URL otherwise.
        MibeTixTag tag = item.getFTag();
        String mibeTixTagName = "其它";
        if (tag != null) {
            mibeTixTagName = tag.getName();
            if (!TextUtils.isEmpty(tag.getTagIcon())) {
                mibeTixTagImage = String.format("file:///android_asset/tagicon/%s.png", tag.getTagIcon());
            } else if (!TextUtils.isEmpty(tag.getCustomTagImage())) {
                mibeTixTagImage = FileUtils.getResourceDir() + File.separator + tag.getCustomTagImage();
                if (!FileUtils.isFileReadable(mibeTixTagImage)) {
                    mibeTixTagImage = ApiConfig.TAG_IMAGE_BASE_URL + File.separator + tag.getServerCustomTagImage();
                }
            }
        }

        GlideKt.withContext(App.getInstance())
                .asBitmap()
                .load(mibeTixTagImage)
                .into(ivMibeTixTagImage);

        helper.setText(R.id.tv_fast_account_preview_recycle_item_tag_name,
                mibeTixTagName);

        final MibeTixFundInfo to = item.getToAccountFundInfo();
        final MibeTixFundInfo from = item.getFromAccountFundInfo();

        // Both labels are filled before the visibility block, so whichever views it shows hold
        // this record's funds.
        setToFundInfo(helper, to);
        setFromFundInfo(helper, from);

        // Positive amounts hide the type label. With a pairing code, or with both funds present
        // and the target marked common, the target name, the "来源" caption, the source arrow and
        // the source name show, while the target arrow stays hidden. Otherwise only the source
        // name shows and the caption is blanked.
        if (item.isAmountTypePositive()) { // 收入
            helper.setGone(R.id.tv_fast_account_preview_recycle_item_type, false);

            if (!TextUtils.isEmpty(item.getPairingCode())) { // 有配对就显示
                helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_name, true);
                helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_to, false);

                helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, true);
                helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_from, true);

                helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_from_name, true);
                helper.setText(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, "来源");
            } else {
                if (to == null || !to.isCommonOne() || from == null) {
                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_name, false);
                    helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_to, false);

                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, false);
                    helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_from, false);

                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_from_name, true);
                    helper.setText(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, "");
                } else {
                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_name, true);
                    helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_to, false);

                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, true);
                    helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_from, true);

                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_from_name, true);
                    helper.setText(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, "来源");
                }
            }
        } else if (item.isAmountTypeZero()) { // 支出
            // Records matching isAmountTypeZero show the type label as "转账". With a pairing code,
            // or with both funds present and the target common, the target name, target arrow,
            // "流向" caption and source name show and the source arrow hides. Otherwise only the
            // source name shows, the caption is blanked and the label becomes "消费". Records
            // matching neither amount check skip both blocks.
            helper.setGone(R.id.tv_fast_account_preview_recycle_item_type, true);

            helper.setText(R.id.tv_fast_account_preview_recycle_item_type, "转账");
            if (!TextUtils.isEmpty(item.getPairingCode())) { // 有配对就显示
                helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_name, true);
                helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_to, true);

                helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, true);
                helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_from, false);

                helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_from_name, true);
                helper.setText(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, "流向");
            } else {
                if (to == null || !to.isCommonOne() || from == null) {
                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_name, false);
                    helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_to, false);

                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, false);
                    helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_from, false);

                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_from_name, true);
                    helper.setText(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, "");
                    helper.setText(R.id.tv_fast_account_preview_recycle_item_type, "消费");
                } else {
                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_name, true);
                    helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_to, true);

                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, true);
                    helper.setGone(R.id.iv_fast_account_preview_recycle_item_fund_info_from, false);

                    helper.setGone(R.id.tv_fast_account_preview_recycle_item_fund_info_from_name, true);
                    helper.setText(R.id.tv_fast_account_preview_recycle_item_fund_info_to_or_form_text, "流向");
                }
            }
        }

        // A record without a book shows "我的" as its book title.
        final MibeTixBook mibeTixBook = item.getMibeTixBook();
        if (mibeTixBook != null) {
            helper.setText(R.id.tv_fast_account_preview_recycle_item_book_title, mibeTixBook.getName());
        } else {
            helper.setText(R.id.tv_fast_account_preview_recycle_item_book_title, "我的");
        }

        // The memo follows a grey "备注：" prefix. An empty memo clears the text so a recycled row
        // does not keep an old one.
        if (!TextUtils.isEmpty(item.getMemo())) {
            helper.setText(R.id.tv_fast_account_preview_recycle_item_memo,
                    Html.fromHtml(String.format("<font color=\"#CCCCCC\">备注：</font>%s", item.getMemo())));
        } else {
            helper.setText(R.id.tv_fast_account_preview_recycle_item_memo, "");
        }

        // The insert time is formatted with the pattern "yyyy.MM.dd HH:mm".
        helper.setText(R.id.tv_fast_account_preview_recycle_item_date,
                DateUtils3.formatMillis("yyyy.MM.dd HH:mm", item.getInsertTime()));
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Stops the current clip only while it is playing, and any exception from the view is printed
     * and swallowed. The reference is kept, so a later play from another view stops this view
     * again.
     */
    public void stopPlayingVoice() {
        try {
            if (playingVoiceView != null && playingVoiceView.isPlaying()) {
                playingVoiceView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
