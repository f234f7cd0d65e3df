/*
 * Binds each PersonalMessage record into a preview card with a title, an icon, a summary, optional
 * detail rows and a banner of attached resources. The summary comes from the record's JSON, parsed
 * into a model class chosen by the parent and child classification titles. convert resets the
 * card's dynamic views, picks that model class through an ordered chain of title tests and hands
 * the parsed object to PersonalDialogs.buildDetails for the summary text. For classifications with
 * child details, each PersonalChildDetail is parsed into its item type, sorted by one of the
 * private comparators, and inflated as its own row in ll_itemContainer. Banner taps go through
 * dispatchResourceClick to the Action2 given at construction, while edit, delete, item and share
 * taps are registered as child clicks for the adapter's listener.
 */
package com.melvoza.obvabex.module.drawer.personal.adapter;

import personal.CycleSyncFinisher;
import app.personal.util.PersonalDialogs;

import app.util.GsonUtil;
import app.util.CollectionUtils;
import app.util.DateUtils3;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.personal.model.AccountBookHomepage;
import com.melvoza.obvabex.module.drawer.personal.model.AccountBookSecondaryPage;
import com.melvoza.obvabex.module.drawer.personal.model.BroadbandFixedPhone;
import com.melvoza.obvabex.module.drawer.personal.model.BroadbandFixedPhoneItem;
import com.melvoza.obvabex.module.drawer.personal.model.BusinessLicense;
import com.melvoza.obvabex.module.drawer.personal.model.CareerCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.ClothesShoesSize;
import com.melvoza.obvabex.module.drawer.personal.model.DiplomaBean;
import com.melvoza.obvabex.module.drawer.personal.model.DocumentBill;
import com.melvoza.obvabex.module.drawer.personal.model.DocumentPhoto;
import com.melvoza.obvabex.module.drawer.personal.model.DriverLicense;
import com.melvoza.obvabex.module.drawer.personal.model.DrivingLicense;
import com.melvoza.obvabex.module.drawer.personal.model.ElectricityRent;
import com.melvoza.obvabex.module.drawer.personal.model.ElectricityRentItem;
import com.melvoza.obvabex.module.drawer.personal.model.FinancialAccount;
import com.melvoza.obvabex.module.drawer.personal.model.GasFee;
import com.melvoza.obvabex.module.drawer.personal.model.GasFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.HealthCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.HongKongAndMacauPass;
import com.melvoza.obvabex.module.drawer.personal.model.HospitalCard;
import com.melvoza.obvabex.module.drawer.personal.model.IdentityCard;
import com.melvoza.obvabex.module.drawer.personal.model.InstructionBook;
import com.melvoza.obvabex.module.drawer.personal.model.MarriageCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.MedicalRecord;
import com.melvoza.obvabex.module.drawer.personal.model.MedicalRecordItem;
import com.melvoza.obvabex.module.drawer.personal.model.MilitaryOfficerCard;
import com.melvoza.obvabex.module.drawer.personal.model.MobileFee;
import com.melvoza.obvabex.module.drawer.personal.model.MobileFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.OtherBean;
import com.melvoza.obvabex.module.drawer.personal.model.ParkFee;
import com.melvoza.obvabex.module.drawer.personal.model.ParkFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.Passport;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalAnniversary;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalInsurance;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalInsuranceItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalLoginAccount;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.drawer.personal.model.PhysicalIndicators;
import com.melvoza.obvabex.module.drawer.personal.model.PhysicalIndicatorsItem;
import com.melvoza.obvabex.module.drawer.personal.model.PropertyFee;
import com.melvoza.obvabex.module.drawer.personal.model.PropertyFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.RealEstateCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.RetirementCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.SocialSecurity;
import com.melvoza.obvabex.module.drawer.personal.model.StudentCard;
import com.melvoza.obvabex.module.drawer.personal.model.StudyFee;
import com.melvoza.obvabex.module.drawer.personal.model.StudyFeeItem;
import com.melvoza.obvabex.module.drawer.personal.model.TaiWanPass;
import com.melvoza.obvabex.module.drawer.personal.model.TemporaryResidencePermit;
import com.melvoza.obvabex.module.drawer.personal.model.VehicleRegistrationCertificate;
import com.melvoza.obvabex.module.drawer.personal.model.VisionBean;
import com.melvoza.obvabex.module.drawer.personal.model.WaterRent;
import com.melvoza.obvabex.module.drawer.personal.model.WaterRentItem;
import com.melvoza.obvabex.module.drawer.personal.model.WorkPermit;
import com.melvoza.obvabex.module.drawer.personal.view.Banner;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;
import java.util.List;

