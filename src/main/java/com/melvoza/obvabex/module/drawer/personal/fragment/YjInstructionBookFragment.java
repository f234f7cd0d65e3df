/*
 * Edits one instruction-book record held in a PersonalMessage. onActivityCreated reads the message
 * from the fragment arguments and picks add or edit mode from its id. fillData then decodes the
 * message JSON into an InstructionBook and copies each field into the form. Chosen album images
 * arrive as EventBus PagedList events, are compressed off the main thread and are appended to the
 * resource adapter, whose footer button opens the chooser again. On submit, collectMessage writes
 * the trimmed form text back into the same InstructionBook and PersonalMessage, and save hands the
 * message to PersonalDialogs to persist. The views must be bound in onCreateView before
 * onActivityCreated fills them.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import model.AlbumItem;

import app.personal.util.PersonalDialogs;

import app.util.DateUtils3;
import app.util.GsonUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.melvoza.obvabex.dialog.DatePickDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalResourceAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.InstructionBook;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import compress.ImageCompressor2;

import app.paging.PagedList;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 说明书
 */
public class YjInstructionBookFragment extends YjBasePersonalFragment {
    private PersonalMessage personalMessage;
    private EditMode editMode;
    private TipDialog tipDialog;
    private InstructionBook instructionBook;
    /**
     * Labels for the warranty dialog; the tapped index selects one of them, and that label text is
     * what the field shows and what collectMessage stores.
     */
    private String[] warrantyPeriods = {"6个月", "12个月", "18个月", "24个月", "36个月"};
    /**
     * Holds the images shown in the grid; its data list is what collectMessage counts for
     * validation and stores as the message's resources.
     */
    private YjPersonalResourceAdapter resourceAdapter;
    /**
     * Footer button of the image grid; updateFooter is called again after every add or remove so
     * the footer is refreshed against the changed list.
     */
    private ImageView addImageView;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_brand)
    EditText mEtBrand;
    @BindView(R.id.tv_date_of_purchase)
    TextView mTvDateOfPurchase;
    @BindView(R.id.tv_warranty_period)
    TextView mTvWarrantyPeriod;
    @BindView(R.id.et_factory)
    EditText mEtFactory;
    @BindView(R.id.et_after_sales_address)
    EditText mEtAfterSalesAddress;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_website)
    EditText mEtWebsite;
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
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, where unbinding
     * nulls every bound view field.
     */
    private Unbinder unbinder;

    /**
     * Runs at the end of fillData, so personalMessage must already be set; the adapter starts from
     * the message's stored resources, and item removal and image adding go through the handlers
     * below.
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
        // A null result is replaced just below with an empty book, so the getters here and the
        // setters in collectMessage always have an object.
        instructionBook = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), InstructionBook.class);
        String personalClassificationName = personalMessage.getPersonalClassification().getTitle();

        if (instructionBook == null)
            instructionBook = new InstructionBook();
        // The pattern depends only on editMode, with the classification title substituted for %s.
        mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", personalClassificationName));
        mEtName.setText(instructionBook.getName());
        mTvDateOfPurchase.setText(instructionBook.getDateOfPurchase());
        mEtBrand.setText(instructionBook.getBrand());
        mTvWarrantyPeriod.setText(instructionBook.getWarrantyPeriod());
        mEtFactory.setText(instructionBook.getFactory());
        mEtAfterSalesAddress.setText(instructionBook.getAfterSalesAddress());
        mEtPhone.setText(instructionBook.getPhone());
        mEtWebsite.setText(instructionBook.getWebsite());
        mEtRemarks.setText(instructionBook.getRemarks());

        setupImageRecycler();
    }

    /**
     * Removes by adapter position, then refreshes the footer; the adapter and view arguments are
     * not used.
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
     * stream completes without calling onImageCompressed and no error reaches subscribe.
     */
    private static <T> Observable<T> onErrorEmpty(Throwable e) {
        Toast.makeText(App.getApp(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Adds the compressed file only when the event's page total equals 1851; for any other total
     * the file is not added to the grid. The resource is built from the file name alone, with -1
     * as the second argument.
     */
    private void onImageCompressed(PagedList pagedList, File compressedFile) {
        if (pagedList.getTotal() == 1851) {
            resourceAdapter.addData(PersonalResource.fromFilenameInDetail(compressedFile.getName(), -1));
            PersonalDialogs.updateFooter(resourceAdapter, addImageView);
        }
    }

    private void onPurchaseDateSet(int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, so the callback month is treated as 1-based: a monthOfYear
        // of 3 sets Calendar month 2, March. Only the date fields change; the time of day stays at
        // the current time.
        c.set(year, (monthOfYear - 1), dayOfMonth);
        mTvDateOfPurchase.setText(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, c.getTimeInMillis()));
    }

    /**
     * which is the index of the tapped item in warrantyPeriods; the dialog closes on the first
     * tap, so there is no separate confirm step.
     */
    private void onWarrantyPeriodSelected(DialogInterface dialog, int which) {
        mTvWarrantyPeriod.setText(warrantyPeriods[which]);
        dialog.dismiss();
    }

    /**
     * The message travels as a Serializable argument under the key personalMessage, which
     * onActivityCreated reads back.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjInstructionBookFragment fragment = new YjInstructionBookFragment();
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
     * Runs on the main thread for each PagedList event. Items whose file is null, missing or not
     * an image are skipped. Each remaining image is compressed into a new .jpg resource path on
     * the io scheduler and delivered back on the main thread, so several compressions may finish
     * in any order.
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
        // Binding happens here so the fields are ready when onActivityCreated calls fillData.
        View view = inflater.inflate(R.layout.fragment_yj_instruction_book, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Only these four ids are routed here; any other id falls through the switch and does nothing.
     */
    @OnClick({R.id.iv_back, R.id.tv_date_of_purchase, R.id.tv_warranty_period, R.id.sb_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_date_of_purchase:
                new DatePickDialog(getContext(),
                        (year, monthOfYear, dayOfMonth) -> onPurchaseDateSet(year, monthOfYear, dayOfMonth),
                        "选择购买日期").show();
                break;
            case R.id.tv_warranty_period:
                // The list always opens with the first period checked, whatever the field
                // currently shows.
                new AlertDialog.Builder(getContext())
                        .setTitle("选择报修期限")
                        .setSingleChoiceItems(warrantyPeriods, 0, (dialog, which) -> onWarrantyPeriodSelected(dialog, which))
                        .create()
                        .show();
                break;
            case R.id.sb_submit:
                save();
                break;
        }
    }

    @Override
    public void save() {
        // persistMessage is reached only if collectMessage returns without throwing; any exception
        // from collecting, persisting or showing success is reported through showSaveError.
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
        String brand = mEtBrand.getText().toString().trim();

        // The only validation: a blank trimmed name is accepted if at least one image is attached,
        // and a record with no images must have a name. All other fields may be empty.
        if (TextUtils.isEmpty(name) && resourceAdapter.getData().size() == 0)
            throw new Exception("请输入名称 或 至少添加一张图片");

        // Writes into the same InstructionBook decoded in fillData, so any of its fields not set
        // here keep their decoded values.
        instructionBook.setName(name);
        instructionBook.setBrand(brand);
        instructionBook.setDateOfPurchase(mTvDateOfPurchase.getText().toString().trim());
        instructionBook.setWarrantyPeriod(mTvWarrantyPeriod.getText().toString().trim());
        instructionBook.setFactory(mEtFactory.getText().toString().trim());
        instructionBook.setAfterSalesAddress(mEtAfterSalesAddress.getText().toString().trim());
        instructionBook.setPhone(mEtPhone.getText().toString().trim());
        instructionBook.setWebsite(mEtWebsite.getText().toString().trim());
        instructionBook.setRemarks(mEtRemarks.getText().toString().trim());

        personalMessage.setMessageJson(GsonUtil.toJson2(instructionBook));
        personalMessage.setPersonalResources(resourceAdapter.getData());

        // The message is changed in place and also returned; save ignores the return value.
        return personalMessage;
    }
}
