/*
 * Renders each PersonalMessage as a card whose content is chosen by its classification's parent
 * title and child title. convert first resets views a recycled holder may carry over, then sets
 * the title, icon, width and action buttons. It then deserializes the record's message JSON into
 * the model class picked by the title pair and passes that model to
 * PersonalDialogs.buildAnnotatedDetails for the summary line. Kinds that keep a list of entries
 * show their first entry that parses, falling back to the parent record. The preview shows the
 * first attached resource, or a default background when there is none.
 */
package com.melvoza.obvabex.module.drawer.personal.adapter;

import app.personal.util.PersonalDialogs;

import app.util.CollectionUtils;
import app.util.GsonUtil;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.personal.model.AccountBookHomepage;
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
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Every row inflates the same item_personal_adapter layout, so the title checks inside convert are
 * the only thing that tells record kinds apart.
 */
public class YjPersonalFragmentAdapter extends BaseQuickAdapter<PersonalMessage, YjBaseViewHolder> {

    /**
     * The given list becomes the adapter's data, and each row is bound with item_personal_adapter.
     */
    public YjPersonalFragmentAdapter(List<PersonalMessage> list) {
        super(R.layout.item_personal_adapter, list);
    }

    /**
     * Runs on each bind of a recycled holder, so every view whose state depends on the record is
     * set on every path, or hidden first and shown again only when there is content for it.
     */
    @Override
    protected void convert(YjBaseViewHolder holder, PersonalMessage item) {
        // The backup badge shows only while the record waits for upload; with BaseQuickAdapter's
        // setGone, true makes a view visible and false removes it from layout.
        boolean pendingUpload = item.isPendingUpload();
        holder.setGone(R.id.iv_item_personal_message_backup, pendingUpload);
        // Hide the summary line first so a card whose JSON yields no model doesn't keep the
        // previous record's text; it is shown again only after a summary is built below.
        holder.setGone(R.id.tv_content_1, false);
        // 设置宽度
        CardView cardView = holder.getView(R.id.cv_root);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // All branching below is by exact string equality on these two titles, so a title that
        // matches no test leaves the card without a summary.
        PersonalClassification classification = item.getPersonalClassification();
        String parentTitle = classification.getParentTitle();
        String childTitle = classification.getTitle();
        // True for every 生活费用 child except its "其它" (the seeded title of the catch-all kind).
        boolean isParking = "生活费用".equals(parentTitle) && !"其它".equals(childTitle);
        // Together with isParking this decides whether tv_renew appears: every 生活费用 child but 其它,
        // plus 病历, 保险 and 身体指标 under 健康与保险.
        boolean isRenewSubmission = "健康与保险".equals(parentTitle) && ("病历".equals(childTitle) || "保险".equals(childTitle) || "身体指标".equals(childTitle));
        // A bank logo still loading for the card's previous record must not land on this one.
        GlideKt.withContext(App.getInstance()).clear((ImageView) holder.getView(R.id.iv_icon));
        // tv_renew reads "添加\n记录" for 病历 and 身体指标 and "续费\n登记" otherwise, e.g. for 水费 or 保险;
        // tv_add_record appears only for 健康与保险/保险, so an insurance card shows both buttons. Both
        // are registered as child clicks for the adapter's item-child listener. The title and
        // asset icon set here are defaults that the 金融账户 branch may overwrite, so this must run
        // before the dispatch.
        holder.setGone(R.id.tv_renew, isParking || isRenewSubmission)
                .setText(R.id.tv_renew, "病历".equals(childTitle) || "身体指标".equals(childTitle) ? "添加\n记录" : "续费\n登记")
                .setGone(R.id.tv_add_record, "健康与保险".equals(parentTitle) && "保险".equals(childTitle))
                .addOnClickListener(R.id.tv_renew)
                .addOnClickListener(R.id.tv_add_record)
                .setText(R.id.tv_title, childTitle)
                .setImageBitmap(R.id.iv_icon, PersonalDialogs.loadAssetBitmap(mContext, classification.getTitleIconName()));
        // Two cards fit per row: 50dp is subtracted from the screen width and the rest halved,
        // e.g. a 1080px screen at density 3 gives (1080 - 150) / 2 = 465px.
        layoutParams.width = (App.screenWidth - DensityUtil.dp2px(mContext, 50.0F)) / 2;
        cardView.setLayoutParams(layoutParams);

        List<PersonalResource> personalResources = item.getResourceList();
        // Holds the model to summarize; it stays null when no branch matches or parsing yields
        // null, which leaves tv_content_1 hidden.
        Object showObj = null;
        // The chain is first match wins, so order matters: 登录账户 and 纪念日 match on the parent alone
        // and take every child under them, while the 其它 test comes last and only catches children
        // not claimed earlier, such as 生活费用/其它.
        if ("登录账户".equals(parentTitle)) {
            showObj = GsonUtil.fromJsonClass(item.getMessageJson(), PersonalLoginAccount.class);
        } else if ("纪念日".equals(parentTitle)) {
            showObj = GsonUtil.fromJsonClass(item.getMessageJson(), PersonalAnniversary.class);
        } else if ("健康与保险".equals(parentTitle) && "身体指标".equals(childTitle)) {
            // Entry-list pattern, repeated for the other health and fee kinds below: the parent
            // JSON must parse first, or nothing is shown even if entries exist. The first child
            // detail, in list order, whose parseMessage returns non-null becomes the summary, and
            // the null check skips parsing the rest once one is found. Only when no detail parses
            // does the parent itself show, e.g. details [unparsable, A, B] show A, and an empty
            // list shows the parent.
            PhysicalIndicators indicators = GsonUtil.fromJsonClass(item.getMessageJson(), PhysicalIndicators.class);
            if (indicators != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(PhysicalIndicatorsItem.class);
                }
                if (showObj == null) showObj = indicators;
            }
        } else if (("证件".equals(parentTitle) || "健康与保险".equals(parentTitle)) && "社保卡".equals(childTitle)) {
            SocialSecurity socialSecurity = GsonUtil.fromJsonClass(item.getMessageJson(), SocialSecurity.class);
            if (socialSecurity != null) showObj = socialSecurity;
        } else if (("证件".equals(parentTitle) || "健康与保险".equals(parentTitle)) && "就诊卡".equals(childTitle)) {
            HospitalCard hospitalCard = GsonUtil.fromJsonClass(item.getMessageJson(), HospitalCard.class);
            if (hospitalCard != null) showObj = hospitalCard;
        } else if ("健康与保险".equals(parentTitle) && "病历".equals(childTitle)) {
            // Same entry-list pattern with MedicalRecordItem entries; a record whose own JSON
            // fails to parse shows nothing.
            MedicalRecord medicalRecord = GsonUtil.fromJsonClass(item.getMessageJson(), MedicalRecord.class);
            if (medicalRecord != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(MedicalRecordItem.class);
                }
                if (showObj == null) showObj = medicalRecord;
            }
        } else if ("健康与保险".equals(parentTitle) && "保险".equals(childTitle)) {
            // Insurance follows the entry-list pattern too, showing the first parsed
            // PersonalInsuranceItem before falling back to the policy itself.
            PersonalInsurance personalInsurance = GsonUtil.fromJsonClass(item.getMessageJson(), PersonalInsurance.class);
            if (personalInsurance != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(PersonalInsuranceItem.class);
                }
                if (showObj == null) showObj = personalInsurance;
            }
        } else if ("生活费用".equals(parentTitle) && "水费".equals(childTitle)) {
            // Each 生活费用 fee kind pairs a parent class with its item class; a 生活费用 child missing
            // from these tests, apart from 其它, still gets tv_renew but no summary.
            WaterRent waterRent = GsonUtil.fromJsonClass(item.getMessageJson(), WaterRent.class);
            if (waterRent != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(WaterRentItem.class);
                }
                if (showObj == null) showObj = waterRent;
            }
        } else if ("生活费用".equals(parentTitle) && "电费".equals(childTitle)) {
            ElectricityRent electricityRent = GsonUtil.fromJsonClass(item.getMessageJson(), ElectricityRent.class);
            if (electricityRent != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(ElectricityRentItem.class);
                }
                if (showObj == null) showObj = electricityRent;
            }
        } else if ("生活费用".equals(parentTitle) && "物业费".equals(childTitle)) {
            PropertyFee propertyFee = GsonUtil.fromJsonClass(item.getMessageJson(), PropertyFee.class);
            if (propertyFee != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(PropertyFeeItem.class);
                }
                if (showObj == null) showObj = propertyFee;
            }
        } else if ("生活费用".equals(parentTitle) && "燃气费".equals(childTitle)) {
            GasFee gasFee = GsonUtil.fromJsonClass(item.getMessageJson(), GasFee.class);
            if (gasFee != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(GasFeeItem.class);
                }
                if (showObj == null) showObj = gasFee;
            }
        } else if ("生活费用".equals(parentTitle) && "宽带固话".equals(childTitle)) {
            BroadbandFixedPhone broadbandFixedPhone = GsonUtil.fromJsonClass(item.getMessageJson(), BroadbandFixedPhone.class);
            if (broadbandFixedPhone != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    // Same first-parsed-entry rule as the other fees, only split over two lines.
                    if (showObj == null)
                        showObj = detail.parseMessage(BroadbandFixedPhoneItem.class);
                }
                if (showObj == null) showObj = broadbandFixedPhone;
            }
        } else if ("生活费用".equals(parentTitle) && "手机费".equals(childTitle)) {
            MobileFee mobileFee = GsonUtil.fromJsonClass(item.getMessageJson(), MobileFee.class);
            if (mobileFee != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(MobileFeeItem.class);
                }
                if (showObj == null) showObj = mobileFee;
            }
        } else if ("生活费用".equals(parentTitle) && "学习费".equals(childTitle)) {
            StudyFee studyFee = GsonUtil.fromJsonClass(item.getMessageJson(), StudyFee.class);
            if (studyFee != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(StudyFeeItem.class);
                }
                if (showObj == null) showObj = studyFee;
            }
        } else if ("生活费用".equals(parentTitle) && "停车月保".equals(childTitle)) {
            // 停车月保 is the last entry-list kind; every branch after it parses a single record with
            // no child details.
            ParkFee parkFee = GsonUtil.fromJsonClass(item.getMessageJson(), ParkFee.class);
            if (parkFee != null) {
                for (PersonalChildDetail detail : item.getPersonalChildDetails()) {
                    if (showObj == null) showObj = detail.parseMessage(ParkFeeItem.class);
                }
                if (showObj == null) showObj = parkFee;
            }
        } else if ("生活零碎".equals(parentTitle) && "衣鞋尺码".equals(childTitle)) {
            ClothesShoesSize clothesShoesSize = GsonUtil.fromJsonClass(item.getMessageJson(), ClothesShoesSize.class);
            if (clothesShoesSize != null) showObj = clothesShoesSize;
        } else if ("生活零碎".equals(parentTitle) && "说明书".equals(childTitle)) {
            InstructionBook instructionBook = GsonUtil.fromJsonClass(item.getMessageJson(), InstructionBook.class);
            if (instructionBook != null) showObj = instructionBook;
        } else if ("生活零碎".equals(parentTitle) && "单(票)据".equals(childTitle)) {
            DocumentBill documentBill = GsonUtil.fromJsonClass(item.getMessageJson(), DocumentBill.class);
            if (documentBill != null) showObj = documentBill;
        } else if ("生活零碎".equals(parentTitle) && "视力".equals(childTitle)) {
            VisionBean visionBean = GsonUtil.fromJsonClass(item.getMessageJson(), VisionBean.class);
            if (visionBean != null) showObj = visionBean;
        } else if ("证件".equals(parentTitle) && "身份证".equals(childTitle)) {
            IdentityCard identityCard = GsonUtil.fromJsonClass(item.getMessageJson(), IdentityCard.class);
            if (identityCard != null) showObj = identityCard;
        } else if ("证件".equals(parentTitle) && "毕业证".equals(childTitle)) {
            DiplomaBean diplomaBean = GsonUtil.fromJsonClass(item.getMessageJson(), DiplomaBean.class);
            if (diplomaBean != null) showObj = diplomaBean;
        } else if ("证件".equals(parentTitle) && "港澳通行证".equals(childTitle)) {
            HongKongAndMacauPass hongKongAndMacauPass = GsonUtil.fromJsonClass(item.getMessageJson(), HongKongAndMacauPass.class);
            if (hongKongAndMacauPass != null) showObj = hongKongAndMacauPass;
        } else if ("证件".equals(parentTitle) && "台湾通行证".equals(childTitle)) {
            TaiWanPass taiWanPass = GsonUtil.fromJsonClass(item.getMessageJson(), TaiWanPass.class);
            if (taiWanPass != null) showObj = taiWanPass;
        } else if ("证件".equals(parentTitle) && "(房)不动产证".equals(childTitle)) {
            RealEstateCertificate realEstateCertificate = GsonUtil.fromJsonClass(item.getMessageJson(), RealEstateCertificate.class);
            if (realEstateCertificate != null) showObj = realEstateCertificate;
        } else if ("证件".equals(parentTitle) && "车辆登记证".equals(childTitle)) {
            VehicleRegistrationCertificate registrationCertificate = GsonUtil.fromJsonClass(item.getMessageJson(), VehicleRegistrationCertificate.class);
            if (registrationCertificate != null) showObj = registrationCertificate;
        } else if ("证件".equals(parentTitle) && "工作证".equals(childTitle)) {
            WorkPermit workPermit = GsonUtil.fromJsonClass(item.getMessageJson(), WorkPermit.class);
            if (workPermit != null) showObj = workPermit;
        } else if ("证件".equals(parentTitle) && "结婚证".equals(childTitle)) {
            MarriageCertificate marriageCertificate = GsonUtil.fromJsonClass(item.getMessageJson(), MarriageCertificate.class);
            if (marriageCertificate != null) showObj = marriageCertificate;
        } else if ("证件".equals(parentTitle) && "军武警官(士)证".equals(childTitle)) {
            MilitaryOfficerCard militaryOfficerCard = GsonUtil.fromJsonClass(item.getMessageJson(), MilitaryOfficerCard.class);
            if (militaryOfficerCard != null) showObj = militaryOfficerCard;
        } else if ("证件".equals(parentTitle) && "暂住证".equals(childTitle)) {
            TemporaryResidencePermit temporaryResidencePermit = GsonUtil.fromJsonClass(item.getMessageJson(), TemporaryResidencePermit.class);
            if (temporaryResidencePermit != null) showObj = temporaryResidencePermit;
        } else if ("证件".equals(parentTitle) && "营业执照".equals(childTitle)) {
            BusinessLicense businessLicense = GsonUtil.fromJsonClass(item.getMessageJson(), BusinessLicense.class);
            if (businessLicense != null) showObj = businessLicense;
        } else if ("证件".equals(parentTitle) && "学籍卡".equals(childTitle)) {
            StudentCard studentCard = GsonUtil.fromJsonClass(item.getMessageJson(), StudentCard.class);
            if (studentCard != null) showObj = studentCard;
        } else if ("证件".equals(parentTitle) && "行驶证".equals(childTitle)) {
            DrivingLicense drivingLicense = GsonUtil.fromJsonClass(item.getMessageJson(), DrivingLicense.class);
            if (drivingLicense != null) showObj = drivingLicense;
        } else if ("证件".equals(parentTitle) && "驾照".equals(childTitle)) {
            DriverLicense driverLicense = GsonUtil.fromJsonClass(item.getMessageJson(), DriverLicense.class);
            if (driverLicense != null) showObj = driverLicense;
        } else if ("证件".equals(parentTitle) && "职业证".equals(childTitle)) {
            CareerCertificate careerCertificate = GsonUtil.fromJsonClass(item.getMessageJson(), CareerCertificate.class);
            if (careerCertificate != null) showObj = careerCertificate;
        } else if ("证件".equals(parentTitle) && "健康证".equals(childTitle)) {
            HealthCertificate healthCertificate = GsonUtil.fromJsonClass(item.getMessageJson(), HealthCertificate.class);
            if (healthCertificate != null) showObj = healthCertificate;
        } else if ("证件".equals(parentTitle) && "护照".equals(childTitle)) {
            Passport passport = GsonUtil.fromJsonClass(item.getMessageJson(), Passport.class);
            if (passport != null) showObj = passport;
        } else if ("证件".equals(parentTitle) && "退休证".equals(childTitle)) {
            RetirementCertificate retirementCertificate = GsonUtil.fromJsonClass(item.getMessageJson(), RetirementCertificate.class);
            if (retirementCertificate != null) showObj = retirementCertificate;
        } else if ("证件".equals(parentTitle) && "户口本".equals(childTitle)) {
            AccountBookHomepage accountBookHomepage = GsonUtil.fromJsonClass(item.getMessageJson(), AccountBookHomepage.class);
            if (accountBookHomepage != null) showObj = accountBookHomepage;
        } else if ("证件".equals(parentTitle) && "证件照片".equals(childTitle)) {
            DocumentPhoto documentPhoto = GsonUtil.fromJsonClass(item.getMessageJson(), DocumentPhoto.class);
            if (documentPhoto != null) showObj = documentPhoto;
        } else if ("金融账户".equals(parentTitle)) {
            FinancialAccount financialAccount = GsonUtil.fromJsonClass(item.getMessageJson(), FinancialAccount.class);
            if ("银行卡".equals(childTitle) && financialAccount != null) {
                holder.setText(R.id.tv_title, financialAccount.getBankName());
                // An empty or null small image keeps the asset icon; otherwise Glide loads
                // getProcessedSmallImage into the icon, replacing the asset bitmap when the load
                // finishes.
                if (!TextUtils.isEmpty(financialAccount.getSmallImage())) {
                    GlideKt.withContext(App.getInstance())
                            .load(financialAccount.getProcessedSmallImage())
                            .into(((ImageView) holder.getView(R.id.iv_icon)));
                }
            }
            // Non-bank accounts still get a summary from the same model, without the title and
            // icon swap.
            if (financialAccount != null) showObj = financialAccount;
        } else if ("其它".equals(childTitle)) {
            OtherBean otherBean = GsonUtil.fromJsonClass(item.getMessageJson(), OtherBean.class);
            if (otherBean != null) showObj = otherBean;
        }

        // buildAnnotatedDetails turns whichever model was chosen into the summary text; setGone
        // with true shows the line hidden at the start of convert.
        if (showObj != null) {
            holder.setText(R.id.tv_content_1, PersonalDialogs.buildAnnotatedDetails(mContext, showObj, false))
                    .setGone(R.id.tv_content_1, true);
        }
        // The child title appears as text over the background only when there are no attachments
        // and is hidden once a preview image exists.
        holder.setGone(R.id.tv_image_title, CollectionUtils.isEmpty(personalResources))
                .setText(R.id.tv_image_title, childTitle);
        // Only the first resource is previewed even when several are attached; the holder receives
        // both its client and server filename.
        if (CollectionUtils.isNotEmpty(personalResources)) {
            holder.setVisible(R.id.iv_preview, true);
            PersonalResource resource = personalResources.get(0);
            holder.setImage(R.id.iv_preview, resource.getClientFilename(), resource.getServerFilename());
        } else {
            // Without attachments the preview falls back to ic_personal_bg, so a recycled card
            // doesn't keep another record's image.
            holder.setImageResource(R.id.iv_preview, R.drawable.ic_personal_bg);
        }
    }
}
