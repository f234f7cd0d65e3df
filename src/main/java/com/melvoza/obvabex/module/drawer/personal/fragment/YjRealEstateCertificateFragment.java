/*
 * Shows a form for adding or editing one property-certificate record, with a list of attached
 * images. The record arrives as a serialized PersonalMessage in the fragment arguments.
 * onActivityCreated picks the add or edit mode, parses the stored JSON into mCertificate and fills
 * every field. Images chosen in the album are compressed off the main thread and appended to the
 * adapter. On submit, collectMessage validates the form, writes every field back into mCertificate
 * and the message, and save hands the message to PersonalDialogs.persistMessage.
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
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.RealEstateCertificate;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.paging.PagedList;
import model.AlbumItem;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import compress.ImageCompressor2;

/**
 * 房产证 界面
 * 说明：房产证 界面，适用于添加、编辑
 */
public class YjRealEstateCertificateFragment extends YjBasePersonalFragment {

    //region===Variables===
    @BindView(R.id.et_rightHolder)
    EditText mEtRightHolder;//权利人
    @BindView(R.id.et_number)
    EditText mEtNumber;//证件号
    @BindView(R.id.et_commonSituation)
    EditText mEtCommonSituation;//共有情况
    @BindView(R.id.et_location)
    EditText mEtLocation;//坐落
    @BindView(R.id.et_unitNumber)
    EditText mEtUnitNumber;//幢号
    @BindView(R.id.et_floor)
    EditText mEtFloor;//层次
    @BindView(R.id.et_rightType)
    EditText mEtRightType;//权利类型
    @BindView(R.id.et_rightNature)
    EditText mEtRightNature;//权利性质
    @BindView(R.id.et_use)
    EditText mEtUse;//用途
    @BindView(R.id.et_area)
    EditText mEtArea;//面积
    @BindView(R.id.et_insideArea)
    EditText mEtInsideArea;//室内面积
    @BindView(R.id.et_landNumber)
    EditText mEtLandNumber;//土地证号
    @BindView(R.id.et_landUseArea)
    EditText mEtLandUseArea;//土地使用面积
    /**
     * A TextView rather than an EditText, because its text is only set by the date picker opened
     * from onViewClicked.
     */
    @BindView(R.id.tv_landUseRightEndTime)
    TextView mTvLandUseRightEndTime;//土地使用权到期时间
    @BindView(R.id.et_houseSharingReplacementAndFacilities)
    EditText mEtHouseSharingReplacementAndFacilities;//分摊共用设施
    @BindView(R.id.et_useRights)
    EditText mEtUseRights;//使用权
    @BindView(R.id.et_landTransferFee)
    EditText mEtLandTransferFee;//土地出让金
    @BindView(R.id.et_hisWarrant)
    EditText mEtHisWarrant;//附记
    @BindView(R.id.et_issuingAuthority)
    EditText mEtIssuingAuthority;//发证机关
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;//备注

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder mUnbinder;
    /**
     * Built in onActivityCreated and reused for both the success and the error result of save.
     */
    private TipDialog mTipDialog;
    /**
     * Read from the arguments. collectMessage mutates it in place and returns it.
     */
    private PersonalMessage mPersonalMessage;//当前小类型的所有信息
    /**
     * Chosen once from the message id. It controls the title prefix and is passed to
     * persistMessage.
     */
    private EditMode mEditMode;//当前模式 (添加还是编辑)
    /**
     * Parsed in fillViews and written back by collectMessage on the same instance, so any value
     * the form does not touch keeps what was parsed.
     */
    private RealEstateCertificate mCertificate;
    //endregion==============================

    //region===Binding Views===
    @BindView(R.id.iv_back)
    ImageView mIvBack;//返回
    @BindView(R.id.tv_title)
    TextView mTvTitle;//标题
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;//可添加张数
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;//图片列表
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;//提交
    /**
     * Created in code, not taken from the layout, and handed to updateFooter as the list footer.
     */
    private ImageView mIvChooseImage;//添加图片图标
    private YjPersonalResourceAdapter mImageAdapter;//图片适配器
    //endregion===============================

    //region===初始化图片列表===
    private void initImageList() {
        mIvChooseImage = new ImageView(getContext());
        mIvChooseImage.setImageResource(R.drawable.ic_choose_image);

        // The adapter starts with the resources already attached to the message, so edit mode
        // shows the existing images.
        mImageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, mPersonalMessage.getPersonalResources());
        // A child click on an item removes that item at the reported position.
        mImageAdapter.setOnItemChildClickListener((adapter, view, position) -> removeImage(adapter, view, position));

