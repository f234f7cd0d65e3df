/*
 * Shows an add-or-edit form for clothing and shoe sizes and stores the result in the
 * PersonalMessage given to newInstance. onCreateView binds the views, then onActivityCreated reads
 * the message, sets add or edit mode from its id, and fillForm parses the message JSON into a
 * ClothesShoesSize that fills the inputs and the image list. Images picked from the gallery come
 * back as EventBus events, are compressed on an IO thread and are added to the adapter on the main
 * thread. save calls collectMessage to write the inputs back into the model and message, then
 * passes the message to PersonalDialogs.persistMessage.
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
import com.melvoza.obvabex.module.drawer.personal.model.ClothesShoesSize;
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

public class YjClothesShoesSizeFragment extends YjBasePersonalFragment {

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
    @BindView(R.id.et_shoes_size)
    EditText mEtShoesSize;
    @BindView(R.id.et_clothes_size)
    EditText mEtClothesSize;
    @BindView(R.id.et_neck)
    EditText mEtNeck;
    @BindView(R.id.et_sleeve_length)
    EditText mEtSleeveLength;
    @BindView(R.id.et_shoulder_width)
    EditText mEtShoulderWidth;
    @BindView(R.id.et_cup)
    EditText mEtCup;
    @BindView(R.id.et_trousers_code)
    EditText mEtTrousersCode;
    @BindView(R.id.et_trousers_length)
    EditText mEtTrousersLength;
    @BindView(R.id.et_hipLine)
    EditText mEtHipLine;
    @BindView(R.id.et_waist)
    EditText mEtWaist;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    /**
     * Holds a ClothesShoesSize despite its name; it is filled in fillForm and changed in place by
     * collectMessage.
     */
    private ClothesShoesSize certificate;
    /**
     * Set from the message id, where 0 means ADD and anything else EDIT; it drives the title and
     * the persist call.
     */
    private EditMode editMode;
    private Unbinder unbinder;
    private YjPersonalResourceAdapter imageAdapter; //图片适配器
    /**
     * The footer "add" tile, created in code and shown or refreshed by updateFooter after each
     * change to the list.
     */
    private ImageView addImageButton;
    /**
     * The same object read from the arguments; collectMessage writes into it and returns it.
     */
    private PersonalMessage personalMessage;
    private TipDialog tipDialog;

    /**
     * Puts the message in the bundle under the key that onActivityCreated reads, so this is the
     * intended way to create the fragment.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjClothesShoesSizeFragment fragment = new YjClothesShoesSizeFragment();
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
        // Runs after onCreateView, so the bound fields below are already set.
        fillForm();
    }

    private void fillForm() {
        //反序列化 messageJson 填充certificate
        certificate = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), ClothesShoesSize.class);
        // When parsing yields null, an empty model is used instead, which leaves every input blank
        // and keeps collectMessage from hitting null.
        if (certificate == null) {
            certificate = new ClothesShoesSize();
        }
        //个人资料种类名字
        String name = personalMessage.getPersonalClassification().getTitle();
        mTvTitle.setText(String.format(this.editMode == EditMode.ADD ? "添加%s" : "编辑%s", name));
        mEtName.setText(certificate.getName());
        mEtShoesSize.setText(certificate.getShoesSize());
        mEtClothesSize.setText(certificate.getClothesSize());
        mEtNeck.setText(certificate.getNeck());
        mEtSleeveLength.setText(certificate.getSleeveLength());
        mEtShoulderWidth.setText(certificate.getShoulderWidth());
        mEtCup.setText(certificate.getCup());
        mEtTrousersCode.setText(certificate.getTrousersCode());
        mEtTrousersLength.setText(certificate.getTrousersLength());
        mEtHipLine.setText(certificate.getHipLine());
        mEtWaist.setText(certificate.getWaist());
        mEtRemarks.setText(certificate.getRemarks());
        initImageChooser();
    }


    private void initImageChooser() {
        addImageButton = new ImageView(getContext());
        addImageButton.setImageResource(R.drawable.ic_choose_image);
        // The list starts from the resources saved on the message, so existing images reappear
        // when editing.
        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        //每张图片都有一个删除按钮
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageDeleted(adapter, view, position));
        addImageButton.setOnClickListener(view -> openGallery(view));
        // Refreshed after setup so that the footer matches the initial image count.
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
     * The main-thread delivery lets the loop touch the adapter's owner safely; each valid item
     * starts an independent compression.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        List<AlbumItem> items = pagedList.getItems();
        for (AlbumItem albumItem : items) {
            File pathFile = albumItem.getFile();
            // Null, missing or non-image files are skipped before any compression work starts.
            if (pathFile != null && pathFile.exists() && FileUtils.isImage(pathFile.getAbsolutePath())) {
                // A new .jpg path is made for every image, so parallel compressions write separate
                // files.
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
        // Files are appended only when the event's total is 1851; with any other total the
        // compressed file is not added to the list.
        if (pagedList.getTotal() != 1851) return;
        if (file.exists()) {
            // The compressed file's name is wrapped in a PersonalResource, the type that the
            // adapter holds.
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageButton);
        }
    }

    /**
     * The type parameter lets this one helper replace a failed stream of any element type.
     */
    private static <T> Observable<T> emptyOnError(Throwable e) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, then bound so that the annotated fields point at this
        // layout's views.
        View inflate = inflater.inflate(R.layout.fragment_yj_clothes_shoes_size, null, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields after the view is gone; a repeated call would throw from the
        // binding.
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
        // Shoe and clothes sizes are read up front but are not part of the check below, so both
        // may be empty.
        String shoesSize = mEtShoesSize.getText().toString().trim();
        String clothesSize = mEtClothesSize.getText().toString().trim();
        // Needs either a non-blank name or at least one image; for example, name "" with two
        // images passes, but "" with none throws.
        if (TextUtils.isEmpty(name) && imageAdapter.getData().size() == 0) {
            throw new Exception("请输入姓名 或 至少添加一张图片");
        }

        certificate.setName(name);
        certificate.setShoesSize(shoesSize);
        certificate.setClothesSize(clothesSize);
        certificate.setNeck(mEtNeck.getText().toString().trim());
        certificate.setSleeveLength(mEtSleeveLength.getText().toString().trim());
        certificate.setShoulderWidth(mEtShoulderWidth.getText().toString().trim());
        certificate.setCup(mEtCup.getText().toString().trim());
        certificate.setTrousersCode(mEtTrousersCode.getText().toString().trim());
        certificate.setTrousersLength(mEtTrousersLength.getText().toString().trim());
        certificate.setHipLine(mEtHipLine.getText().toString().trim());
        certificate.setWaist(mEtWaist.getText().toString().trim());
        certificate.setRemarks(mEtRemarks.getText().toString().trim());

        // The JSON is rebuilt from every field set above, and the image list is taken from the
        // adapter as it stands.
        personalMessage.setMessageJson(GsonUtil.toJson2(certificate));
        personalMessage.setPersonalResources(imageAdapter.getData());

        return personalMessage;
    }

    /**
     * Only the back and submit buttons are routed here; this form has no date picker.
     */
    @OnClick({R.id.iv_back, R.id.sb_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
        }
    }

}
