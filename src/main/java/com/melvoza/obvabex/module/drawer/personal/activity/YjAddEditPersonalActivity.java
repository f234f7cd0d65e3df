/*
 * Opens the editor for one personal record (a stored one, a new one or a draft) and hosts the form
 * fragment that fits its category. The static start methods put the record and the draft into the
 * intent. onCreate reads them back, resolves the record's classification and picks a fragment by
 * its parent title and category title. The chosen fragment gets deleteRecord as its callback, and
 * a back press sends the fragment's collected form and its save method to the exit dialog. The
 * trimmed category title also labels the statistics page that is started on resume and ended on
 * pause.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import app.db.query.AuntRecordDao;

import app.draftbox.DraftBox;

import app.database.dao.PersonalRecordDao;

import app.personal.util.PersonalDialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjAccountBookFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjBasePersonalFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjBroadbandFixedPhoneFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjBusinessLicenseFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjCareerCertificateFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjClothesShoesSizeFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjDiplomaFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjDocumentBillFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjDocumentPhotoFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjDriverLicenseFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjDrivingLicenseFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjElectricityRentFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjGasFeeFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjHealthCertificateFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjHongKongAndMacauPassFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjHospitalCardFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjIdentityCardFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjInstructionBookFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjMarriageCertificateFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjMedicalRecordFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjMilitaryOfficerCardFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjMobileFeeFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjOtherFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjParkFeeFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjPassportFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjPersonalInsuranceFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjPhysicalIndicatorsFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjPropertyFeeFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjRealEstateCertificateFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjRetirementCertificateFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjSocialSecurityFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjStudentCardFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjStudyFeeFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjTaiWanPassFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjTemporaryResidencePermitFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjVehicleRegistrationCertificateFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjVisionBeanFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjWaterRentFragment;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjWorkPermitFragment;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;

/**
 * 证件编辑
 */
public class YjAddEditPersonalActivity extends BaseActivity {


    /**
     * Record being edited. After onCreate it is the draft's decoded copy, the reloaded stored row
     * or the passed object, in that order of precedence, with its classification attached.
     */
    private PersonalMessage message;
    /**
     * Form for the record's category. It stays null when no title pair in onCreate matches.
     */
    private YjBasePersonalFragment fragment;
    /**
     * Draft the editor was opened from, or null. When set, its cached JSON replaces any passed
     * message, and deleteRecord removes the draft instead of a stored row.
     */
    private DraftBox draft;
    /**
     * Trimmed category title, used both to pick the fragment and to name the statistics page.
     */
    private String categoryName;

    /**
     * Opens the editor on a stored or newly built record, with no draft.
     */
    public static void start(FragmentActivity activity, PersonalMessage message) {
        startInternal(activity, message, null);
    }

    /**
     * Both objects travel as serializable extras. A null argument leaves its extra null, and
     * onCreate treats a null extra as absent.
     */
    public static void startInternal(FragmentActivity activity, PersonalMessage message, DraftBox draft) {
        Intent intent = new Intent(activity, YjAddEditPersonalActivity.class);
        intent.putExtra("personalMessage", message);
        intent.putExtra("draft", draft);
        activity.startActivity(intent);
    }

    /**
     * Opens the editor on a saved draft. onCreate rebuilds the record from the draft's cached
     * data.
     */
    public static void startFromDraft(FragmentActivity activity, DraftBox draft) {
        startInternal(activity, null, draft);
    }

