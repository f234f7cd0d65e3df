/*
 * Shows and edits one vehicle registration certificate stored inside a PersonalMessage, along with
 * a list of attached images. When the activity is created, the message is read from the fragment
 * arguments. Its JSON is parsed into a VehicleRegistrationCertificate, copied into the bound form
 * fields, and the image list is built with an add-image footer. Images picked through the
 * multi-image chooser arrive as a PagedList event, are compressed off the main thread and appended
 * to the list. Saving reads every field back into the same certificate, serialises it into the
 * message with the current image list, and hands it to PersonalDialogs for persistence.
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
import com.melvoza.obvabex.module.drawer.personal.model.VehicleRegistrationCertificate;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.paging.PagedList;
import model.AlbumItem;
import compress.ImageCompressor2;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fields bound by ButterKnife are valid only between onCreateView and onDestroyView, and both
 * fillForm and collectMessage assume they are bound.
 */
public class YjVehicleRegistrationCertificateFragment extends YjBasePersonalFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView so the view
     * references are dropped.
     */
    private Unbinder unbinder;
    /**
     * Created once in onActivityCreated, cannot be dismissed by touching outside it, and is passed
     * to the save success and error helpers.
     */
    private TipDialog tipDialog;

    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_motorVehicleOwner)
    EditText mEtMotorVehicleOwner;
    @BindView(R.id.et_vehicleRegistrationNumber)
    EditText mEtVehicleRegistrationNumber;
    @BindView(R.id.et_registrationAuthority)
    EditText mEtRegistrationAuthority;
    @BindView(R.id.tv_registrationDate)
    TextView mTvRegistrationDate;
    @BindView(R.id.et_vehicleType)
    EditText mEtVehicleType;
    @BindView(R.id.et_vehicleBrands)
    EditText mEtVehicleBrands;
    @BindView(R.id.et_vehicleModel)
    EditText mEtVehicleModel;
    @BindView(R.id.et_vehicleColor)
    EditText mEtVehicleColor;
    @BindView(R.id.et_vehicleIdentificationNumber)
    EditText mEtVehicleIdentificationNumber;
    @BindView(R.id.et_domesticOrImport)
    EditText mEtDomesticOrImport;
    @BindView(R.id.et_engineNumber)
    EditText mEtEngineNumber;
    @BindView(R.id.et_engineModel)
    EditText mEtEngineModel;
    @BindView(R.id.tv_fuelType)
    TextView mTvFuelType;
    @BindView(R.id.et_displacement)
    EditText mEtDisplacement;
    @BindView(R.id.et_manufacturerName)
    EditText mEtManufacturerName;
    @BindView(R.id.et_steeringType)
    EditText mEtSteeringType;
    @BindView(R.id.et_track)
    EditText mEtTrack;
    @BindView(R.id.et_numberOfTires)
    EditText mEtNumberOfTires;
    @BindView(R.id.et_tireSpecifications)
    EditText mEtTireSpecifications;
    @BindView(R.id.et_wheelbase)
    EditText mEtWheelbase;
    @BindView(R.id.et_numberOfAxes)
    EditText mEtNumberOfAxes;
    @BindView(R.id.et_numberOfLeafSprings)
    EditText mEtNumberOfLeafSprings;
    @BindView(R.id.et_gallerySize)
    EditText mEtGallerySize;
    @BindView(R.id.et_totalMass)
    EditText mEtTotalMass;
    @BindView(R.id.et_approvedLoadMass)
    EditText mEtApprovedLoadMass;
    @BindView(R.id.et_numberOfPersonsApproved)
    EditText mEtNumberOfPersonsApproved;
    @BindView(R.id.et_quasiTractionQuality)
    EditText mEtQuasiTractionQuality;
    @BindView(R.id.et_cabPassenger)
    EditText mEtCabPassenger;
    @BindView(R.id.tv_natureOfUse)
    TextView mTvNatureOfUse;
    @BindView(R.id.et_vehicleAcquisitionMethod)
    EditText mEtVehicleAcquisitionMethod;
    @BindView(R.id.tv_vehicleDateOfManufacture)
    TextView mTvVehicleDateOfManufacture;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;

    @BindView(R.id.tv_can_add_size)
    TextView mTvCanAddSize;
    @BindView(R.id.image_recycler_view)
    RecyclerView mImageRecyclerView;

    /**
     * Read from the arguments in onActivityCreated; collectMessage writes the edited JSON and
     * images back into this same instance, which save then persists.
     */
    private PersonalMessage personalMessage;
    /**
     * Parsed from the message JSON in fillForm, then updated in place by collectMessage rather
     * than rebuilt.
     */
    private VehicleRegistrationCertificate certificate;
    private YjPersonalResourceAdapter imageAdapter;
    /**
     * ADD when the message id is 0, otherwise EDIT; it chooses the title format and is passed to
     * persistMessage.
     */
    private EditMode editMode;


    /**
     * Footer view that opens the image chooser; updateFooter receives it after every change to the
     * image list.
     */
    private ImageView addImageButton;

    /**
     * Needs personalMessage to be set, because the adapter is seeded from its resources; it is
     * called at the end of fillForm.
     */
    private void setupImageList() {
        addImageButton = new ImageView(getContext());
        addImageButton.setImageResource(R.drawable.ic_choose_image);

        // The adapter starts from the message's stored resources, so an existing record shows the
        // images it already has.
        imageAdapter = PersonalDialogs.createResourceAdapter(getActivity(), mImageRecyclerView, personalMessage.getPersonalResources());
        // Any child click the adapter reports removes the item at that position.
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageRemoveClicked(adapter, view, position));

        addImageButton.setOnClickListener(view -> onAddImageClicked(view));
        // Re-evaluates the footer once the initial data is loaded; the same call follows each
        // later add and remove.
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }

    private void fillForm() {
        // If parsing yields null, an empty certificate is used instead, so the getters below never
        // run on null.
        certificate = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), VehicleRegistrationCertificate.class);
        if (certificate == null) {
            certificate = new VehicleRegistrationCertificate();
        }

        String title = personalMessage.getPersonalClassification().getName();
        // The classification name fills %s, so a new record gets the ADD format and an existing
        // one the EDIT format.
        String backTitle = editMode == EditMode.ADD ? "添加%s" : "编辑%s";
        mTvTitle.setText(String.format(backTitle, title));
        mEtMotorVehicleOwner.setText(certificate.getMotorVehicleOwner());
        mEtVehicleRegistrationNumber.setText(certificate.getVehicleRegistrationNumber());
        mEtRegistrationAuthority.setText(certificate.getRegistrationAuthority());
        mTvRegistrationDate.setText(certificate.getRegistrationDate());
        mEtVehicleType.setText(certificate.getVehicleType());
        mEtVehicleBrands.setText(certificate.getVehicleBrands());
        mEtVehicleModel.setText(certificate.getVehicleModel());
        mEtVehicleColor.setText(certificate.getVehicleColor());
        mEtVehicleIdentificationNumber.setText(certificate.getVehicleIdentificationNumber());
        mEtDomesticOrImport.setText(certificate.getDomesticOrImport());
        mEtEngineNumber.setText(certificate.getEngineNumber());
        mEtEngineModel.setText(certificate.getEngineModel());
        mTvFuelType.setText(certificate.getFuelType());
        mEtDisplacement.setText(certificate.getDisplacement());
        mEtManufacturerName.setText(certificate.getManufacturerName());
        mEtSteeringType.setText(certificate.getSteeringType());
        mEtTrack.setText(certificate.getTrack());
        mEtNumberOfTires.setText(certificate.getNumberOfTires());
        mEtTireSpecifications.setText(certificate.getTireSpecifications());
        mEtWheelbase.setText(certificate.getWheelbase());
        mEtNumberOfAxes.setText(certificate.getNumberOfAxes());
        mEtNumberOfLeafSprings.setText(certificate.getNumberOfLeafSprings());
        mEtGallerySize.setText(certificate.getGallerySize());
        mEtTotalMass.setText(certificate.getTotalMass());
        mEtApprovedLoadMass.setText(certificate.getApprovedLoadMass());
        mEtNumberOfPersonsApproved.setText(certificate.getNumberOfPersonsApproved());
        mEtQuasiTractionQuality.setText(certificate.getQuasiTractionQuality());
        mEtCabPassenger.setText(certificate.getCabPassenger());
        mTvNatureOfUse.setText(certificate.getNatureOfUse());
        mEtVehicleAcquisitionMethod.setText(certificate.getVehicleAcquisitionMethod());
        mTvVehicleDateOfManufacture.setText(certificate.getVehicleDateOfManufacture());
        mEtRemarks.setText(certificate.getRemarks());
        // Runs after the fields are filled and relies on personalMessage already being set, which
        // onActivityCreated guarantees before calling fillForm.
        setupImageList();
    }

    /**
     * The position comes from the adapter callback, and the footer is refreshed afterwards because
     * the item count changed.
     */
    private void onImageRemoveClicked(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.remove(position);
        PersonalDialogs.updateFooter(imageAdapter, addImageButton);
    }


    /**
     * Results do not return here; they arrive later through onAlbumMultiChooseCallBack on the
     * event bus.
     */
    private void onAddImageClicked(View v) {
        PersonalDialogs.openMultiImageChooser(getActivity());
    }

    /**
     * Used with onErrorResumeNext, so a failed compression shows a short toast and completes
     * without emitting. The image list stays as it was and onImageCompressed is never reached for
     * that file.
     */
    private static <T> Observable<T> emptyOnError(Throwable throwable) {
        Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    /**
     * Runs on the main thread after compression. The file is added only when the event's total
     * equals the fixed value checked below and the compressed output exists.
     */
    private void onImageCompressed(PagedList event, File file) {
        // Events with any other total are ignored, so their compressed files never appear in the
        // list.
        if (event.getTotal() == 1851) {
            if (file.exists()) {
                // The stored entry is built from the file name only, not the full path.
                imageAdapter.addData(PersonalResource.fromFilenameInDetail(file.getName(), -1));
                PersonalDialogs.updateFooter(imageAdapter, addImageButton);
            }
        }
    }

    /**
     * These four setters write picker results into the read-only text views, and collectMessage
     * later reads the values back from those views.
     */
    private void setRegistrationDate(String date) {
        mTvRegistrationDate.setText(date);
    }

    private void setNatureOfUse(String natureOfUse) {
        mTvNatureOfUse.setText(natureOfUse);
    }

    private void setFuelType(String fuelType) {
        mTvFuelType.setText(fuelType);
    }

    private void setDateOfManufacture(String dateOfManufacture) {
        mTvVehicleDateOfManufacture.setText(dateOfManufacture);
    }

    /**
     * The message travels as a Serializable argument under the key "personalMessage", which
     * onActivityCreated reads back, so it survives fragment recreation.
     */
    public static YjBasePersonalFragment newInstance(PersonalMessage personalMessage) {
        YjVehicleRegistrationCertificateFragment fragment = new YjVehicleRegistrationCertificateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalMessage", personalMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after onCreateView, so the bound views exist when fillForm fills them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        // The next line dereferences this value, so the fragment depends on newInstance having set
        // the argument.
        personalMessage = (PersonalMessage) bundle.getSerializable("personalMessage");
        // An id of 0 marks a record that has not been stored yet.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
        fillForm();
    }


    /**
     * Delivered on the main thread. Each picked item is compressed on its own and added when its
     * compression finishes, so images can appear in a different order than they were picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(final PagedList event) {
        for (AlbumItem albumItem : event.getItems()) {
            final File file = albumItem.getFile();
            // Missing files and paths that are not images are skipped without any message.
            if (file != null && file.exists()) {
                if (FileUtils.isImage(file.getAbsolutePath())) {
                    // Each image gets a fresh .jpg path from FileUtils, so the compressed copy is
                    // written to a separate output file from the picked one.
                    String outPath = FileUtils.createResourcePath(".jpg");
                    // Compression runs on the io scheduler and the result is delivered on the main
                    // thread, where onImageCompressed updates the adapter.
                    ImageCompressor2.with(App.getInstance())
                            .load(file)
                            .outputFile(new File(outPath))      //2.输出路径
                            .gear(3)
                            .asObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(throwable -> YjVehicleRegistrationCertificateFragment.emptyOnError(throwable))
                            .subscribe(file1 -> onImageCompressed(event, file1));
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so no layout parameters are taken
        // from the container.
        final View view = inflater.inflate(R.layout.fragment_yj_vehicleregistrationcertificate, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets the bound view fields to null, so any code using them must run only while
        // the view exists.
        unbinder.unbind();
    }

    /**
     * Back is delegated to the activity and submit runs save. The four text views open pickers
     * whose choice is written back through the matching setter.
     */
    @OnClick({R.id.iv_back, R.id.sb_submit, R.id.tv_fuelType, R.id.tv_natureOfUse, R.id.tv_registrationDate, R.id.tv_vehicleDateOfManufacture})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_fuelType:
                // The chosen label itself is stored as the value, so these option strings end up
                // in the certificate JSON.
                PersonalDialogs.chooseSingleOption(getActivity(), "选择燃料类型", new String[]{"石油", "天然气", "电力"}, option -> setFuelType(option));
                break;
            case R.id.tv_natureOfUse:
                PersonalDialogs.chooseSingleOption(getActivity(), "使用性质", new String[]{"单位", "个人"}, option -> setNatureOfUse(option));
                break;
            case R.id.tv_registrationDate:
                PersonalDialogs.chooseDate(getActivity(), date -> setRegistrationDate(date));
                break;
            case R.id.tv_vehicleDateOfManufacture:
                PersonalDialogs.chooseDate(getActivity(), date -> setDateOfManufacture(date));
                break;
            default:
                break;
        }
    }


    /**
     * Exceptions from collectMessage's validation or from persistMessage go to showSaveError. The
     * success dialog appears only when both calls return without throwing.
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

    @Override
    public PersonalMessage collectMessage() throws Exception {
        // The owner is read and checked before any certificate field is set, so a failed check
        // leaves the certificate unchanged.
        String motorVehicleOwner = mEtMotorVehicleOwner.getText().toString().trim();
        // A blank owner is accepted when at least one image is attached, and the check uses
        // trimmed text, so a value of only spaces counts as empty. For example, owner "  " with
        // zero images throws, while owner "  " with one image passes and stores an empty owner.
        if (TextUtils.isEmpty(motorVehicleOwner) && imageAdapter.getData().size() == 0) {
            throw new Exception("请输入机动车所有人 或 至少输入一张图片");
        }

        certificate.setMotorVehicleOwner(motorVehicleOwner);
        certificate.setVehicleRegistrationNumber(mEtVehicleRegistrationNumber.getText().toString().trim());
        certificate.setRegistrationAuthority(mEtRegistrationAuthority.getText().toString().trim());
        certificate.setRegistrationDate(mTvRegistrationDate.getText().toString().trim());
        certificate.setVehicleType(mEtVehicleType.getText().toString().trim());
        certificate.setVehicleBrands(mEtVehicleBrands.getText().toString().trim());
        certificate.setVehicleModel(mEtVehicleModel.getText().toString().trim());
        certificate.setVehicleColor(mEtVehicleColor.getText().toString().trim());
        certificate.setVehicleIdentificationNumber(mEtVehicleIdentificationNumber.getText().toString().trim());
        certificate.setDomesticOrImport(mEtDomesticOrImport.getText().toString().trim());
        certificate.setEngineNumber(mEtEngineNumber.getText().toString().trim());
        certificate.setEngineModel(mEtEngineModel.getText().toString().trim());
        certificate.setFuelType(mTvFuelType.getText().toString().trim());
        certificate.setDisplacement(mEtDisplacement.getText().toString().trim());
        certificate.setManufacturerName(mEtManufacturerName.getText().toString().trim());
        certificate.setSteeringType(mEtSteeringType.getText().toString().trim());
        certificate.setTrack(mEtTrack.getText().toString().trim());
        certificate.setNumberOfTires(mEtNumberOfTires.getText().toString().trim());
        certificate.setTireSpecifications(mEtTireSpecifications.getText().toString().trim());
        certificate.setWheelbase(mEtWheelbase.getText().toString().trim());
        certificate.setNumberOfAxes(mEtNumberOfAxes.getText().toString().trim());
        certificate.setNumberOfLeafSprings(mEtNumberOfLeafSprings.getText().toString().trim());
        certificate.setGallerySize(mEtGallerySize.getText().toString().trim());
        certificate.setTotalMass(mEtTotalMass.getText().toString().trim());
        certificate.setApprovedLoadMass(mEtApprovedLoadMass.getText().toString().trim());
        certificate.setNumberOfPersonsApproved(mEtNumberOfPersonsApproved.getText().toString().trim());
        certificate.setQuasiTractionQuality(mEtQuasiTractionQuality.getText().toString().trim());
        certificate.setCabPassenger(mEtCabPassenger.getText().toString().trim());
        certificate.setNatureOfUse(mTvNatureOfUse.getText().toString().trim());
        certificate.setVehicleAcquisitionMethod(mEtVehicleAcquisitionMethod.getText().toString().trim());
        certificate.setVehicleDateOfManufacture(mTvVehicleDateOfManufacture.getText().toString().trim());
        certificate.setRemarks(mEtRemarks.getText().toString().trim());
        // Every form value is written into the certificate before it is serialised, so the JSON
        // reflects the form as it stands at save time.
        personalMessage.setMessageJson(GsonUtil.toJson2(certificate));
        // The adapter's current list, including removals and newly compressed images, replaces the
        // message's resources.
        personalMessage.setPersonalResources(imageAdapter.getData());
        return personalMessage;
    }
}
