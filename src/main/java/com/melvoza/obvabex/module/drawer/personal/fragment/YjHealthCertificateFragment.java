/*
 * Shows an add-or-edit form for a health certificate entry kept in a serialized PersonalMessage,
 * and saves it back. newInstance puts the message in the arguments; onActivityCreated reads it,
 * picks ADD when its id is 0 and EDIT otherwise, and bindData parses the message JSON into a
 * HealthCertificate, fills the form and builds the image list. Images chosen in the album arrive
 * as a PagedList event, are compressed on the io scheduler and appended to the adapter. On submit,
 * collectMessage copies the form into the certificate and message, and save passes the message to
 * PersonalDialogs.persistMessage with the inherited callback.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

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
import com.melvoza.obvabex.module.drawer.personal.model.HealthCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.paging.PagedList;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import compress.ImageCompressor2;

public class YjHealthCertificateFragment extends YjBasePersonalFragment {

    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.et_medicalExaminationUnit)
    EditText mEtMedicalExaminationUnit;
    @BindView(R.id.et_industrialIndustry)
    EditText mEtIndustrialIndustry;
    @BindView(R.id.et_certificateNumber)
    EditText mEtCertificateNumber;
    @BindView(R.id.tv_gander)
    TextView mTvGander;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_validityPeriod)
    TextView mTvValidityPeriod;
    private Unbinder unbinder;
    /**
     * Read from the arguments in onActivityCreated; bindData, collectMessage and the image
     * handlers all assume it is set.
     */
    private PersonalMessage personalMessage;
    /**
     * ADD when the message id is 0, else EDIT. It picks the title prefix and the reminder default,
     * and is passed to persistMessage.
     */
    private EditMode editMode;
    /**
     * Parsed from the message JSON, or a new instance if parsing gives null. collectMessage writes
     * the form back into this same object.
     */
    private HealthCertificate healthCertificate;
    private TipDialog tipDialog;
    private YjPersonalResourceAdapter imageAdapter;
    /**
     * Used as the adapter footer; updateFooter is re-run with it after every add or remove on the
     * list.
     */
    private ImageView addImageButton;

    /**
     * Stores the message under the key "personalMessage", which onActivityCreated reads back.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage message) {
        Bundle args = new Bundle();
        args.putSerializable("personalMessage", message);
        YjHealthCertificateFragment fragment = new YjHealthCertificateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after personalMessage is set, because the adapter starts from the message's
     * existing resources. A child click on an item removes that item, and a tap on the footer
     * button opens the multi-image chooser.
     */
    private void initImageAdapter() {
        addImageButton = new ImageView(getContext());
        addImageButton.setImageResource(R.drawable.ic_choose_image);
        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        imageAdapter.setOnItemChildClickListener(this::onImageItemRemoved);
        addImageButton.setOnClickListener(this::onAddImageClicked);
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    /**
     * In ADD mode the reminder count is forced to 30, so a new entry starts with the reminder view
     * selected. In EDIT mode the stored count decides: 0 leaves it unselected and 15 selects it.
     * The label reads 30 days whatever the stored count is.
     */
    private void bindData() {
        healthCertificate = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), HealthCertificate.class);
        healthCertificate = null != healthCertificate ? healthCertificate : new HealthCertificate();
        String classificationName = personalMessage.getPersonalClassification().getName();
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", classificationName));
        mEtName.setText(healthCertificate.getName());
        mTvGander.setText(healthCertificate.getGander());
        mEtCertificateNumber.setText(healthCertificate.getCertificateNumber());
        mEtIndustrialIndustry.setText(healthCertificate.getIndustrialIndustry());
        mEtMedicalExaminationUnit.setText(healthCertificate.getMedicalExaminationUnit());
        mTvValidityPeriod.setText(healthCertificate.getValidityPeriod());
        mEtRemarks.setText(healthCertificate.getRemarks());
        if (editMode == EditMode.ADD) {
            personalMessage.setEarlyReminderCount(30);
        }
        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 30));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);
        // The conversion flag is hidden, and collectMessage writes 0 for it on every save.
        mTvHasUpdateToMibeTix.setVisibility(View.GONE);

        // 初始化图片
        initImageAdapter();
    }

    /**
     * Removes by adapter position, then refreshes the footer for the shorter list.
     */
    private void onImageItemRemoved(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    private void onAddImageClicked(View v) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Delivered on the main thread. Each file in the event that exists and has an image path gets
     * its own compression into a new .jpg path; other items are skipped without notice. Every file
     * is a separate subscription, so results can come back in a different order than the files
     * were chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(final PagedList event) {
        for (AlbumItem item : event.getItems()) {
            File file = item.getFile();
            if (file != null && file.exists() && FileUtils.isImage(file.getAbsolutePath())) {
                String dstPath = FileUtils.createResourcePath(".jpg");
                // Compression runs on the io scheduler and the result is delivered on the main
                // thread. A failure becomes an empty stream, so that image is not added
                // and a toast says so.
                ImageCompressor2.with(App.getInstance())
                        .source(file)
                        .target(new File(dstPath))
                        .setLevel(3)
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(YjHealthCertificateFragment::emptyOnError)
                        .subscribe(dstFile -> onImageCompressed(event, dstFile));
            }
        }
    }

    /**
     * Generic so it can replace a stream of any type inside onErrorResumeNext. Because observeOn
     * comes first in the chain, the error reaches this method on the main thread, where the toast
     * is shown.
     */
    private static <T> Observable<T> emptyOnError(Throwable e) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Adds the compressed file by name only when the event's total equals 1851 and the output file
     * exists. Otherwise the result is dropped and the list is unchanged.
     */
    private void onImageCompressed(PagedList event, final File dstFile) {
        if (event.getTotal() == 1851 && dstFile.exists()) {
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(dstFile.getName(), -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageButton);
        }
    }

    /**
     * Only inflates and binds views; the form is filled later in onActivityCreated, once the
     * arguments have been read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yj_healthcertificate, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * tipDialog is created here so save can use it. editMode must be set before bindData, because
     * the title and the reminder default depend on it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        tipDialog = new TipDialog(this.getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        bindData();
    }

    /**
     * Releases the bindings made in onCreateView; the bound fields stay null until a new view is
     * created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The reminder view only flips its selected state here; collectMessage later reads that state
     * and writes 30 or 0.
     */
    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_gander, R.id.tv_updateToAlarmCount, R.id.tv_validityPeriod})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_updateToAlarmCount:
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_gander:
                PersonalDialogs.chooseGender(getActivity(), this::setGender);
                break;
            case R.id.tv_validityPeriod:
                PersonalDialogs.chooseValidDate(getChildFragmentManager(), this::setValidityPeriod);
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    private void setGender(String gander) {
        mTvGander.setText(gander);
    }

    private void setValidityPeriod(String validityPeriod) {
        mTvValidityPeriod.setText(validityPeriod);
    }

    /**
     * Needs a non-blank name or at least one image. A name of only spaces with an empty list
     * throws, while an empty name with one image passes. All text is trimmed before it is stored.
     * The certificate is serialized to JSON, and the adapter's current list becomes the message
     * resources, so the returned message reflects the form at the moment of the call.
     */
    @Override
    public PersonalMessage collectMessage() throws Exception {
        String name = mEtName.getText().toString().trim();
        if (!TextUtils.isEmpty(name) || imageAdapter.getData().size() != 0) {
            // 修改数据模型
            healthCertificate.setName(name);
            healthCertificate.setGander(mTvGander.getText().toString().trim());
            healthCertificate.setCertificateNumber(mEtCertificateNumber.getText().toString().trim());
            healthCertificate.setIndustrialIndustry(mEtIndustrialIndustry.getText().toString().trim());
            healthCertificate.setMedicalExaminationUnit(mEtMedicalExaminationUnit.getText().toString().trim());
            healthCertificate.setValidityPeriod(mTvValidityPeriod.getText().toString().trim());
            healthCertificate.setRemarks(mEtRemarks.getText().toString().trim());
            // 提前提醒
            personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 30 : 0);
            // 转换为快速账户标志
            personalMessage.setHasUpdateToMibeTix(0);
            personalMessage.setMessageJson(GsonUtil.toJson2(healthCertificate));
            personalMessage.setPersonalResources(imageAdapter.getData());
        } else {
            throw new Exception("请输入姓名 或 至少输入一张图片");
        }
        return personalMessage;
    }

    /**
     * The success tip is shown right after persistMessage returns. Any exception from collecting,
     * persisting or showing success goes to showSaveError instead.
     */
    @Override
    public void save() {
        try {
            collectMessage();
            PersonalDialogs.persistMessage(editMode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }
}