    @Override
    public void onBackPressed() {
        // The current form contents and the fragment's save method go to
        // PersonalDialogs.confirmExit. Any exception here closes the activity without a dialog,
        // including the NullPointerException thrown when no fragment was chosen.
        try {
            PersonalDialogs.confirmExit(this, fragment.collectMessage(), fragment::save);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yj_credentials);
        message = (PersonalMessage) getIntent().getSerializableExtra("personalMessage");
        draft = (DraftBox) getIntent().getSerializableExtra("draft");
        // A draft wins over a passed message. The message is rebuilt from the draft's cached JSON
        // with Gson, so a start that carries both extras edits the draft.
        if (draft != null) {
            message = new Gson().fromJson(draft.getCacheData(), PersonalMessage.class);
        } else if (message != null && message.getId() > 0) {
            // An id above zero marks a stored record, so it is reloaded from the database to show
            // its saved state. A new record with an id of zero or less is used exactly as passed.
            message = PersonalRecordDao.queryMessageById(message.getId());
        }
        PersonalClassification classification = message.getPersonalClassification();
        // A message decoded from JSON or loaded by id may lack the classification object, so the
        // classification is looked up by the message's classification id.
        if (classification == null) {
            classification = PersonalRecordDao.queryClassificationById(message.getPersonalClassificationId());
        }
        // Only the category title is trimmed, so a padded category such as " 水费 " still matches
        // below. The parent title is compared exactly as stored.
        categoryName = classification.getTitle().trim();
        String mainTitle = classification.getParentTitle();
        // Attaches the resolved classification, so the message handed to the fragment below
        // carries it.
        message.setPersonalClassification(classification);

        // Each branch maps one pair of parent title and category title to its form fragment. No
        // two branches accept the same pair, so the order of the branches does not change the
        // result.
        if ("生活费用".equals(mainTitle) && "水费".equals(categoryName)) {
            fragment = YjWaterRentFragment.newInstance(message);

        } else if ("生活费用".equals(mainTitle) && "电费".equals(categoryName)) {
            fragment = YjElectricityRentFragment.newInstance(message);

        } else if ("生活费用".equals(mainTitle) && "物业费".equals(categoryName)) {
            fragment = YjPropertyFeeFragment.newInstance(message);

        } else if ("生活费用".equals(mainTitle) && "燃气费".equals(categoryName)) {
            fragment = YjGasFeeFragment.newInstance(message);

        } else if ("生活费用".equals(mainTitle) && "宽带固话".equals(categoryName)) {
            fragment = YjBroadbandFixedPhoneFragment.newInstance(message);

        } else if ("生活费用".equals(mainTitle) && "手机费".equals(categoryName)) {
            fragment = YjMobileFeeFragment.newInstance(message);

        } else if ("生活费用".equals(mainTitle) && "学习费".equals(categoryName)) {
            fragment = YjStudyFeeFragment.newInstance(message);

        } else if ("生活费用".equals(mainTitle) && "停车月保".equals(categoryName)) {
            fragment = YjParkFeeFragment.newInstance(message);

        } else if ("健康与保险".equals(mainTitle) && "身体指标".equals(categoryName)) {
            fragment = YjPhysicalIndicatorsFragment.newInstance(message);

        } else if ("健康与保险".equals(mainTitle) && "病历".equals(categoryName)) {
            fragment = YjMedicalRecordFragment.newInstance(message);

        } else if ("健康与保险".equals(mainTitle) && "保险".equals(categoryName)) {
            fragment = YjPersonalInsuranceFragment.newInstance(message);

        } else if ("生活零碎".equals(mainTitle) && "衣鞋尺码".equals(categoryName)) {
            fragment = YjClothesShoesSizeFragment.newInstance(message);

        } else if ("生活零碎".equals(mainTitle) && "说明书".equals(categoryName)) {
            fragment = YjInstructionBookFragment.newInstance(message);

        } else if ("生活零碎".equals(mainTitle) && "单(票)据".equals(categoryName)) {
            fragment = YjDocumentBillFragment.newInstance(message);

        } else if ("生活零碎".equals(mainTitle) && "视力".equals(categoryName)) {
            fragment = YjVisionBeanFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "身份证".equals(categoryName)) {
            fragment = YjIdentityCardFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "毕业证".equals(categoryName)) {
            fragment = YjDiplomaFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "港澳通行证".equals(categoryName)) {
            fragment = YjHongKongAndMacauPassFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "台湾通行证".equals(categoryName)) {
            fragment = YjTaiWanPassFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "(房)不动产证".equals(categoryName)) {
            fragment = YjRealEstateCertificateFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "车辆登记证".equals(categoryName)) {
            fragment = YjVehicleRegistrationCertificateFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "工作证".equals(categoryName)) {
            fragment = YjWorkPermitFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "结婚证".equals(categoryName)) {
            fragment = YjMarriageCertificateFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "军武警官(士)证".equals(categoryName)) {
            fragment = YjMilitaryOfficerCardFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "暂住证".equals(categoryName)) {
            fragment = YjTemporaryResidencePermitFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "营业执照".equals(categoryName)) {
            fragment = YjBusinessLicenseFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "学籍卡".equals(categoryName)) {
            fragment = YjStudentCardFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "行驶证".equals(categoryName)) {
            fragment = YjDrivingLicenseFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "驾照".equals(categoryName)) {
            fragment = YjDriverLicenseFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "职业证".equals(categoryName)) {
            fragment = YjCareerCertificateFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "健康证".equals(categoryName)) {
            fragment = YjHealthCertificateFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "护照".equals(categoryName)) {
            fragment = YjPassportFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "退休证".equals(categoryName)) {
            fragment = YjRetirementCertificateFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "户口本".equals(categoryName)) {
            fragment = YjAccountBookFragment.newInstance(message);

        } else if ("证件".equals(mainTitle) && "证件照片".equals(categoryName)) {
            fragment = YjDocumentPhotoFragment.newInstance(message);

        } else if (("证件".equals(mainTitle) || "健康与保险".equals(mainTitle)) && "就诊卡".equals(categoryName)) {
            // Hospital cards here and social security cards next are accepted under either the 证件
            // parent or the 健康与保险 parent, and each opens a single fragment for both parents.
            fragment = YjHospitalCardFragment.newInstance(message);

        } else if (("证件".equals(mainTitle) || "健康与保险".equals(mainTitle)) && "社保卡".equals(categoryName)) {
            fragment = YjSocialSecurityFragment.newInstance(message);

        } else if (("其它".equals(categoryName))) {
            // The 其它 category matches under any parent title, because this condition ignores
            // mainTitle.
            fragment = YjOtherFragment.newInstance(message);
        }
        // When no pair matched, nothing is placed in the container and no callback is set.
        if (fragment != null) {
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved. That state is lost if the activity is later restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
            // Registers deleteRecord as the fragment's callback, after the fragment has been
            // committed.
            fragment.setCallback(this::deleteRecord);
        }
    }

    /**
     * Deletes the item the editor was opened on: the draft if there is one, otherwise the stored
     * row with the record's id, with the fixed first argument 3 passed to deleteByPair. A new
     * record with an id of zero or less and no draft leaves nothing to delete, so nothing happens.
     */
    private void deleteRecord() {
        if (draft != null) {
            draft.delete();
        } else if (message != null && message.getId() > 0) {
            AuntRecordDao.deleteByPair(3, message.getId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same label as onResume, "编辑" plus the category, so the start and end events
        // pair up. Nothing is reported while categoryName is null or empty.
        if (!TextUtils.isEmpty(categoryName)) {
            StatService.onPageEnd(this, "编辑" + categoryName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(categoryName)) {
            // For example, the 水费 category starts the page "编辑水费".
            StatService.onPageStart(this, "编辑" + categoryName);
        }
    }
}
