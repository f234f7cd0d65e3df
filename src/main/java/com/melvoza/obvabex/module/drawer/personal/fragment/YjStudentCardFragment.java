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
import com.melvoza.obvabex.module.drawer.personal.model.StudentCard;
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
 * 学籍卡: the student card form (name, gender, school and study numbers, admission date, validity)
 * with its pictures, laid out like the other certificate forms.
 */
public class YjStudentCardFragment extends YjBasePersonalFragment {
    private TextView mTvTitle;
    private TextView mTvGender;
    private TextView mTvAdmissionTime;
    private TextView mTvValidityPeriod;
    private EditText mEtName, mEtBirthplace, mEtSchool, mEtProfession, mEtStudentId, mEtStudentNumber,
            mEtManagementBirthPlace, mEtSchoolAddress, mEtRemarks;
    private RecyclerView mImageRecyclerView;
    private StudentCard studentCard;
    private EditMode editMode;
    private YjPersonalResourceAdapter imageAdapter;
    private ImageView addImageButton;
    private PersonalMessage personalMessage;
    private TipDialog tipDialog;

    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjStudentCardFragment fragment = new YjStudentCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yj_student_card, null, false);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvGender = view.findViewById(R.id.tv_gender);
        mEtName = view.findViewById(R.id.et_name);
        mEtBirthplace = view.findViewById(R.id.et_birthplace);
        mEtSchool = view.findViewById(R.id.et_school);
        mEtProfession = view.findViewById(R.id.et_profession);
        mEtStudentId = view.findViewById(R.id.et_studentId);
        mEtStudentNumber = view.findViewById(R.id.et_studentNumber);
        mEtManagementBirthPlace = view.findViewById(R.id.et_managementBirthPlace);
        mEtSchoolAddress = view.findViewById(R.id.et_schoolAddress);
        mTvAdmissionTime = view.findViewById(R.id.tv_admissionTime);
        mTvValidityPeriod = view.findViewById(R.id.tv_validityPeriod);
        mEtRemarks = view.findViewById(R.id.et_remarks);
        mImageRecyclerView = view.findViewById(R.id.image_recycler_view);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.sb_submit).setOnClickListener(v -> save());
        mTvGender.setOnClickListener(v -> PersonalDialogs.chooseGender(getActivity(), mTvGender::setText));
        mTvAdmissionTime.setOnClickListener(v -> PersonalDialogs.chooseDate(getActivity(), mTvAdmissionTime::setText));
        mTvValidityPeriod.setOnClickListener(v -> PersonalDialogs.chooseValidDate(getChildFragmentManager(), mTvValidityPeriod::setText));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) getArguments().getSerializable("personalMessage");
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        studentCard = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), StudentCard.class);
        if (studentCard == null) {
            studentCard = new StudentCard();
        }
        String name = personalMessage.getPersonalClassification().getTitle();
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", name));
        mEtName.setText(studentCard.getName());
        mTvGender.setText(studentCard.getGander());
        mEtBirthplace.setText(studentCard.getBirthplace());
        mEtSchool.setText(studentCard.getSchool());
        mEtProfession.setText(studentCard.getProfession());
        mEtStudentId.setText(studentCard.getStudentId());
        mEtStudentNumber.setText(studentCard.getStudentNumber());
        mEtManagementBirthPlace.setText(studentCard.getManagementBirthPlace());
        mEtSchoolAddress.setText(studentCard.getSchoolAddress());
        mTvAdmissionTime.setText(studentCard.getAdmissionTime());
        mTvValidityPeriod.setText(studentCard.getValidityPeriod());
        mEtRemarks.setText(studentCard.getRemarks());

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
        studentCard.setName(name);
        studentCard.setGander(mTvGender.getText().toString().trim());
        studentCard.setBirthplace(mEtBirthplace.getText().toString().trim());
        studentCard.setSchool(mEtSchool.getText().toString().trim());
        studentCard.setProfession(mEtProfession.getText().toString().trim());
        studentCard.setStudentId(mEtStudentId.getText().toString().trim());
        studentCard.setStudentNumber(mEtStudentNumber.getText().toString().trim());
        studentCard.setManagementBirthPlace(mEtManagementBirthPlace.getText().toString().trim());
        studentCard.setSchoolAddress(mEtSchoolAddress.getText().toString().trim());
        studentCard.setAdmissionTime(mTvAdmissionTime.getText().toString().trim());
        studentCard.setValidityPeriod(mTvValidityPeriod.getText().toString().trim());
        studentCard.setRemarks(mEtRemarks.getText().toString().trim());
        personalMessage.setMessageJson(GsonUtil.toJson2(studentCard));
        personalMessage.setPersonalResources(imageAdapter.getData());
        return personalMessage;
    }
}
