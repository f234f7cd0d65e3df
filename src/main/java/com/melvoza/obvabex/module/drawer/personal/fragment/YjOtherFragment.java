/*
 * Edits a free-form record. The message's JSON body becomes an OtherBean for the name and remarks
 * fields, and the message's resource list feeds an image adapter in a RecyclerView. An add-image
 * view, set as the adapter footer, opens the multi-image chooser. The album event that comes back
 * compresses each picked image and appends it to the adapter. On submit, collectMessage writes the
 * name, the remarks and the adapter's current list back into the message before it is persisted.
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
import com.melvoza.obvabex.module.drawer.personal.model.OtherBean;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import compress.ImageCompressor2;

import app.paging.PagedList;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YjOtherFragment extends YjBasePersonalFragment {
    private PersonalMessage personalMessage;
    private OtherBean otherBean;
    private Unbinder unbinder;
    private EditMode editMode;
    private TipDialog tipDialog;
    /**
     * Holds the record's images. collectMessage saves its data as the message resources, so
     * additions and removals take effect through this adapter.
     */
    private YjPersonalResourceAdapter imageAdapter;
    /**
     * Footer view that opens the chooser. updateFooter is run again after every change to the
     * image list.
     */
    private ImageView addImageView;

    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjOtherFragment fragment = new YjOtherFragment();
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
        personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
        // Id 0 selects ADD mode and any other id EDIT mode, which sets the title prefix and is
        // passed to persistMessage.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        loadFormData();
    }

    /**
     * Same flow as the mobile fee form: images are compressed on io and delivered on the main
     * thread. A failed compression is dropped with a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList event) {
        for (AlbumItem albumItem : event.getItems()) {
            File file = albumItem.getFile();
            if (file != null && file.exists()
                    && FileUtils.isImage(file.getAbsolutePath())) {
                String path = FileUtils.createResourcePath(".jpg");
                // Same compression as the mobile fee form: one new .jpg path per accepted file,
                // quality 3, compressed on io and delivered on the main thread.
                ImageCompressor2.with(App.getInstance()).load(file).into(new File(path))
                        .quality(3).compress().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                            return Observable.empty();
                        })
                        .subscribe(file1 -> attachCompressedPhoto(event, file1));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yj_other_personal, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back, R.id.sb_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.sb_submit: {
                save();
                break;
            }
        }
    }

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

    @Override
    public PersonalMessage collectMessage() throws Exception {
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name) && imageAdapter.getData().size() == 0) {
            throw new Exception("请输入名称 或 至少添加一张图片");
        }
        otherBean.setName(name);
        otherBean.setRemarks(mEtRemarks.getText().toString().trim());

        String messageJson = GsonUtil.toJson2(otherBean);
        personalMessage.setMessageJson(messageJson);

        // Resources come from the adapter's current data, so they include the removals and
        // compressed additions made while the form was open.
        personalMessage.setPersonalResources(imageAdapter.getData());
        return personalMessage;
    }

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;


    private void loadFormData() {
        // When parsing returns null, an empty OtherBean is used, so the fields below always have
        // an object.
        otherBean = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), OtherBean.class);
        if (otherBean == null) {
            otherBean = new OtherBean();
        }
        String title = personalMessage.getPersonalClassification().getTitle();
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", title));
        mEtName.setText(otherBean.getName());
        mEtRemarks.setText(otherBean.getRemarks());
        // Runs after the message is read, because the adapter starts from the message's stored
        // resources.
        initImageList();
    }

    private void initImageList() {
        addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.drawable.ic_choose_image);

        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView
                , personalMessage.getPersonalResources());
        // Any child click on an item is treated as a removal of that position.
        imageAdapter.setOnItemChildClickListener(this::onImageRemoved);
        addImageView.setOnClickListener(this::onAddImageClicked);
        PersonalDialogs.updateFooter(imageAdapter, addImageView);
    }

    /**
     * Removes the item, then refreshes the footer because the list size has changed.
     */
    private void onImageRemoved(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, addImageView);
    }

    private void onAddImageClicked(View addImage) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Each compressed file that exists is appended as its own resource with detail index -1, but
     * only when the event total equals 1851. With several files picked, each one adds an image,
     * and the footer is refreshed after each addition.
     */
    private void attachCompressedPhoto(PagedList event, File file) {
        if (event.getTotal() == 1851
                && file.exists()) {
            String name = file.getName();
            imageAdapter.addData(PersonalResource.fromFilenameInDetail(name, -1));
            PersonalDialogs.updateFooter(imageAdapter, addImageView);
        }
    }

}
