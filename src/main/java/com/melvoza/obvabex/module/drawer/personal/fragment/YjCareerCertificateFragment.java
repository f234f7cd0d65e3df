/*
 * Shows an add-or-edit form for a career certificate and writes the user's input back into the
 * PersonalMessage passed in the arguments. onCreateView binds the views first, so that
 * onActivityCreated can read the message, choose add or edit mode, and have fillForm parse its
 * JSON into a CareerCertificate that fills the inputs and the image list. Gallery picks arrive as
 * EventBus events, are compressed off the main thread and are appended to the image adapter. save
 * runs collectMessage, which copies the inputs back into the same certificate and message, then
 * hands the message to PersonalDialogs.persistMessage.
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
import com.melvoza.obvabex.module.drawer.personal.model.CareerCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.paging.PagedList;
import model.AlbumItem;
import compress.ImageCompressor2;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YjCareerCertificateFragment extends YjBasePersonalFragment {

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
    @BindView(R.id.et_careerType)
    EditText mEtCareerType;
    @BindView(R.id.et_careerLevel)
    EditText mEtCareerLevel;
    @BindView(R.id.et_numbering)
    EditText mEtNumbering;
    @BindView(R.id.et_identityNumber)
    EditText mEtIdentityNumber;
    @BindView(R.id.et_testScores)
    EditText mEtTestScores;
    @BindView(R.id.tv_dateOfIssue)
    TextView mTvDateOfIssue;
    @BindView(R.id.et_issuingAuthority)
    EditText mEtIssuingAuthority;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    /**
     * Parsed once in fillForm and then updated in place by collectMessage, not rebuilt, so the
     * message JSON is always produced from this one object.
     */
    private CareerCertificate certificate;
    /**
     * ADD when the message id is 0, otherwise EDIT; it picks both the title wording and the
     * persist mode.
     */
    private EditMode editMode;
    private Unbinder unbinder;
    private YjPersonalResourceAdapter imageAdapter; //图片适配器
    /**
     * Built in code rather than inflated, and kept as the adapter footer by updateFooter after
     * every add or remove.
     */
    private ImageView addImageButton;
    /**
     * The argument object itself; collectMessage changes and returns this same instance instead of
     * a copy.
     */
    private PersonalMessage personalMessage;
    private TipDialog tipDialog;

    /**
     * Only the message goes into the bundle, under the key that onActivityCreated reads back, so a
     * fragment made without this factory has no arguments.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjCareerCertificateFragment fragment = new YjCareerCertificateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        //得到当前item
        personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
        //编辑还是添加
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        // The views are already bound here because onCreateView runs before onActivityCreated.
        fillForm();
    }

    private void fillForm() {
        //反序列化 messageJson 填充certificate
        certificate = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), CareerCertificate.class);
        // When parsing yields null, an empty certificate is used instead, so the setters below and
        // in collectMessage always have an object.
        if (certificate == null) {
            certificate = new CareerCertificate();
        }
        //个人资料种类名字
        String name = personalMessage.getPersonalClassification().getTitle();
        mTvTitle.setText(String.format(this.editMode == EditMode.ADD ? "添加%s" : "编辑%s", name));
        mEtName.setText(certificate.getName());
        mEtCareerType.setText(certificate.getCareerType());
        mEtCareerLevel.setText(certificate.getCareerLevel());
        mEtNumbering.setText(certificate.getNumbering());
        mEtIdentityNumber.setText(certificate.getIdentityNumber());
        mEtTestScores.setText(certificate.getTestScores());
        mTvDateOfIssue.setText(certificate.getDateOfIssue());
        mEtIssuingAuthority.setText(certificate.getIssuingAuthority());
        mEtRemarks.setText(certificate.getRemarks());
        initImageChooser();
    }


    private void initImageChooser() {
        addImageButton = new ImageView(getContext());
        addImageButton.setImageResource(R.drawable.ic_choose_image);
        // Starts from the resources already saved on the message, so editing shows the existing
        // images.
        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        //每张图片都有一个删除按钮
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageDeleted(adapter, view, position));
        addImageButton.setOnClickListener(view -> openGallery(view));
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    private void onImageDeleted(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    private void openGallery(View view) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Called on the main thread for each PagedList posted on the EventBus while this fragment is
     * registered, and each item starts its own compression.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        List<AlbumItem> items = pagedList.getItems();
        for (AlbumItem albumItem : items) {
            File pathFile = albumItem.getFile();
            // Skips items with no file, a missing file or a path that FileUtils does not treat as
            // an image, so the files that reach compression exist.
            if (pathFile != null && pathFile.exists() && FileUtils.isImage(pathFile.getAbsolutePath())) {
                // Each picked image gets its own new .jpg output path, so compressed files never
                // overwrite one another.
                String absolutePath = FileUtils.createResourcePath(".jpg");
                ImageCompressor2.with(App.getInstance())
                        .load(pathFile) //携带压缩图片文件
                        .output(new File(absolutePath))
                        .level(3)
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> emptyOnError(throwable))
                        .subscribe(file -> onImageCompressed(pagedList, file));
            }
        }
    }

    private void onImageCompressed(PagedList pagedList, File file) {
        // A compressed file is added only when the event's total equals 1851; for any other total
        // the method returns and the file is not shown.
        if (pagedList.getTotal() != 1851) return;
        if (file.exists()) {
            // The adapter stores resources, so the compressed file is wrapped by name before it is
            // added.
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageButton);
        }
    }

    /**
     * Generic so that it can stand in for the compressor's Observable of any element type in
     * onErrorResumeNext.
     */
    private static <T> Observable<T> emptyOnError(Throwable e) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_yj_careecertificate, null, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field through the binding object; calling it a second time
        // throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void save() {
        try {
            PersonalMessage message = collectMessage();
            PersonalDialogs.persistMessage(editMode, message, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }
    @Override
    public PersonalMessage collectMessage() throws Exception {
        String name = mEtName.getText().toString().trim();
        // A blank name is still allowed when at least one image is present: "  " trims to "" and
        // with no images throws, but the same name with one image passes.
        if (TextUtils.isEmpty(name) && imageAdapter.getData().size()==0) {
            throw new Exception("请输入姓名 或 至少输入一张图片");
        }

        certificate.setName(name);
        certificate.setCareerType(mEtCareerType.getText().toString().trim());
        certificate.setCareerLevel(mEtCareerLevel.getText().toString().trim());
        certificate.setNumbering(mEtNumbering.getText().toString().trim());
        certificate.setIdentityNumber(mEtIdentityNumber.getText().toString().trim());
        certificate.setTestScores(mEtTestScores.getText().toString().trim());
        certificate.setDateOfIssue(mTvDateOfIssue.getText().toString().trim());
        certificate.setIssuingAuthority(mEtIssuingAuthority.getText().toString().trim());
        certificate.setRemarks(mEtRemarks.getText().toString().trim());

        // Only the certificate's JSON and the adapter's current list are written onto the message;
        // its id and category are left as they arrived.
        personalMessage.setMessageJson(GsonUtil.toJson2(certificate));
        personalMessage.setPersonalResources(imageAdapter.getData());

        return personalMessage;
    }

    @OnClick({R.id.iv_back,  R.id.sb_submit,R.id.tv_dateOfIssue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_dateOfIssue:
                // The picked date is only written to the TextView; collectMessage later reads it
                // back from there.
                PersonalDialogs.chooseDate(getActivity(), date -> {
                    setDateOfIssue(date);
                });
                break;
        }
    }

    private void setDateOfIssue(String date) {
        mTvDateOfIssue.setText(date);
    }
}
