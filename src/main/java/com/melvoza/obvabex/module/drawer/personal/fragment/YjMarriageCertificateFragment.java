/*
 * Edits one marriage-certificate record in the same way as the instruction-book fragment. The
 * PersonalMessage argument selects add or edit mode by its id, and its JSON is decoded into a
 * MarriageCertificate whose fields fill the form. Chosen album images are compressed in the
 * background and appended to the resource adapter. Gender and registration date are picked through
 * PersonalDialogs callbacks that write only to their text views. On submit, the trimmed text is
 * copied back into the certificate, re-encoded into the message and passed to
 * PersonalDialogs.persistMessage.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import model.AlbumItem;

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
import com.melvoza.obvabex.module.drawer.personal.model.MarriageCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import compress.ImageCompressor2;

import app.paging.PagedList;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 结婚证
 */
public class YjMarriageCertificateFragment extends YjBasePersonalFragment {
    private PersonalMessage personalMessage;
    private EditMode editMode;
    private TipDialog tipDialog;
    /**
     * Decoded from the message JSON in fillData, replaced by an empty certificate when decoding
     * yields null, and updated in place by collectMessage.
     */
    private MarriageCertificate certificate;
    /**
     * Its data list is both the grid contents and, on submit, the message's resources; its size
     * feeds the check in collectMessage.
     */
    private YjPersonalResourceAdapter resourceAdapter;
    /**
     * Footer button of the image grid; it opens the multi-image chooser and is refreshed after
     * each add or remove.
     */
    private ImageView addImageView;
    @BindView(R.id.et_holder)
    EditText mEtHolder;
    @BindView(R.id.tv_registrationDate)
    TextView mTvRegistrationDate;
    @BindView(R.id.et_number)
    EditText mEtNumber;
    @BindView(R.id.tv_gander)
    TextView mTvGander;
    @BindView(R.id.et_idNumber)
    EditText mEtIdNumber;
    @BindView(R.id.et_issuingAuthority)
    EditText mEtIssuingAuthority;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;

    /**
     * Set by ButterKnife.bind in onCreateView and unbound in onDestroyView, which nulls the view
     * fields.
     */
    private Unbinder unbinder;

    /**
     * Must run after personalMessage is assigned; the adapter starts from the message's existing
     * resources.
     */
    private void setupImageRecycler() {
        addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.drawable.ic_choose_image);
        resourceAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        resourceAdapter.setOnItemChildClickListener((adapter, view1, position) -> onImageRemoved(adapter, view1, position));

