/*
 * Shows one bookkeeping entry as a shareable card and turns that card into an image. The entry is
 * a MibeTix passed as a serializable intent extra. initViews reads the entry, or finishes at once
 * when the extra is absent, then fills the card in four passes: the user header, then the cover,
 * tag, amount and fund line, then the memo and first voice note, and last the transfer-direction
 * row. initData binds the views with ButterKnife and creates the TipDialog; the bind passes and
 * the save flow both depend on that. Pressing save captures mFlScreenRoot, and on a non-empty
 * result path the activity closes and posts a DiaryImageEvent carrying that path over EventBus.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import app.util.CollectionUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.MibeTix_Voice;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.view.NoProgressVoiceItemView;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import config.ApiConfig;

import imaging.ImageOptions;

import ui.ScrollViewHelper;

import java.io.File;
import java.util.List;

import loveq.rc.baselib.ui.BaseActivity;
import loveq.rc.baselib.ui.widget.FourThreeImageView;

import event.DiaryImageEvent;

import app.almanac.ScreenCapture;

import org.greenrobot.eventbus.EventBus;

/**
 * 快帐项目截图activity
 * */
public class MibeTixScreenShotActivity extends BaseActivity {

    /**
     * Path returned by the last capture; set in onImageSaved just before it is posted in the
     * DiaryImageEvent.
     */
    private String imagePath;
    /**
     * Progress and result dialog shared by the save flow; created in initData, so onViewClicked
     * and its callbacks rely on initData having run.
     */
    private TipDialog tipDialog;
    /**
     * Entry being rendered, read once from the "EXTRA_DATA" extra; every bind method dereferences
     * it without a null check, which is why initViews returns early when the extra is missing.
     */
    private MibeTix mibeTix;

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_avatar_name)
    TextView mTvAvatarName;
    @BindView(R.id.tv_create_time)
    TextView mTvCreateTime;
    @BindView(R.id.ftiv_fast_account_cover)
    FourThreeImageView mFtivMibeTixCover;
    @BindView(R.id.iv_fast_account_type)
    ImageView mIvMibeTixType;
    @BindView(R.id.tv_fast_account_type)
    TextView mTvMibeTixType;
    @BindView(R.id.tv_fast_account_screen_shot_fund_info)
    TextView mTvAccountFundInfoView;
    @BindView(R.id.tv_fast_account_money)
    TextView mTvMibeTixMoney;
    @BindView(R.id.tv_fast_account_content)
    TextView mTvMibeTixContent;
    @BindView(R.id.cv_fast_account)
    CardView mCvMibeTix;
    @BindView(R.id.action_save)
    Button mActionSave;
    @BindView(R.id.root)
    FrameLayout mRoot;
    /**
     * Container handed to ScreenCapture.captureView on save; it is the view the image is made
     * from.
     */
    @BindView(R.id.fl_screen_root)
    FrameLayout mFlScreenRoot;
    @BindView(R.id.ll_fast_account_content_root)
    LinearLayout mLlMibeTixContentRoot;
    @BindView(R.id.npviv_voice_player)
    NoProgressVoiceItemView mProgressVoiceItemView;
    /**
     * Scroll container passed to ScrollViewHelper.setup at the end of initViews.
     */
    @BindView(R.id.sv_fast_account)
    ScrollView mSvMibeTix;

    /**
     * Label above the direction row: hidden for positive flows, and set to "转账" or "消费" for
     * zero-type entries.
     */
    @BindView(R.id.tv_fast_account_screen_shot_recycle_item_type)
    FontTextView mTv_fast_account_screen_shot_recycle_item_type;
    @BindView(R.id.tv_fast_account_screen_shot_recycle_item_fund_info_to_name)
    FontTextView mTv_fast_account_screen_shot_recycle_item_fund_info_to_name;
    @BindView(R.id.iv_fast_account_screen_shot_recycle_item_fund_info_to)
    ImageView mIv_fast_account_screen_shot_recycle_item_fund_info_to;
    /**
     * Connector between the two account names; its text is "来源" for positive flows and "流向" for
     * zero-type entries when both sides are shown.
     */
    @BindView(R.id.tv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text)
    FontTextView mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text;
    @BindView(R.id.iv_fast_account_screen_shot_recycle_item_fund_info_from)
    ImageView mIv_fast_account_screen_shot_recycle_item_fund_info_from;
    @BindView(R.id.tv_fast_account_screen_shot_recycle_item_fund_info_from_name)
    FontTextView mTv_fast_account_screen_shot_recycle_item_fund_info_from_name;
    @BindView(R.id.tv_fast_account_screen_shot_recycle_item_date)
    FontTextView mTv_fast_account_screen_shot_recycle_item_date;

    /**
     * Layout resource for this screen; it must contain every id looked up in the view binding,
     * since all of those lookups are required ones.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_account_screen_shot;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Without the extra there is nothing to render, so the activity finishes and returns
        // before any bind step can touch a null mibeTix.
        if (intent.hasExtra("EXTRA_DATA")) {
            mibeTix = (MibeTix) intent.getSerializableExtra("EXTRA_DATA");
        } else {
            finish();
            return;
        }
        // Each bind step writes to its own views; bindCoverAndTag and bindFundInfoVisibility both
        // read the from-account fund info, but into different views.
        bindUserInfo();
        bindCoverAndTag();
        bindNoteAndVoice();
        bindFundInfoVisibility();
        ScrollViewHelper.setup(mSvMibeTix);
    }

    /**
     * Fills the memo line and, when the entry has voice notes, configures the player for the first
     * one only; with an empty list the player keeps whatever visibility the layout gives it.
     */
    private void bindNoteAndVoice() {
        mTvMibeTixContent.setText(String.format("备注：%s", mibeTix.getMemo()));
        List<MibeTix_Voice> listVoice = mibeTix.getListVoice();
        if (listVoice.size() > 0) {
            mProgressVoiceItemView.setVisibility(View.VISIBLE);
            MibeTix_Voice voice = listVoice.get(0);
            String recognizedText = voice.getVoiceRecognition();
            // Single-digit months and days are not zero-padded here, unlike the create-time header
            // in bindUserInfo.
            String timeString = DateFormat.format("yyyy年M月d日", voice.getInsertTime()).toString();
            // The stored length is in seconds and the hint takes milliseconds, so a 12-second note
            // becomes 12000.
            mProgressVoiceItemView.setVoicePath(voice.getVoicePath())
                    .setDurationHint(voice.getVoiceSeconds() * 1000)
                    .setVoiceTimeText(timeString)
                    .setRecognizedText(recognizedText);
        }
    }

    /**
     * Picks the cover, the tag icon and name, the signed amount text and the summary fund line.
     * The cover is chosen in this order: the first attached image from local storage if readable,
     * else the same image from the file server; with no images, a per-tag default for a system tag
     * with a positive id; otherwise the generic static default.
     */
    private void bindCoverAndTag() {
        MibeTixTag fTag = mibeTix.getFTag();
        // cover
        String coverURL;
        if (CollectionUtils.isNotEmpty(mibeTix.getListImage())) {
            MibeTix_Image mibeTixImage = mibeTix.getListImage().get(0);
            // The local copy is looked up under the resource dir by its client filename, while the
            // server copy is addressed by its server filename.
            String localImagePath = FileUtils.getResourceDir() + File.separator + mibeTixImage.getClientFilename();
            if (FileUtils.isFileReadable(localImagePath)) {
                coverURL = "file://" + localImagePath;
            } else {
                coverURL = ApiConfig.fileServerUrl + File.separator + mibeTixImage.getServerFilename();
            }
        } else {
            if (fTag != null) {
                int systemLabel = fTag.getSystemLabel();
                int labelId = fTag.getId();
                // Both must be positive; a tag with systemLabel 0 or id 0 falls through to the
                // generic static default.
                if (systemLabel > 0 && labelId > 0) {
                    // The id is appended straight after imageServerUrl with no separator, so that
                    // URL must end with one. Tag id 7 gives
                    // "<imageServerUrl>default_mibeTix_image_7.jpg". The staticUrl defaults
                    // below rely on the same rule.
                    coverURL = String.format("%sdefault_mibeTix_image_%s.jpg", ApiConfig.imageServerUrl, labelId);
                } else {
                    coverURL = String.format("%sImages/ic_mibetix_defalut.jpg", ApiConfig.staticUrl);
                }
            } else {
                coverURL = String.format("%sImages/ic_mibetix_defalut.jpg", ApiConfig.staticUrl);
            }
        }
        GlideKt.withActivity(this).load(coverURL)
                .apply(ImageOptions.DEFAULT)
                .centerCrop()
                .into(mFtivMibeTixCover);
        // tag and image
        String tagIconUrl = "file:///android_asset/tagicon/kz_tag_icon_27.png";
        // The icon stays the bundled asset kz_tag_icon_27 when there is no tag, or when the tag
        // has neither an icon name nor a custom image.
        if (fTag != null) {
            mTvMibeTixType.setText(fTag.getName());
            String tagIconName = fTag.getTagIcon();
            // Only tags without an icon name fall back to a custom image: the local copy under the
            // resource dir first, then the server copy when the local file is not readable.
            if (TextUtils.isEmpty(tagIconName)) {
                String localTagImagePath = fTag.getCustomTagImage();
                if (!TextUtils.isEmpty(localTagImagePath)) {
                    tagIconUrl = FileUtils.getResourceDir() + File.separator + localTagImagePath;
                    if (!FileUtils.isFileReadable(tagIconUrl)) {
                        tagIconUrl = ApiConfig.fileServerUrl + File.separator + fTag.getServerCustomTagImage();
                    }
                }
            } else {
                tagIconUrl = String.format("file:///android_asset/tagicon/%s.png", tagIconName);
            }
        } else {
            mTvMibeTixType.setText("其它");
        }
        GlideKt.withActivity(this).load(tagIconUrl).circleCrop().into(mIvMibeTixType);
        String flowFlag;
        // Amount type 0 is labelled as expense ("支出：") and any other value as income ("收入："); for
        // type 0 and an amount whose toString is "25.50" the line reads "支出：25.50".
        if (mibeTix.getAmountType() == 0) {
            flowFlag = "支出：";
        } else {
            flowFlag = "收入：";
        }
        mTvMibeTixMoney.setText(String.format("%s%s", flowFlag, mibeTix.getAmount().toString()));

        // The summary line uses the from-account; the to-account only appears in the direction
        // row.
        MibeTixFundInfo fund_info = mibeTix.getFromAccountFundInfo();
        showFundInfo(fund_info);
    }

    /**
     * Fills both account names first, then chooses which parts of the direction row are visible.
     * For positive flows and for zero-type entries, the full row shows when the entry has a
     * pairing code, or when the to-account exists, is a common one and a from-account exists;
     * otherwise only the from-account name stays. Any other amount type keeps the layout's
     * visibility.
     */
    private void bindFundInfoVisibility() {
        MibeTixFundInfo toFundInfo = this.mibeTix.getToAccountFundInfo();
        MibeTixFundInfo fromFundInfo = this.mibeTix.getFromAccountFundInfo();
        // Texts are set before visibility is decided, so a name that gets hidden still holds its
        // value.
        setToFundInfo(mTv_fast_account_screen_shot_recycle_item_fund_info_to_name, toFundInfo);
        setFromFundInfo(mTv_fast_account_screen_shot_recycle_item_fund_info_from_name, fromFundInfo);
        // Positive flow: the to-icon stays hidden and the from-icon is shown, with "来源" between
        // the names.
        if (mibeTix.isAmountTypePositive()) {    // Positive flow.
            mTv_fast_account_screen_shot_recycle_item_type.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.mibeTix.getPairingCode())) {    // exist pairing code.
                mTv_fast_account_screen_shot_recycle_item_fund_info_to_name.setVisibility(View.VISIBLE);
                mIv_fast_account_screen_shot_recycle_item_fund_info_to.setVisibility(View.GONE);
                mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setVisibility(View.VISIBLE);
                mIv_fast_account_screen_shot_recycle_item_fund_info_from.setVisibility(View.VISIBLE);
                mTv_fast_account_screen_shot_recycle_item_fund_info_from_name.setVisibility(View.VISIBLE);
                mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setText("来源");
            } else {
                if (toFundInfo != null && toFundInfo.isCommonOne() && fromFundInfo != null) {    // is common one.
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_name.setVisibility(View.VISIBLE);
                    mIv_fast_account_screen_shot_recycle_item_fund_info_to.setVisibility(View.GONE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setVisibility(View.VISIBLE);
                    mIv_fast_account_screen_shot_recycle_item_fund_info_from.setVisibility(View.VISIBLE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_from_name.setVisibility(View.VISIBLE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setText("来源");
                } else {
                    // Fallback: only the from-account name remains and the connector text is
                    // cleared.
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_name.setVisibility(View.GONE);
                    mIv_fast_account_screen_shot_recycle_item_fund_info_to.setVisibility(View.GONE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setVisibility(View.GONE);
                    mIv_fast_account_screen_shot_recycle_item_fund_info_from.setVisibility(View.GONE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_from_name.setVisibility(View.VISIBLE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setText("");
                }
            }
        } else if (mibeTix.isAmountTypeZero()) {
            // Zero-type entry: the label reads "转账", and the row shows the to-icon instead of the
            // from-icon, joined by "流向".
            mTv_fast_account_screen_shot_recycle_item_type.setVisibility(View.VISIBLE);
            mTv_fast_account_screen_shot_recycle_item_type.setText("转账");
            if (!TextUtils.isEmpty(this.mibeTix.getPairingCode())) {
                mTv_fast_account_screen_shot_recycle_item_fund_info_to_name.setVisibility(View.VISIBLE);
                mIv_fast_account_screen_shot_recycle_item_fund_info_to.setVisibility(View.VISIBLE);
                mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setVisibility(View.VISIBLE);
                mIv_fast_account_screen_shot_recycle_item_fund_info_from.setVisibility(View.GONE);
                mTv_fast_account_screen_shot_recycle_item_fund_info_from_name.setVisibility(View.VISIBLE);
                mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setText("流向");
            } else {
                if (toFundInfo != null && toFundInfo.isCommonOne() && fromFundInfo != null) {    // is common one.
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_name.setVisibility(View.VISIBLE);
                    mIv_fast_account_screen_shot_recycle_item_fund_info_to.setVisibility(View.VISIBLE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setVisibility(View.VISIBLE);
                    mIv_fast_account_screen_shot_recycle_item_fund_info_from.setVisibility(View.GONE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_from_name.setVisibility(View.VISIBLE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setText("流向");
                } else {
                    // Without a pair the row collapses to the from-account name and the label
                    // changes to "消费"; the connector text is left as it was.
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_name.setVisibility(View.GONE);
                    mIv_fast_account_screen_shot_recycle_item_fund_info_to.setVisibility(View.GONE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_to_or_form_text.setVisibility(View.GONE);
                    mIv_fast_account_screen_shot_recycle_item_fund_info_from.setVisibility(View.GONE);
                    mTv_fast_account_screen_shot_recycle_item_fund_info_from_name.setVisibility(View.VISIBLE);
                    mTv_fast_account_screen_shot_recycle_item_type.setText("消费");
                }
            }
        }
    }

    /**
     * App.getInstance().getLoginUser() must be non-null. The avatar shows the default head icon until
     * the load completes.
     */
    private void bindUserInfo() {
        // The avatar and name come from the app instance, not from the entry, so the header always
        // shows the signed-in user.
        String avatarUrl = App.getInstance().getAvatarUrl();
        String userName = App.getInstance().getLoginUser().getName();
        long createTime = mibeTix.getInsertTime();
        GlideKt.withActivity(this).load(avatarUrl).placeholder(R.drawable.default_head_icon).apply(ImageOptions.DEFAULT).circleCrop().into(mIvAvatar);
        mTvAvatarName.setText(userName);
        // createTime is the entry's insert time in milliseconds, formatted with zero-padded month
        // and day.
        mTvCreateTime.setText(DateFormat.format("yyyy年MM月dd日", createTime));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        tipDialog = new TipDialog(this);
    }

    /**
     * Sets the dialog to the waiting message with type 1, then captures mFlScreenRoot; the first
     * callback receives the saved path and the second receives any error.
     */
    @OnClick(R.id.action_save)
    public void onViewClicked() {
        tipDialog.setMessage("图片生成中，请稍等...");
        tipDialog.setType(1);
        ScreenCapture.captureView(mFlScreenRoot, this)
                .subscribe(s -> {
                    onImageSaved(s);
                }, throwable -> {
                    onImageSaveError(throwable);
                });
    }

    /**
     * Handles the capture result. A non-empty path closes the screen and posts the path to
     * DiaryImageEvent subscribers; an empty one replaces the success message with the failure
     * text. Either way the dialog is set to dismiss after 1000 ms.
     */
    private void onImageSaved(String s) throws Exception {
        tipDialog.setMessage("图片生成成功");
        tipDialog.setType(2);
        tipDialog.dismissDelayed(1000);
        imagePath = s;
        if(!TextUtils.isEmpty(s)) {
            finish();
            EventBus.getDefault().post(new DiaryImageEvent(imagePath));
        }else{
            tipDialog.setMessage("图片生成失败");
            tipDialog.setType(2);
            tipDialog.dismissDelayed(1000);
        }
    }

    /**
     * Any capture error shows the same failure text and dismisses after 1000 ms; the throwable
     * itself is not inspected.
     */
    private void onImageSaveError(Throwable throwable) throws Exception {
        tipDialog.setMessage("图片生成失败");
        tipDialog.setType(2);
        tipDialog.dismissDelayed(1000);
    }

    /**
     * Show the fund info.
     */
    private void showFundInfo(MibeTixFundInfo funddata) {
        // Null shows "未知". Types 1 and 2 show the bank name, types 3 to 6 show the account name,
        // and any other type leaves the text as it was.
        if (funddata == null) {
            mTvAccountFundInfoView.setText("未知");
            return;
        }
        int type = funddata.getType();
        switch (type) {
            case 1:
            case 2:
                mTvAccountFundInfoView.setText(funddata.getBankInfo().getBankName());
                break;
            case 3:
            case 4:
                mTvAccountFundInfoView.setText(funddata.getName());
                break;
            case 5:
                mTvAccountFundInfoView.setText(funddata.getName());
                break;
            case 6:
                mTvAccountFundInfoView.setText(funddata.getName());
                break;
            default:
                break;
        }
    }

    /**
     * Renders an account as HTML. Bank types 1 and 2 show the bank name over a small "name（last
     * four）" line, types 3 and 4 show category over name, type 5 the plain name, and type 6
     * category over "name（last four）". Other types leave the view untouched, and null gives "未知".
     */
    private void setFromFundInfo(FontTextView to_fund_info_text, MibeTixFundInfo funddata) {
        if (funddata == null) {
            to_fund_info_text.setText("未知");
            return;
        }
        int type = funddata.getType();
        switch (type) {
            case 1:
            case 2:
                // Card suffix: an empty or missing number shows "0000", a number longer than four
                // keeps its last four (e.g. "6222021234" becomes "1234"), and a shorter one is
                // shown whole.
                String temp_card_no = "0000";
                if (!TextUtils.isEmpty(funddata.getBankCard())) {
                    temp_card_no = funddata.getBankCard();
                }
                if (temp_card_no.length() > 4) {
                    temp_card_no = temp_card_no.substring(temp_card_no.length() - 4);
                }
                String fund_info_content = String.format("%s<br/><small>%s（%s）</small>", funddata.getBankInfo().getBankName(), funddata.getName(), temp_card_no);
                to_fund_info_text.setText(Html.fromHtml(fund_info_content));
                break;
            case 3:
            case 4:
                fund_info_content = String.format("%s<br/><small>%s</small>", funddata.getCategory(), funddata.getName());
                to_fund_info_text.setText(Html.fromHtml(fund_info_content));
                break;
            case 5:
                to_fund_info_text.setText(funddata.getName());
                break;
            case 6:
                temp_card_no = "0000";
                if (!TextUtils.isEmpty(funddata.getBankCard())) {
                    temp_card_no = funddata.getBankCard();
                }
                if (temp_card_no.length() > 4) {
                    temp_card_no = temp_card_no.substring(temp_card_no.length() - 4);
                }
                fund_info_content = String.format("%s<br/><small>%s（%s）</small>", funddata.getCategory(), funddata.getName(), temp_card_no);
                to_fund_info_text.setText(Html.fromHtml(fund_info_content));
                break;
        }
    }

    /**
     * Same rendering as setFromFundInfo, applied to the to-account name view; change the two
     * together so both sides of the row stay consistent.
     */
    private void setToFundInfo(FontTextView to_fund_info_text, MibeTixFundInfo funddata) {
        if (funddata == null) {
            to_fund_info_text.setText("未知");
            return;
        }
        int type = funddata.getType();
        switch (type) {
            case 1:
            case 2:
                String temp_card_no = "0000";
                if (!TextUtils.isEmpty(funddata.getBankCard())) {
                    temp_card_no = funddata.getBankCard();
                }
                if (temp_card_no.length() > 4) {
                    temp_card_no = temp_card_no.substring(temp_card_no.length() - 4);
                }
                String fund_info_content = String.format("%s<br/><small>%s（%s）</small>", funddata.getBankInfo().getBankName(), funddata.getName(), temp_card_no);
                to_fund_info_text.setText(Html.fromHtml(fund_info_content));
                break;
            case 3:
            case 4:
                fund_info_content = String.format("%s<br/><small>%s</small>", funddata.getCategory(), funddata.getName());
                to_fund_info_text.setText(Html.fromHtml(fund_info_content));
                break;
            case 5:
                to_fund_info_text.setText(funddata.getName());
                break;
            case 6:
                temp_card_no = "0000";
                if (!TextUtils.isEmpty(funddata.getBankCard())) {
                    temp_card_no = funddata.getBankCard();
                }
                if (temp_card_no.length() > 4) {
                    temp_card_no = temp_card_no.substring(temp_card_no.length() - 4);
                }
                fund_info_content = String.format("%s<br/><small>%s（%s）</small>", funddata.getCategory(), funddata.getName(), temp_card_no);
                to_fund_info_text.setText(Html.fromHtml(fund_info_content));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart so the two calls pair up as one
        // page view.
        StatService.onPageEnd(this, "快帐截图分享");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "快帐截图分享");
    }
}
