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

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalResourceAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.WorkPermit;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.paging.PagedList;
import model.AlbumItem;
import compress.ImageCompressor2;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 工作证: the work permit form (name, gender, employer and its contacts, own contacts) with its
 * pictures, laid out like the other certificate forms.
 */
public class YjWorkPermitFragment extends YjBasePersonalFragment {
    private TextView mTvTitle;
    private TextView mTvGender;
    private EditText mEtName, mEtCompany, mEtPost, mEtJobNumber, mEtCompanyPhone, mEtCompanyUrl,
            mEtCompanyFax, mEtCompanyEmail, mEtPersonalPhone, mEtPersonalEmail, mEtRemarks;
    private RecyclerView mImageRecyclerView;
    private WorkPermit workPermit;
    private EditMode editMode;
    private YjPersonalResourceAdapter imageAdapter;
    private ImageView addImageButton;
    private PersonalMessage personalMessage;
    private TipDialog tipDialog;

    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjWorkPermitFragment fragment = new YjWorkPermitFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yj_work_permit, null, false);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvGender = view.findViewById(R.id.tv_gender);
        mEtName = view.findViewById(R.id.et_name);
        mEtCompany = view.findViewById(R.id.et_company);
        mEtPost = view.findViewById(R.id.et_post);
        mEtJobNumber = view.findViewById(R.id.et_jobNumber);
        mEtCompanyPhone = view.findViewById(R.id.et_companyPhone);
        mEtCompanyUrl = view.findViewById(R.id.et_companyUrl);
        mEtCompanyFax = view.findViewById(R.id.et_companyFax);
        mEtCompanyEmail = view.findViewById(R.id.et_companyEmail);
        mEtPersonalPhone = view.findViewById(R.id.et_personalPhone);
        mEtPersonalEmail = view.findViewById(R.id.et_personalEmail);
        mEtRemarks = view.findViewById(R.id.et_remarks);
        mImageRecyclerView = view.findViewById(R.id.image_recycler_view);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.sb_submit).setOnClickListener(v -> save());
        mTvGender.setOnClickListener(v -> PersonalDialogs.chooseGender(getActivity(), mTvGender::setText));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) getArguments().getSerializable("personalMessage");
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        workPermit = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), WorkPermit.class);
        if (workPermit == null) {
            workPermit = new WorkPermit();
        }
        String name = personalMessage.getPersonalClassification().getTitle();
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", name));
        mEtName.setText(workPermit.getName());
        mTvGender.setText(workPermit.getGander());
        mEtCompany.setText(workPermit.getCompany());
        mEtPost.setText(workPermit.getPost());
        mEtJobNumber.setText(workPermit.getJobNumber());
        mEtCompanyPhone.setText(workPermit.getCompanyPhone());
        mEtCompanyUrl.setText(workPermit.getCompanyUrl());
        mEtCompanyFax.setText(workPermit.getCompanyFax());
        mEtCompanyEmail.setText(workPermit.getCompanyEmail());
        mEtPersonalPhone.setText(workPermit.getPersonalPhone());
        mEtPersonalEmail.setText(workPermit.getPersonalEmail());
        mEtRemarks.setText(workPermit.getRemarks());

        addImageButton = new ImageView(getContext());
        addImageButton.setImageResource(R.drawable.ic_choose_image);
        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            imageAdapter.remove(position);
            PersonalDialogs.updateFooter(imageAdapter, addImageButton);
        });
        addImageButton.setOnClickListener(view -> PersonalDialogs.openMultiImageChooser(getActivity()));
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        for (AlbumItem albumItem : pagedList.getItems()) {
            File pathFile = albumItem.getFile();
            if (pathFile != null && pathFile.exists() && FileUtils.isImage(pathFile.getAbsolutePath())) {
                ImageCompressor2.with(App.getInstance())
                        .load(pathFile)
                        .output(new File(FileUtils.createResourcePath(".jpg")))
                        .level(3)
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            return Observable.<File>empty();
                        })
                        .subscribe(file -> onImageCompressed(pagedList, file));
            }
        }
    }

    private void onImageCompressed(PagedList pagedList, File file) {
        if (pagedList.getTotal() == 1851 && file.exists()) {
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageButton);
        }
    }

    @Override
    public void save() {
        try {
            PersonalDialogs.persistMessage(editMode, collectMessage(), callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name) && imageAdapter.getData().size() == 0) {
            throw new Exception("请输入姓名 或 至少输入一张图片");
        }
        workPermit.setName(name);
        workPermit.setGander(mTvGender.getText().toString().trim());
        workPermit.setCompany(mEtCompany.getText().toString().trim());
        workPermit.setPost(mEtPost.getText().toString().trim());
        workPermit.setJobNumber(mEtJobNumber.getText().toString().trim());
        workPermit.setCompanyPhone(mEtCompanyPhone.getText().toString().trim());
        workPermit.setCompanyUrl(mEtCompanyUrl.getText().toString().trim());
        workPermit.setCompanyFax(mEtCompanyFax.getText().toString().trim());
        workPermit.setCompanyEmail(mEtCompanyEmail.getText().toString().trim());
        workPermit.setPersonalPhone(mEtPersonalPhone.getText().toString().trim());
        workPermit.setPersonalEmail(mEtPersonalEmail.getText().toString().trim());
        workPermit.setRemarks(mEtRemarks.getText().toString().trim());
        personalMessage.setMessageJson(GsonUtil.toJson2(workPermit));
        personalMessage.setPersonalResources(imageAdapter.getData());
        return personalMessage;
    }
}