        addImageView.setOnClickListener(view -> onAddImageClick(view));
        PersonalDialogs.updateFooter(resourceAdapter, addImageView);
    }

    private void fillData() {
        // A null result is swapped for an empty certificate so the getters below and
        // collectMessage always have an object.
        certificate = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), MarriageCertificate.class);
        if (certificate == null) {
            certificate = new MarriageCertificate();
        }
        String personalClassificationName = personalMessage.getPersonalClassification().getTitle();

        // The pattern depends only on editMode, with the classification title substituted for %s.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", personalClassificationName));
        mEtHolder.setText(certificate.getHolder());
        mTvRegistrationDate.setText(certificate.getRegistrationDate());
        mEtNumber.setText(certificate.getNumber());
        mTvGander.setText(certificate.getGander());
        mEtIdNumber.setText(certificate.getIdNumber());
        mEtIssuingAuthority.setText(certificate.getIssuingAuthority());
        mEtRemarks.setText(certificate.getRemarks());

        setupImageRecycler();
    }

    /**
     * Removes the tapped item by position and refreshes the footer; the adapter and view arguments
     * are unused.
     */
    private void onImageRemoved(BaseQuickAdapter adapter, View view, int position) {
        resourceAdapter.remove(position);
        PersonalDialogs.updateFooter(resourceAdapter, addImageView);
    }

    private void onAddImageClick(View view) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Fallback for a failed compression: it shows a toast and returns an empty Observable, so the
     * stream ends without calling onImageCompressed or raising an error.
     */
    private static <T> Observable<T> onErrorEmpty(Throwable e) {
        Toast.makeText(App.getApp(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Appends the compressed image only when the event's page total is 1851; for any other total
     * it is not added. Runs on the main thread because of observeOn.
     */
    private void onImageCompressed(PagedList pagedList, File compressedFile) {
        if (pagedList.getTotal() == 1851) {
            resourceAdapter.addData(PersonalResource.fromFilenameInDetail(compressedFile.getName(), -1));
            PersonalDialogs.updateFooter(resourceAdapter, addImageView);
        }
    }

    /**
     * Targets for the chooser callbacks: they change only the text views, and the values reach the
     * certificate in collectMessage.
     */
    private void setRegistrationDate(String date) {
        mTvRegistrationDate.setText(date);
    }

    private void setGender(String gender) {
        mTvGander.setText(gender);
    }

    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjMarriageCertificateFragment fragment = new YjMarriageCertificateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();

        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);

        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
        // Id 0 selects add mode and any other id selects edit mode; the mode sets the title and is
        // passed to persistMessage.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        fillData();
    }

    /**
     * Main-thread handler for each PagedList event. Null, missing and non-image files are skipped,
     * and each image is compressed on the io scheduler into a new .jpg path. Results return on the
     * main thread in completion order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        List<AlbumItem> items = pagedList.getItems();

        for (AlbumItem item : items) {
            File file = item.getFile();
            if (file == null || !file.exists()) {
                continue;
            }

            if (FileUtils.isImage(file.getAbsolutePath())) {
                String filePath = FileUtils.createResourcePath(".jpg");
                ImageCompressor2.with(App.getApp())
                        .load(file)
                        .toFile(new File(filePath))
                        .quality(3)
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> onErrorEmpty(throwable))
                        .subscribe(compressedFile -> onImageCompressed(pagedList, compressedFile));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding here makes the fields ready before onActivityCreated calls fillData.
        View view = inflater.inflate(R.layout.fragment_yj_marriagecertificate, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.tv_gander, R.id.tv_registrationDate, R.id.sb_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_gander:
                // The chosen value is written to the view only; nothing is stored in the
                // certificate until submit.
                PersonalDialogs.chooseGender(getActivity(), gender -> setGender(gender));
                break;
            case R.id.tv_registrationDate:
                PersonalDialogs.chooseDate(getActivity(), date -> setRegistrationDate(date));
                break;
            case R.id.sb_submit:
                save();
                break;
        }
    }


    @Override
    public void save() {
        // persistMessage runs only if collectMessage does not throw; any exception along the way
        // is shown through showSaveError.
        try {
            collectMessage();
            PersonalDialogs.persistMessage(editMode, personalMessage, callback);
            PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
        } catch (Exception e) {
            PersonalDialogs.showSaveError(tipDialog, e);
        }
    }

    @Override
    public PersonalMessage collectMessage() throws Exception {
        String holder = mEtHolder.getText().toString().trim();

        // Only the holder is checked: a record passes with a holder or with at least one image,
        // and every other field may be blank.
        if (TextUtils.isEmpty(holder) && resourceAdapter.getData().size() == 0)
            throw new Exception("请输入持有人 或 至少输入一张图片");
        certificate.setHolder(holder);
        certificate.setRegistrationDate(mTvRegistrationDate.getText().toString().trim());
        certificate.setNumber(mEtNumber.getText().toString().trim());
        certificate.setGander(mTvGander.getText().toString().trim());
        certificate.setIdNumber(mEtIdNumber.getText().toString().trim());
        certificate.setIssuingAuthority(mEtIssuingAuthority.getText().toString().trim());
        certificate.setRemarks(mEtRemarks.getText().toString().trim());

        // The whole certificate is re-encoded, so the message JSON reflects every field set above.
        personalMessage.setMessageJson(GsonUtil.toJson2(certificate));
        personalMessage.setPersonalResources(resourceAdapter.getData());

        return personalMessage;
    }
}
