/*
 * Shows and edits one social security card record carried in a PersonalMessage passed through the
 * fragment arguments. onActivityCreated reads the message and picks add mode when its id is 0,
 * then fillViews decodes its JSON payload into a SocialSecurity and fills the form and the image
 * list. Album picks arrive through an EventBus subscriber, are compressed on an IO thread and
 * appended to the image adapter on the main thread. save calls collectMessage to write the form
 * back into that same PersonalMessage, then inserts or updates it through PersonalRecordDao and
 * starts the sync service for each row that was stored. personalMessage, socialSecurity and
 * resourceAdapter are shared by every handler, so fillViews must run before any click, album event
 * or save.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.database.dao.PersonalRecordDao;
import app.db.query.AuntRecordDao;
import app.paging.PagedList;
import app.personal.util.PersonalDialogs;
import app.util.GsonUtil;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalResourceAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.SocialSecurity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor2;

/**
 * 个人模块--证件--社保卡
 */

public class YjSocialSecurityFragment extends YjBasePersonalFragment {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_gander)
    TextView mTvGander;
    @BindView(R.id.et_security_code)
    EditText mEtSecurityCode;
    @BindView(R.id.et_personal_number)
    EditText mEtPersonalNumber;
    @BindView(R.id.tv_issuance_time)
    TextView mTvIssuanceTime;
    @BindView(R.id.tv_effective_time)
    TextView mTvEffectiveTime;
    @BindView(R.id.et_bind_bank)
    EditText mEtBindBank;
    @BindView(R.id.et_website)
    EditText mEtWebsite;
    @BindView(R.id.et_server_telephone)
    EditText mEtServerTelephone;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;

    /**
     * Built in onActivityCreated and used by save to show the success or error result; touches
     * outside it do not close it.
     */
    private TipDialog tipDialog;

    /**
     * ADD when the message id is 0, otherwise EDIT; it picks the title prefix, the default
     * reminder and whether save inserts or updates.
     */
    private EditMode editMode;

    private PersonalMessage personalMessage;
    private SocialSecurity socialSecurity;
    private Unbinder unbinder;
    private YjPersonalResourceAdapter resourceAdapter;
    /**
     * Footer tile of the image list; PersonalDialogs.updateFooter is called again after every add
     * or remove so the footer follows the current image count.
     */
    private ImageView addImageView;
    /**
     * Parent title of the message's classification, read in fillViews; save uses it to choose the
     * other parent under which a copy is stored.
     */
    private String categoryName;

    /**
     * The adapter wraps the message's own resource list, an item child click removes an image and
     * the footer tile opens the multi-image chooser.
     */
    private void setupImageRecycler() {
        addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.drawable.ic_choose_image);

        resourceAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        resourceAdapter.setOnItemChildClickListener(this::onImageRemoved);
        addImageView.setOnClickListener(this::onAddImageClicked);

        PersonalDialogs.updateFooter(resourceAdapter, addImageView);
    }

    private void fillViews() {
        // If the payload does not decode, an empty SocialSecurity is used so the getters below and
        // the setters in collectMessage always have an object.
        socialSecurity = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), SocialSecurity.class);
        if (socialSecurity == null) {
            socialSecurity = new SocialSecurity();
        }

        String title = personalMessage.getPersonalClassification().getTitle();
        categoryName = personalMessage.getPersonalClassification().getParentTitle();
        // For a classification titled 社保卡, add mode shows 添加社保卡 and edit mode shows 编辑社保卡.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", title));
        mEtName.setText(socialSecurity.getName());
        mTvGander.setText(socialSecurity.getGander());
        mEtSecurityCode.setText(socialSecurity.getSecurityCode());
        mEtPersonalNumber.setText(socialSecurity.getPersonalNumber());
        mTvIssuanceTime.setText(socialSecurity.getIssuanceTime());
        mTvEffectiveTime.setText(socialSecurity.getEffectiveTime());
        mEtBindBank.setText(socialSecurity.getBindBank());
        mEtWebsite.setText(socialSecurity.getWebsite());
        mEtServerTelephone.setText(socialSecurity.getServerTelephone());
        mEtRemarks.setText(socialSecurity.getRemarks());

        // New records start with a 30-day reminder; edited records keep their stored count, which
        // only sets the selected state below, since the label always reads 30 days.
        if (editMode == EditMode.ADD) {
            personalMessage.setEarlyReminderCount(30);
        }
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 30));
        // The selected state is the reminder toggle that collectMessage reads back: any stored
        // count above 0 shows it selected.
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);

        setupImageRecycler();
    }

    /**
     * Removes by adapter position, then refreshes the footer so the add tile matches the new
     * count.
     */
    private void onImageRemoved(BaseQuickAdapter adapter, View view, int position) {
        resourceAdapter.remove(position);
        PersonalDialogs.updateFooter(resourceAdapter, addImageView);
    }

    private void onAddImageClicked(View view) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * The message is stored as a Serializable under the key personalMessage, the same key
     * onActivityCreated reads back.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage instance) {
        YjSocialSecurityFragment fragment = new YjSocialSecurityFragment();
        Bundle args = new Bundle();
        args.putSerializable("personalMessage", instance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = this.getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) args.getSerializable("personalMessage");
        // An id of 0 marks a record that has not been inserted yet.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        fillViews();
    }

    /**
     * On a compression error it shows a toast and returns an empty Observable, so that image's
     * stream completes without reaching onImageFileReady; the type parameter lets it fit
     * onErrorResumeNext.
     */
    private static <T> Observable<T> ignoreError(Throwable e) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Adds the image only when the list total equals 1851 and the compressed file exists; the
     * resource is built from the file name with -1 as the second argument.
     */
    private void onImageFileReady(PagedList pagedList, File imageFile) {
        if (pagedList.getTotal() == 1851) {
            if (imageFile.exists()) {
                resourceAdapter.addData(PersonalResource.fromFilenameInDetail(imageFile.getName(), -1));
                PersonalDialogs.updateFooter(resourceAdapter, addImageView);
            }
        }
    }

    /**
     * Delivered on the main thread; each chosen item is compressed on its own, and items with a
     * null file, a missing file or a non-image path are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        List<AlbumItem> chooseAlbumItems = pagedList.getItems();
        for (AlbumItem albumItem : chooseAlbumItems) {
            File imageFile = albumItem.getFile();
            if (imageFile == null || !imageFile.exists() || !FileUtils.isImage(imageFile.getAbsolutePath())) {
                continue;
            }

            // Each compressed image is written to a new .jpg path from FileUtils, and that output
            // file is what onImageFileReady receives.
            String imagePath = FileUtils.createResourcePath(".jpg");
            // Compression runs on an IO thread and is observed on the main thread before the error
            // handler, so both the toast and the adapter update run on the main thread.
            ImageCompressor2.with(App.getInstance())
                    .load(imageFile)
                    .setOutputFile(new File(imagePath))
                    .setLevel(3)
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(e -> ignoreError(e))
                    .subscribe(f -> onImageFileReady(pagedList, f));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the binding made here is released in
        // onDestroyView.
        View view = inflater.inflate(R.layout.fragment_yj_social_security_card, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; the binder throws if unbind is
        // called a second time.
        unbinder.unbind();
    }

    /**
     * 社保卡处理
     */
    @OnClick({R.id.iv_back, R.id.tv_gander, R.id.tv_issuance_time, R.id.tv_effective_time, R.id.sb_submit, R.id.tv_updateToAlarmCount})
    public void onViewClicked(View view) {
        // The gender and date pickers write the chosen text straight into the TextViews, which
        // collectMessage reads at save time.
        switch (view.getId()) {
            case R.id.iv_back: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.sb_submit: {
                save();
                break;
            }
            case R.id.tv_gander: {
                PersonalDialogs.chooseGender(getActivity(), mTvGander::setText);
                break;
            }
            case R.id.tv_issuance_time: {
                PersonalDialogs.chooseDate(getContext(), mTvIssuanceTime::setText);
                break;
            }
            case R.id.tv_effective_time: {
                PersonalDialogs.chooseValidDate(getChildFragmentManager(), mTvEffectiveTime::setText);
                break;
            }
            case R.id.tv_updateToAlarmCount: {
                // Only flips the reminder toggle; the value is read at save, giving 30 when
                // selected and 0 when not.
                view.setSelected(!view.isSelected());
                break;
            }
        }
    }

    /**
     * 保存社保卡信息
     */
    @Override
    public void save() {
        try {
            // collectMessage returns null only when name, card number and images are all empty;
            // the exception text is then shown through showSaveError.
            if (collectMessage() == null) {
                throw new Exception("请输入姓名 社会保障卡号 或 至少添加一张图片");
            }
            if (editMode == EditMode.ADD) {
                // A result above 0 means the row was inserted; the id is set before the sync
                // service is started so the service gets the stored id.
                int recordId = PersonalRecordDao.insertPersonalMessage(personalMessage);
                if (recordId > 0) {
                    personalMessage.setId(recordId);
                    DataOperateIntentService.startPersonalMessageAdd(getActivity(), personalMessage);
                }
                // 同时在另一分类下的社保卡中再保存一份
                PersonalClassification rootClassification = PersonalRecordDao.queryClassificationByParentAndTitle("健康与保险".equals(categoryName) ? "证件" : "健康与保险", "社保卡");
                if (rootClassification != null) {
                    personalMessage.setEarlyReminderCount(0);
                    personalMessage.setPersonalClassification(rootClassification);
                    // The same object is inserted again, so afterwards personalMessage holds the
                    // copy's classification, a reminder of 0 and, when copyId is above 0, the
                    // copy's id; the copy is tried even if the first insert returned 0 or less.
                    int copyId = PersonalRecordDao.insertPersonalMessage(personalMessage);
                    // 按副本的插入结果决定是否同步
                    if (copyId > 0) {
                        personalMessage.setId(copyId);
                        DataOperateIntentService.startPersonalMessageAdd(getActivity(), personalMessage);
                    }
                }
            } else {
                // Modify time is in milliseconds; the sync service starts only when the update
                // changed a row, while deleteByPair runs either way.
                personalMessage.setModifyTime(System.currentTimeMillis());
                if (PersonalRecordDao.updatePersonalMessage(personalMessage) > 0) {
                    DataOperateIntentService.startPersonalMessageUpdate(getActivity(), personalMessage);
                }
                AuntRecordDao.deleteByPair(3, personalMessage.getId());
            }

            // Reached only when no step above threw.
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() {
        String name = mEtName.getText().toString().trim();
        String securityCode = mEtSecurityCode.getText().toString().trim();
        if (!TextUtils.isEmpty(name)
                || !TextUtils.isEmpty(securityCode)
                || resourceAdapter.getData().size() != 0) {
            socialSecurity.setName(name);
            socialSecurity.setGander(mTvGander.getText().toString().trim());
            socialSecurity.setSecurityCode(securityCode);
            socialSecurity.setPersonalNumber(mEtPersonalNumber.getText().toString().trim());
            socialSecurity.setIssuanceTime(mTvIssuanceTime.getText().toString().trim());
            socialSecurity.setEffectiveTime(mTvEffectiveTime.getText().toString().trim());
            socialSecurity.setBindBank(mEtBindBank.getText().toString().trim());
            socialSecurity.setWebsite(mEtWebsite.getText().toString().trim());
            socialSecurity.setServerTelephone(mEtServerTelephone.getText().toString().trim());
            socialSecurity.setRemarks(mEtRemarks.getText().toString().trim());
            personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 30 : 0);
            personalMessage.setHasUpdateToMibeTix(0);
            personalMessage.setMessageJson(GsonUtil.toJson2(socialSecurity));
            personalMessage.setPersonalResources(resourceAdapter.getData());
            return personalMessage;
        }
        return null;
    }
}