        //设置点击添加图片
        mIvChooseImage.setOnClickListener((view) -> openImageChooser(view));
        // updateFooter is re-run after every add and remove, so the footer follows the current
        // list.
        PersonalDialogs.updateFooter(mImageAdapter, mIvChooseImage);
    }
    //endregion===初始化图片列表===

    //region===填充===
    private void fillViews() {
        // If parsing yields null, an empty certificate is used so the getters below and
        // collectMessage have an object to work on.
        mCertificate = GsonUtil.fromJsonClass(mPersonalMessage.getMessageJson(), RealEstateCertificate.class);
        if (mCertificate == null) {
            mCertificate = new RealEstateCertificate();
        }

        String title = mPersonalMessage.getPersonalClassification().getName();
        // Example: a classification named 房产证 in ADD mode gives the title 添加房产证.
        String format = mEditMode == EditMode.ADD ? "添加%s" : "编辑%s";
        mTvTitle.setText(String.format(format, title));

        // A null getter value leaves the field empty, because TextView.setText treats null as an
        // empty string.
        mEtRightHolder.setText(mCertificate.getRightHolder());
        mEtNumber.setText(mCertificate.getNumber());
        mEtCommonSituation.setText(mCertificate.getCommonSituation());
        mEtLocation.setText(mCertificate.getLocation());
        mEtUnitNumber.setText(mCertificate.getUnitNumber());
        mEtFloor.setText(mCertificate.getFloor());
        mEtRightType.setText(mCertificate.getRightType());
        mEtRightNature.setText(mCertificate.getRightNature());
        mEtUse.setText(mCertificate.getUse());
        mEtArea.setText(mCertificate.getArea());
        mEtInsideArea.setText(mCertificate.getInsideArea());
        mEtLandNumber.setText(mCertificate.getLandNumber());
        mEtLandUseArea.setText(mCertificate.getLandUseArea());
        mTvLandUseRightEndTime.setText(mCertificate.getLandUseRightEndTime());
        mEtHouseSharingReplacementAndFacilities.setText(mCertificate.getHouseSharingReplacementAndFacilities());
        mEtUseRights.setText(mCertificate.getUseRights());
        mEtLandTransferFee.setText(mCertificate.getLandTransferFee());
        mEtHisWarrant.setText(mCertificate.getHisWarrant());
        mEtIssuingAuthority.setText(mCertificate.getIssuingAuthority());
        mEtRemarks.setText(mCertificate.getRemarks());

        // This must run after mPersonalMessage is assigned, because the adapter is seeded from its
        // resources.
        initImageList();
    }
    //endregion===================

    //region===移除图片===
    private void removeImage(BaseQuickAdapter adapter, View view, int position) {
        mImageAdapter.remove(position);
        PersonalDialogs.updateFooter(mImageAdapter, mIvChooseImage);
    }
    //endregion===========

    //region===选择图片===
    private void openImageChooser(View view) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }
    //endregion===========


    //region===图片压缩（在线程）回调=====================================
    private void addCompressedImage(PagedList result, File file) {
        // Only results whose request code is 1851 are added, and only when the compressed target
        // file exists.
        if (result.getRequestCode() == 1851 && file.exists()) {
            this.mImageAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
            PersonalDialogs.updateFooter(this.mImageAdapter, this.mIvChooseImage);
        }
    }
    //endregion==========================================================

    //region===设置结束时间===
    private void setLandUseEndTime(String landUseRightEndTime) {
        mTvLandUseRightEndTime.setText(landUseRightEndTime);
    }
    //endregion======================

    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        // The message is stored under the key personalMessage, which onActivityCreated reads back.
        YjRealEstateCertificateFragment fragment = new YjRealEstateCertificateFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The code assumes the fragment was created through newInstance, so the arguments and the
        // message are present.
        Bundle bundle = getArguments();

        mTipDialog = new TipDialog(getContext());
        mTipDialog.setCanceledOnTouchOutside(false);

        mPersonalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");

        // edit mode, 小类型Id为0代表添加模式，否则是编辑模式
        mEditMode = mPersonalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        // This call comes after mEditMode is set, because the title format depends on it.
        fillViews();
    }

    //region===选择图片结果(多选)===
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(final PagedList result) {
        for (AlbumItem item : result.getItems()) {
            File file = item.getFile();
            if (file != null && file.exists()) {
                if (FileUtils.isImage(file.getAbsolutePath())) {
                    // Each image gets a fresh .jpg path, so compressed files do not overwrite one
                    // another.
                    final File tempFile = new File(FileUtils.createResourcePath(".jpg"));

                    ImageCompressor2.with(App.getInstance())
                            .load(file)
                            .setTargetFile(tempFile)
                            .setCompressLevel(3)
                            .asObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(throwable -> ignoreError(throwable))
                            .subscribe(file1 -> addCompressedImage(result, file1));
                }
            }
        }
    }

    /**
     * Shows a toast and returns an empty Observable, which completes without emitting.
     * addCompressedImage is therefore not called for that image, and the error does not reach
     * subscribe.
     */
    private static Observable<File> ignoreError(Throwable throwable) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }
    //endregion===选择图片结果===

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_yj_realestatecertificate, null, false);
        this.mUnbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound view fields and detaches the three click listeners.
        mUnbinder.unbind();
    }

    @OnClick({
            R.id.iv_back,
            R.id.tv_landUseRightEndTime,
            R.id.sb_submit
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_landUseRightEndTime:
                // The picked date text goes straight into the end-time TextView. collectMessage
                // reads it from there.
                PersonalDialogs.chooseDate(getActivity(), (landUseRightEndTime) -> setLandUseEndTime(landUseRightEndTime));
                break;
            case R.id.sb_submit:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * 保存相关message
     */
    @Override
    public void save() {
        // If collecting or persisting throws, the success dialog is skipped and the exception is
        // passed to showSaveError.
        try {
            collectMessage();
            PersonalDialogs.persistMessage(mEditMode, mPersonalMessage, callback);
            PersonalDialogs.showSaveSuccess(mTipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(mTipDialog, e);
        }
    }

    /**
     * 收集构造message
     */
    @Override
    public PersonalMessage collectMessage() throws Exception {
        // The form needs either a non-blank right holder or at least one image. Example: a holder
        // of only spaces trims to empty, so with no images the exception below is thrown and
        // nothing is written.
        String rightHolder = mEtRightHolder.getText().toString().trim();//权利人
        if (TextUtils.isEmpty(rightHolder)) {
            if (mImageAdapter.getData().size() == 0) {
                throw new Exception("请输入权利人 或 至少输入一张图片");
            }
        }

        // Every field is trimmed and copied into mCertificate. This happens only after validation
        // passes.
        mCertificate.setRightHolder(rightHolder);
        mCertificate.setNumber(mEtNumber.getText().toString().trim());
        mCertificate.setCommonSituation(mEtCommonSituation.getText().toString().trim());
        mCertificate.setLocation(mEtLocation.getText().toString().trim());
        mCertificate.setUnitNumber(mEtUnitNumber.getText().toString().trim());
        mCertificate.setFloor(mEtFloor.getText().toString().trim());
        mCertificate.setRightType(mEtRightType.getText().toString().trim());
        mCertificate.setRightNature(mEtRightNature.getText().toString().trim());
        mCertificate.setUse(mEtUse.getText().toString().trim());
        mCertificate.setArea(mEtArea.getText().toString().trim());
        mCertificate.setInsideArea(mEtInsideArea.getText().toString().trim());
        mCertificate.setLandNumber(mEtLandNumber.getText().toString().trim());
        mCertificate.setLandUseArea(mEtLandUseArea.getText().toString().trim());
        mCertificate.setLandUseRightEndTime(mTvLandUseRightEndTime.getText().toString().trim());
        mCertificate.setHouseSharingReplacementAndFacilities(mEtHouseSharingReplacementAndFacilities.getText().toString().trim());
        mCertificate.setUseRights(mEtUseRights.getText().toString().trim());
        mCertificate.setLandTransferFee(mEtLandTransferFee.getText().toString().trim());
        mCertificate.setHisWarrant(mEtHisWarrant.getText().toString().trim());
        mCertificate.setIssuingAuthority(mEtIssuingAuthority.getText().toString().trim());
        mCertificate.setRemarks(mEtRemarks.getText().toString().trim());

        // The certificate is re-serialized into the message JSON, and the adapter's current image
        // list replaces the message resources.
        mPersonalMessage.setMessageJson(GsonUtil.toJson2(mCertificate));
        mPersonalMessage.setPersonalResources(mImageAdapter.getData());

        return mPersonalMessage;
    }

}