import rx.functions.Action2;

/**
 * <pre>
 *     描述：个人助理资料适配器（预览）
 * </pre>
 */
public class YjPersonalPreviewAdapter extends BaseQuickAdapter<PersonalMessage, YjBaseViewHolder> {

    /**
     * Receives banner taps, called with the tapped position and the full resource list of the
     * record whose banner was tapped. It is set once at construction and shared by every row.
     */
    private Action2<Integer, List<PersonalResource>> resourceCallback;

    /**
     * The data list goes to BaseQuickAdapter, which calls convert for each row it binds; the
     * callback is kept only for banner taps.
     */
    public YjPersonalPreviewAdapter(List<PersonalMessage> data, Action2<Integer, List<PersonalResource>> resourceCallback) {
        // Every row inflates this one card layout whatever its classification; the classification
        // only changes what convert writes into it.
        super(R.layout.item_personal_preview_adapter, data);
        this.resourceCallback = resourceCallback;
    }

    /**
     * Rebuilds a whole card for one record in a fixed order: reset dynamic views, set title and
     * default icon, choose and parse the model, add detail rows, write the summary, then bind the
     * banner and clicks. View holders are recycled, so any view one record touches must be set or
     * cleared here for every record, or an earlier record's values stay visible.
     */
    @Override
    protected void convert(YjBaseViewHolder helper, PersonalMessage item) {
        // A null record returns before any view is touched, so the card keeps whatever an earlier
        // bind left in it.
        if (item == null) return;

        LinearLayout ll_itemContainer = helper.getView(R.id.ll_itemContainer);
        // Detail rows are appended to this container by the branches below; without this clear, a
        // recycled card would show the previous record's rows followed by this record's, e.g. two
        // old water payments and then three new ones.
        ll_itemContainer.removeAllViews();

        // classification is dereferenced straight away, so each record reaching this point needs a
        // PersonalClassification; its two titles drive every branch choice below.
        PersonalClassification classification = item.getPersonalClassification();
        String parentClassificationName = classification.getParentTitle();
        String childClassificationName = classification.getTitle();
        // messageJson holds the record's main fields; the matching branch decides which model
        // class GsonUtil parses it into.
        String messageJson = item.getMessageJson();
        // resourceList is used only by the banner and the two visibility flags near the end of
        // convert.
        List<PersonalResource> resourceList = item.getPersonalResources();

        // The child title is the default card title; only the 银行卡 branch overwrites it, with the
        // bank name.
        helper.setText(R.id.tv_title, childClassificationName);

        // The default icon comes from assets. The 银行卡 branch may replace it with a remote logo, so
        // this line must stay above that branch. A logo still loading for the card's previous
        // record is cleared first, so it cannot land on this one.
        Glide.with(App.getInstance()).clear((ImageView) helper.getView(R.id.iv_icon));
        // getTitleIconName names an asset that PersonalDialogs.loadAssetBitmap decodes, here
        // through the application context rather than the adapter's context.
        helper.setImageBitmap(R.id.iv_icon, PersonalDialogs.loadAssetBitmap(mContext.getApplicationContext(),
                classification.getTitleIconName()));

        // object stays null when no branch matches or when parsing returns null, and that null is
        // what makes the summary view clear later. Every branch writes only this one variable, so
        // at most one model becomes the summary.
        Object object = null;

        // Tests run top to bottom and the first match wins, so wherever two tests could both match
        // a record, the order of these branches decides its model.
        if ("登录账户".equals(parentClassificationName)) {
            // Only the parent title is checked, so every child under 登录账户, 其它 included, parses as
            // PersonalLoginAccount and never reaches later tests.
            object = GsonUtil.fromJsonClass(messageJson, PersonalLoginAccount.class);
        } else if ("纪念日".equals(parentClassificationName)) {
            // As with 登录账户, only the parent title is checked, so any child of 纪念日 parses as
            // PersonalAnniversary.
            object = GsonUtil.fromJsonClass(messageJson, PersonalAnniversary.class);
        } else if ("健康与保险".equals(parentClassificationName) && "身体指标".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, PhysicalIndicators.class);
            // This branch and the other list branches add detail rows only when the main JSON
            // parsed; a null object skips the rows and leaves the container empty.
            if (object != null) {
                // The details are sorted by compareWaterRentDates, which reads each one as a
                // PhysicalIndicatorsItem; Collections.sort reorders the returned list in place.
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareWaterRentDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    // Each detail gets a freshly inflated row; with a null parent and attachToRoot
                    // false the row comes back unattached and addView below attaches it.
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    // The detail's JSON is parsed again here even though the comparator already
                    // parsed it while sorting; this parsed item lives only for this iteration.
                    PhysicalIndicatorsItem physicalIndicatorsItem = childDetail.parseMessage(PhysicalIndicatorsItem.class);
                    // The row title is the stored record date string, the same field the sort
                    // reads.
                    tv_title.setText(physicalIndicatorsItem.getRecordDate());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    // LinkMovementMethod lets any clickable spans in the built text respond to
                    // taps; it is set on each row's own tv_detail, separate from the card's
                    // summary view.
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, physicalIndicatorsItem);
                    tv_detail.setText(spannableStringBuilder);

                    // Rows are appended in sorted order, so the container lists them top to
                    // bottom, latest date first.
                    ll_itemContainer.addView(itemView);
                }
            }
        } else if (("证件".equals(parentClassificationName) || "健康与保险".equals(parentClassificationName))
                && "社保卡".equals(childClassificationName)) {
            // Accepted under either 证件 or 健康与保险, so the same SocialSecurity model is shown
            // whichever parent holds the card.
            object = GsonUtil.fromJsonClass(messageJson, SocialSecurity.class);
        } else if (("证件".equals(parentClassificationName) || "健康与保险".equals(parentClassificationName))
                && "就诊卡".equals(childClassificationName)) {
            // Like 社保卡, 就诊卡 matches under both parents and parses as HospitalCard, with no detail
            // rows.
            object = GsonUtil.fromJsonClass(messageJson, HospitalCard.class);
        } else if ("健康与保险".equals(parentClassificationName) && "病历".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, MedicalRecord.class);
            if (object != null) {
                // 病历 rows are sorted by compareMedicalRecordDates on getRecordTime, newest first.
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareMedicalRecordDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    MedicalRecordItem medicalRecordItem = childDetail.parseMessage(MedicalRecordItem.class);
                    // The row title is getRecordTime, the same field the comparator sorts on.
                    tv_title.setText(medicalRecordItem.getRecordTime());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, medicalRecordItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("健康与保险".equals(parentClassificationName) && "保险".equals(childClassificationName)) {
            // Insurance details hold two kinds of entries told apart by getItemType; they are
            // sorted by compareInsuranceDates, which uses the risk record time when a payment time
            // is empty.
            object = GsonUtil.fromJsonClass(messageJson, PersonalInsurance.class);
            if (object != null) {
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareInsuranceDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    PersonalInsuranceItem insuranceItem = childDetail.parseMessage(PersonalInsuranceItem.class);
                    // itemType 1 titles the row 保险续费; any other value, e.g. 2 or 0, titles it
                    // 出险记录.
                    tv_title.setText(insuranceItem.getItemType() == 1 ? "保险续费" : "出险记录");
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, insuranceItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("生活费用".equals(parentClassificationName) && "水费".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, WaterRent.class);
            if (object != null) {
                // 水费 rows are the only fee rows sorted through compareWaterRentDatesDescending;
                // like the other fee comparators it puts the newest payment time first.
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareWaterRentDatesDescending(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    // The row title is getPaymentTime as stored. The fee branches that follow
                    // repeat this row layout, each with its own item class and comparator.
                    WaterRentItem waterRentItem = childDetail.parseMessage(WaterRentItem.class);
                    tv_title.setText(waterRentItem.getPaymentTime());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, waterRentItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("生活费用".equals(parentClassificationName) && "电费".equals(childClassificationName)) {
            // 电费 follows the fee pattern, with rows sorted by compareElectricityRentDates, newest
            // payment first.
            object = GsonUtil.fromJsonClass(messageJson, ElectricityRent.class);
            if (object != null) {
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareElectricityRentDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    ElectricityRentItem electricityRentItem = childDetail.parseMessage(ElectricityRentItem.class);
                    tv_title.setText(electricityRentItem.getPaymentTime());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, electricityRentItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("生活费用".equals(parentClassificationName) && "物业费".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, PropertyFee.class);
            if (object != null) {
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> comparePropertyFeeDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    // The detail parses as PropertyFeeItem, the same class comparePropertyFeeDates
                    // reads, so sorting and display use the same payment time field.
                    PropertyFeeItem electricityRentItem = childDetail.parseMessage(PropertyFeeItem.class);
                    tv_title.setText(electricityRentItem.getPaymentTime());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, electricityRentItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("生活费用".equals(parentClassificationName) && "燃气费".equals(childClassificationName)) {
            // 燃气费 rows parse as GasFeeItem and sort through compareGasFeeDates, newest first.
            object = GsonUtil.fromJsonClass(messageJson, GasFee.class);
            if (object != null) {
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareGasFeeDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    GasFeeItem gasFeeItem = childDetail.parseMessage(GasFeeItem.class);
                    tv_title.setText(gasFeeItem.getPaymentTime());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, gasFeeItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("生活费用".equals(parentClassificationName) && "宽带固话".equals(childClassificationName)) {
            // 宽带固话 rows parse as BroadbandFixedPhoneItem and sort through compareBroadbandDates.
            object = GsonUtil.fromJsonClass(messageJson, BroadbandFixedPhone.class);
            if (object != null) {
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareBroadbandDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    BroadbandFixedPhoneItem broadbandFixedPhoneItem = childDetail.parseMessage(BroadbandFixedPhoneItem.class);
                    tv_title.setText(broadbandFixedPhoneItem.getPaymentTime());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, broadbandFixedPhoneItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("生活费用".equals(parentClassificationName) && "手机费".equals(childClassificationName)) {
            // 手机费 rows parse as MobileFeeItem and sort through compareMobileFeeDates.
            object = GsonUtil.fromJsonClass(messageJson, MobileFee.class);
            if (object != null) {
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareMobileFeeDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    MobileFeeItem mobileFeeItem = childDetail.parseMessage(MobileFeeItem.class);
                    tv_title.setText(mobileFeeItem.getPaymentTime());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, mobileFeeItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("生活费用".equals(parentClassificationName) && "学习费".equals(childClassificationName)) {
            // 学习费 rows parse as StudyFeeItem and sort through compareStudyFeeDates.
            object = GsonUtil.fromJsonClass(messageJson, StudyFee.class);
            if (object != null) {
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareStudyFeeDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    StudyFeeItem studyFeeItem = childDetail.parseMessage(StudyFeeItem.class);
                    tv_title.setText(studyFeeItem.getPaymentTime());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, studyFeeItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("生活费用".equals(parentClassificationName) && "停车月保".equals(childClassificationName)) {
            // 停车月保 rows parse as ParkFeeItem and sort through compareParkFeeDates, the last of the
            // fee branches.
            object = GsonUtil.fromJsonClass(messageJson, ParkFee.class);
            if (object != null) {
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // 按日期排序
                Collections.sort(childDetailList, (o1, o2) -> compareParkFeeDates(o1, o2));
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    ParkFeeItem parkFeeItem = childDetail.parseMessage(ParkFeeItem.class);
                    tv_title.setText(parkFeeItem.getPaymentTime());
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, parkFeeItem);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("生活零碎".equals(parentClassificationName) && "衣鞋尺码".equals(childClassificationName)) {
            // The 生活零碎 branches and the 证件 branches up to 证件照片 parse a single model and add no
            // detail rows, so ll_itemContainer stays empty for them.
            object = GsonUtil.fromJsonClass(messageJson, ClothesShoesSize.class);
        } else if ("生活零碎".equals(parentClassificationName) && "说明书".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, InstructionBook.class);
        } else if ("生活零碎".equals(parentClassificationName) && "单(票)据".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, DocumentBill.class);
        } else if ("生活零碎".equals(parentClassificationName) && "视力".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, VisionBean.class);
        } else if ("证件".equals(parentClassificationName) && "身份证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, IdentityCard.class);
        } else if ("证件".equals(parentClassificationName) && "毕业证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, DiplomaBean.class);
        } else if ("证件".equals(parentClassificationName) && "港澳通行证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, HongKongAndMacauPass.class);
        } else if ("证件".equals(parentClassificationName) && "台湾通行证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, TaiWanPass.class);
        } else if ("证件".equals(parentClassificationName) && "(房)不动产证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, RealEstateCertificate.class);
        } else if ("证件".equals(parentClassificationName) && "车辆登记证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, VehicleRegistrationCertificate.class);
        } else if ("证件".equals(parentClassificationName) && "工作证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, WorkPermit.class);
        } else if ("证件".equals(parentClassificationName) && "结婚证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, MarriageCertificate.class);
        } else if ("证件".equals(parentClassificationName) && "军武警官(士)证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, MilitaryOfficerCard.class);
        } else if ("证件".equals(parentClassificationName) && "暂住证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, TemporaryResidencePermit.class);
        } else if ("证件".equals(parentClassificationName) && "营业执照".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, BusinessLicense.class);
        } else if ("证件".equals(parentClassificationName) && "学籍卡".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, StudentCard.class);
        } else if ("证件".equals(parentClassificationName) && "行驶证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, DrivingLicense.class);
        } else if ("证件".equals(parentClassificationName) && "驾照".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, DriverLicense.class);
        } else if ("证件".equals(parentClassificationName) && "职业证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, CareerCertificate.class);
        } else if ("证件".equals(parentClassificationName) && "健康证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, HealthCertificate.class);
        } else if ("证件".equals(parentClassificationName) && "护照".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, Passport.class);
        } else if ("证件".equals(parentClassificationName) && "退休证".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, RetirementCertificate.class);
        } else if ("证件".equals(parentClassificationName) && "证件照片".equals(childClassificationName)) {
            object = GsonUtil.fromJsonClass(messageJson, DocumentPhoto.class);
        } else if ("证件".equals(parentClassificationName) && "户口本".equals(childClassificationName)) {
            // 户口本 parses the main page as AccountBookHomepage for the summary, then adds one row
            // per secondary page.
            object = GsonUtil.fromJsonClass(messageJson, AccountBookHomepage.class);
            if (object != null) {
                List<PersonalChildDetail> childDetailList = item.getPersonalChildDetails();
                // Unlike the dated lists, these details are not sorted; the rows keep the order
                // getPersonalChildDetails returns.
                for (PersonalChildDetail childDetail : childDetailList) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list_detail, null, false);
                    FontTextView tv_title = itemView.findViewById(R.id.tv_title);
                    AccountBookSecondaryPage pageBean = childDetail.parseMessage(AccountBookSecondaryPage.class);
                    // Every secondary-page row gets the fixed title 副页, so pages differ only in
                    // their detail text.
                    tv_title.setText("副页");
                    TextView tv_detail = itemView.findViewById(R.id.tv_detail);
                    tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, pageBean);
                    tv_detail.setText(spannableStringBuilder);

                    ll_itemContainer.addView(itemView);
                }
            }
        } else if ("金融账户".equals(parentClassificationName)) {
            // Every child under 金融账户 parses as FinancialAccount; only 银行卡 also changes the title
            // and the icon.
            object = GsonUtil.fromJsonClass(messageJson, FinancialAccount.class);
            if ("银行卡".equals(childClassificationName)) {
                if (object != null) {
                    // This overwrites the child title set at the top of convert; the next bind
                    // sets the title again, so the bank name cannot carry over to another record.
                    helper.setText(R.id.tv_title, ((FinancialAccount) object).getBankName());
                    // The remote logo is requested only when getSmallImage is non-empty, and the
                    // URL actually loaded is getProcessedSmallImage; with an empty small image the
                    // asset icon set earlier stays.
                    if (!TextUtils.isEmpty(((FinancialAccount) object).getSmallImage())) {
                        // Glide is tied here to the application instance rather than to the screen
                        // showing the list.
                        Glide.with(App.getInstance())
                                .load(((FinancialAccount) object).getProcessedSmallImage())
                                .into((ImageView) helper.getView(R.id.iv_icon));
                    }
                }
            }
        } else if ("其它".equals(childClassificationName)) {
            // Tested last and on the child title alone, so 其它 reaches OtherBean only when no
            // earlier test matched; e.g. parent 金融账户 with child 其它 parses as FinancialAccount
            // instead.
            object = GsonUtil.fromJsonClass(messageJson, OtherBean.class);
        }

        TextView tv_detail = helper.getView(R.id.tv_detail);
        // The summary is written only when a model was parsed. When no branch matched or parsing
        // gave null, tv_detail is cleared in this bind.
        if (object != null) {
            // buildDetails takes the model as a plain Object, so this single call serves every
            // model type the branches produce.
            SpannableStringBuilder spannableStringBuilder = PersonalDialogs.buildDetails(mContext, object);
            tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
            tv_detail.setText(spannableStringBuilder);
        } else {
            tv_detail.setText(null);
        }

        // tv_image_title and banner get opposite flags from the same emptiness test on
        // resourceList, so one is shown and the other hidden: the child-title placeholder when
        // there are no resources, the banner otherwise.
        helper.setGone(R.id.tv_image_title, CollectionUtils.isEmpty(resourceList));
        helper.setGone(R.id.banner, CollectionUtils.isNotEmpty(resourceList));
        helper.setText(R.id.tv_image_title, childClassificationName);
        Banner banner = helper.getView(R.id.banner);
        // The listener is replaced on each bind and captures this record's resourceList, so a tap
        // on a recycled banner reports the current record's list, not one bound earlier.
        banner.setOnItemClickListener(position -> dispatchResourceClick(resourceList, position));
        // The offscreen limit equals the resource count, e.g. three images keep three pages
        // loaded; autoplay is off, and setImages comes last, after the loader and options. A new
        // CycleSyncFinisher loader is created on each bind.
        banner.setImageLoader(new CycleSyncFinisher()).setOffscreenLimit(resourceList.size())
                .setAutoPlay(false).setImages(resourceList);

        // These four views are registered as child clicks, which BaseQuickAdapter hands to its
        // item-child click listener with the view and position; convert itself handles none of
        // them.
        helper.addOnClickListener(R.id.iv_edit);
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.ll_item);
        helper.addOnClickListener(R.id.iv_share);
    }

    /**
     * Forwards a banner tap as position first and list second, the order of the Action2 type
     * parameters.
     */
    private void dispatchResourceClick(List<PersonalResource> resources, int position) {
        resourceCallback.call(position, resources);
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareStudyFeeDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // Each payment time is parsed with the yyyy_month_day_en_format string resource, and o2's
        // value is compared against o1's, reversing the order: if o1 parses to 100 and o2 to 200
        // the result is positive, so o1 sorts after o2, newest first. Each call re-parses both
        // details' JSON.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(StudyFeeItem.class).getPaymentTime()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(StudyFeeItem.class).getPaymentTime())));
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareMobileFeeDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // The same newest-first rule on MobileFeeItem payment times; equal times return 0, and
        // because Collections.sort is stable such rows keep their incoming order.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(MobileFeeItem.class).getPaymentTime()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(MobileFeeItem.class).getPaymentTime())));
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareBroadbandDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // The same o2-against-o1 comparison on BroadbandFixedPhoneItem payment times, giving the
        // latest payment first.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(BroadbandFixedPhoneItem.class).getPaymentTime()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(BroadbandFixedPhoneItem.class).getPaymentTime())));
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareGasFeeDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // GasFeeItem payment times, compared o2 against o1, so later payments sort ahead.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(GasFeeItem.class).getPaymentTime()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(GasFeeItem.class).getPaymentTime())));
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int comparePropertyFeeDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // PropertyFeeItem payment times, compared o2 against o1 for a newest-first order.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(PropertyFeeItem.class).getPaymentTime()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(PropertyFeeItem.class).getPaymentTime())));
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareElectricityRentDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // ElectricityRentItem payment times, compared o2 against o1 for a newest-first order.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(ElectricityRentItem.class).getPaymentTime()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(ElectricityRentItem.class).getPaymentTime())));
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareWaterRentDatesDescending(PersonalChildDetail o1, PersonalChildDetail o2) {
        // Orders WaterRentItem dates newest first.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(WaterRentItem.class).getPaymentTime()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(WaterRentItem.class).getPaymentTime())));
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareInsuranceDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // Both details are parsed once here and every branch reuses them. paymentDate1 and
        // riskDate1 come from o2, and the values ending in 2 from o1, so each branch compares o2
        // against o1 and puts later dates first.
        PersonalInsuranceItem insuranceItem2 = o2.parseMessage(PersonalInsuranceItem.class);
        PersonalInsuranceItem insuranceItem1 = o1.parseMessage(PersonalInsuranceItem.class);
        String paymentDate1 = insuranceItem2.getPaymentTime();
        String riskDate1 = insuranceItem2.getRiskRecordTime();
        String paymentDate2 = insuranceItem1.getPaymentTime();
        String riskDate2 = insuranceItem1.getRiskRecordTime();
        // Both payment times present: they are compared directly, e.g. o1 at 100 and o2 at 200
        // gives a positive result, so o2 comes first.
        if (!TextUtils.isEmpty(paymentDate1) && !TextUtils.isEmpty(paymentDate2)) {
            return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                    paymentDate1))
                    .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                            paymentDate2)));
        } else if (!TextUtils.isEmpty(paymentDate1) && TextUtils.isEmpty(paymentDate2)) {
            // Only o2 has a payment time: it is compared with o1's risk record time, placing the
            // two kinds of date on one timeline.
            return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                    paymentDate1))
                    .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                            riskDate2)));
        } else if (TextUtils.isEmpty(paymentDate1) && !TextUtils.isEmpty(paymentDate2)) {
            // Only o1 has a payment time: o2's risk record time is compared with o1's payment
            // time.
            return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                    riskDate1))
                    .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                            paymentDate2)));
        } else {
            // Neither record has a payment date, so the risk dates are compared.
            return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                    riskDate1))
                    .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                            riskDate2)));
        }
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareParkFeeDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // ParkFeeItem payment times, compared o2 against o1, so the latest monthly parking payment
        // comes first.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(ParkFeeItem.class).getPaymentTime()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(ParkFeeItem.class).getPaymentTime())));
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareMedicalRecordDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // Medical records compare getRecordTime instead of a payment time, still o2 against o1, so
        // newer records come first.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(MedicalRecordItem.class).getRecordTime()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(MedicalRecordItem.class).getRecordTime())));
    }

    /**
     * 按日期排序
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    private static int compareWaterRentDates(PersonalChildDetail o1, PersonalChildDetail o2) {
        // o2's PhysicalIndicatorsItem date is compared with o1's, so later dates come first.
        return Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                                o2.parseMessage(PhysicalIndicatorsItem.class).getRecordDate()))
                .compareTo(Long.valueOf(DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format,
                        o1.parseMessage(PhysicalIndicatorsItem.class).getRecordDate())));
    }

}
