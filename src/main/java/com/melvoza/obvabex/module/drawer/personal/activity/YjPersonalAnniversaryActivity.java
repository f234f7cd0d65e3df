/*
 * Edits one anniversary record, new or existing, given either a PersonalMessage or a draft whose
 * cached JSON holds one. onCreate resolves the message, loads the passed classification's
 * siblings, picks ADD or EDIT from the message id, parses the anniversary from the message JSON
 * and fills the form. collectInput validates the form and writes it into the anniversary and the
 * message. save persists through PersonalDialogs, posts a TagHolder with code 3 so the personal
 * list rebuilds, and finishes once the success tip closes. A popup offers the sibling titles as
 * name choices.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import app.personal.util.Keep;
import app.personal.util.PersonalDialogs;

import app.database.dao.PersonalRecordDao;
import app.db.query.AuntRecordDao;
import app.draftbox.DraftBox;
import app.tag.TagHolder;
import app.util.GsonUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalAnniversary;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.view.CustomCalendarDialog;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@Keep
public class YjPersonalAnniversaryActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_title)
    EditText mEtTitle;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_date_time)
    TextView mTvDateTime;
    @BindView(R.id.et_message)
    EditText mEtMessage;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    @BindView(R.id.tv_updateToAlarmCount)
    TextView mTvUpdateToAlarmCount;
    @BindView(R.id.tv_hasUpdateToMibeTix)
    TextView mTvHasUpdateToMibeTix;
    private PersonalAnniversary anniversary;
    private PersonalClassification classification;
    private PersonalMessage personalMessage;
    private DraftBox draft;
    private EditMode mode;
    private ListPopupWindow popupWindow;
    /**
     * Kept as one Runnable instance so that removeCallbacks in onPause cancels the exact task
     * onResume posted.
     */
    private final Runnable showPopupTask = this::showPopup;
    /**
     * Set by showPopup; once true, later resumes stop scheduling the popup.
     */
    private boolean popupShown;
    private TipDialog tipDialog;
    /**
     * Label of the chosen calendar, stored in the anniversary with dateText. fillFields supplies a
     * default when the record has none.
     */
    private String calendarType;
    /**
     * Holds the titles of classifications in the same order, so an index in one list selects the
     * matching entry in the other.
     */
    private ArrayList<String> classNames;
    private String dateText;

    public static void launch(FragmentActivity activity, PersonalMessage personalMessage, PersonalClassification classification) {
        start(activity, personalMessage, null, classification);
    }

    /**
     * Throws with a user-facing message at the first empty required field (name, then person name,
     * then date), before anything is written. On success it updates both anniversary and
     * personalMessage, which save and onBackPressed rely on.
     */
    private void collectInput() throws Exception {
        final String name = mEtTitle.getText().toString().trim();
        final String personName = mEtName.getText().toString().trim();
        final String message = mEtMessage.getText().toString().trim();
        final String remarks = mEtRemarks.getText().toString().trim();
        if (TextUtils.isEmpty(name)) throw new Exception("名称不能为空");
        if (TextUtils.isEmpty(personName)) throw new Exception("姓名不能为空");
        if (TextUtils.isEmpty(dateText)) throw new Exception("纪念日期不能为空");

        anniversary.setTitle(name);
        anniversary.setName(personName);
        anniversary.setDateTime(dateText);
        anniversary.setAnniversaryType(calendarType);
        anniversary.setMessage(message);
        anniversary.setRemarks(remarks);

        // A selected reminder toggle stores 3 days, matching the label set in fillFields; an
        // unselected toggle stores 0.
        personalMessage.setEarlyReminderCount(mTvUpdateToAlarmCount.isSelected() ? 3 : 0);
        personalMessage.setHasUpdateToMibeTix(0);
        // Stores the anniversary as JSON inside the message, the same field onCreate parses back.
        personalMessage.setMessageJson(GsonUtil.toJson2(anniversary));

        PersonalClassification personalClassification;
        // A freely typed name that is not among the sibling titles gets a new classification under
        // the first sibling's parent. A listed name reuses that sibling. Both paths need
        // classifications to be non-empty.
        if (!classNames.contains(name)) {
            PersonalClassification clas = classifications.get(0);
            personalClassification = new PersonalClassification(name, "jinianri.png", clas.getParentId(), clas.getParentTitle(), 0);
        } else {
            personalClassification = classifications.get(classNames.indexOf(name));
        }
        personalMessage.setPersonalClassificationId(personalClassification.getId());
        personalMessage.setPersonalClassificationServerId(personalClassification.getServerId());
        personalMessage.setPersonalClassification(personalClassification);
    }

    /**
     * Deletes a draft outright. Without a draft, it deletes only an existing record in EDIT mode
     * with a positive id, by its pair key. save hands this method to persistMessage as a callback.
     */
    private void discard() {
        if (draft != null) {
            draft.delete();
        } else if (mode == EditMode.EDIT && personalMessage != null && personalMessage.getId() > 0) {
            AuntRecordDao.deleteByPair(3, personalMessage.getId());
        }
    }

    /**
     * Needs anniversary and personalMessage to be set, so it runs only after onCreate resolves
     * them.
     */
    private void fillFields() {
        mSbSubmit.setVisibility(View.VISIBLE);
        mTvTitle.setText(mode == EditMode.ADD ? "添加纪念日" : "编辑纪念日");

        mEtTitle.setText(anniversary.getTitle());
        mEtTitle.setHint("请输入名称");

        mEtName.setText(anniversary.getName());
        mEtName.setHint("请输入姓名");

        mEtMessage.setText(anniversary.getMessage());
        mEtMessage.setHint("请输入寄语");

        mEtRemarks.setText(anniversary.getRemarks());
        mEtRemarks.setHint("请输入备注");

        dateText = anniversary.getDateTime();
        calendarType = anniversary.getAnniversaryType();
        if (TextUtils.isEmpty(calendarType)) calendarType = "公历";
        if (dateText.length() > 0)
            mTvDateTime.setText(String.format("%S %S", calendarType, dateText));
        mTvDateTime.setHint("请选择日期");

        // New records start with the reminder on. Existing records keep their stored count, and
        // any count above 0 shows the toggle selected.
        if (mode == EditMode.ADD)
            personalMessage.setEarlyReminderCount(3);

        mTvUpdateToAlarmCount.setText(String.format("提前%d天提醒", 3));
        mTvUpdateToAlarmCount.setSelected(personalMessage.getEarlyReminderCount() > 0);

        mTvHasUpdateToMibeTix.setVisibility(View.GONE);
    }

    /**
     * Has the dismiss-listener signature so save can finish the activity once the success tip
     * closes.
     */
    private void finishAfterDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * Must run after classifications is loaded in onCreate, because collectInput and the popup
     * both depend on the classNames it builds.
     */
    private void initPopup() {
        classNames = new ArrayList<>();
        for (PersonalClassification pc : classifications) {
            classNames.add(pc.getTitle());
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, classNames);
        popupWindow = new ListPopupWindow(this);
        popupWindow.setAdapter(arrayAdapter);
        // The popup has a fixed size of 144 by 240 dp, is anchored to the title field and is
        // aligned to its end.
        popupWindow.setWidth(DensityUtil.dip2px(getApplicationContext(), 144));
        popupWindow.setHeight(DensityUtil.dip2px(getApplicationContext(), 240));

        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> onPopupItemSelected(parent, view, position, id));
        popupWindow.setDropDownGravity(Gravity.END);
        popupWindow.setAnchorView(mEtTitle);
    }

    public static void launchDraft(FragmentActivity activity, DraftBox draft, PersonalClassification classification) {
        start(activity, null, draft, classification);
    }

    /**
     * A value of 1 selects the first calendar label, and any other value, such as 0, selects the
     * second. A null Integer would fail on unboxing.
     */
    private void onDateChosen(Integer calendarType, String dateText) {
        String calendar;
        if (calendarType == 1) calendar = "农历";
        else calendar = "公历";
        this.calendarType = calendar;
        this.dateText = dateText;

        mTvDateTime.setText(String.format("%S %S", calendar, dateText));
    }

    /**
     * Picking an entry puts its title into the name field, and collectInput later matches that
     * title back to the same classification.
     */
    private void onPopupItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mEtTitle.setText(classNames.get(position));
        popupWindow.dismiss();
    }

    /**
     * Only a form that passes validation gets the exit confirmation, which can save. An incomplete
     * form just closes without saving.
     */
    @Override
    public void onBackPressed() {
        try {
            collectInput();
            PersonalDialogs.confirmExit(this, personalMessage, this::save);
        } catch (Exception ignored) {
            finish();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_date_time, R.id.sb_submit,
            R.id.tv_updateToAlarmCount, R.id.tv_hasUpdateToMibeTix, R.id.iv_choose_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_date_time:
                new CustomCalendarDialog(this).setOnSelectListener(this::onDateChosen).show();
                break;
            case R.id.sb_submit:
                save();
                break;
            case R.id.tv_updateToAlarmCount:
            case R.id.tv_hasUpdateToMibeTix:
                // Both toggles only flip their selected state; their values are read only when
                // collectInput runs.
                view.setSelected(!view.isSelected());
                break;
            case R.id.iv_choose_name:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.show();
                }
                break;
        }
    }

    /**
     * Siblings of the passed classification, loaded by its parent id in onCreate.
     */
    private ArrayList<PersonalClassification> classifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yj_personal_anniversary);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        tipDialog = new TipDialog(this);
        tipDialog.setCanceledOnTouchOutside(false);
        personalMessage = (PersonalMessage) intent.getSerializableExtra("personalMessage");

        draft = (DraftBox) getIntent().getSerializableExtra("draft");
        // A draft takes priority over the passed message. Otherwise a message with a positive id
        // is reloaded from the database so the form shows the stored data. One of the two must be
        // present, because personalMessage is read below.
        if (draft != null) {
            personalMessage = new Gson().fromJson(draft.getCacheData(), PersonalMessage.class);
        } else if (personalMessage != null && personalMessage.getId() > 0) {
            personalMessage = PersonalRecordDao.queryMessageById(personalMessage.getId());
        }

        classification = (PersonalClassification) intent.getSerializableExtra("personalClassification");
        classifications = PersonalRecordDao.queryClassificationsByParentId(classification.getParentId());
        // Id 0 means an unsaved message, so the form adds; any other id means it edits.
        mode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;

        // If the JSON yields nothing, an empty anniversary is used so fillFields still has an
        // object.
        anniversary = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), PersonalAnniversary.class);
        if (anniversary == null) anniversary = new PersonalAnniversary();

        fillFields();
        initPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the name popup once, 800 ms after a resume, posted through mEtName.
        if (!popupShown) mEtName.postDelayed(showPopupTask, 800L);
    }

    @Override
    protected void onPause() {
        // Cancels a pending popup if the screen pauses within the 800 ms, so the popup is posted
        // again on the next resume.
        mEtName.removeCallbacks(showPopupTask);
        super.onPause();
    }

    private void save() {
        try {
            collectInput();
            PersonalDialogs.persistMessage(mode, personalMessage, this::discard);

            // Code 3 is the event YjPersonalActivity handles by rebuilding its list.
            EventBus.getDefault().post(new TagHolder(3));
            tipDialog.showMessageFor("保存成功", 2, 1500L);
            tipDialog.setOnDismissListener(this::finishAfterDismiss);

        } catch (Exception e) {
            // Validation errors from collectInput and any exception thrown while persisting end
            // here. The message shows for 4 seconds and the screen stays open.
            tipDialog.showMessageFor(e.getMessage(), 3, 4000L);
        }
    }

    private void showPopup() {
        popupShown = true;
        popupWindow.show();
    }

    /**
     * All three extras are put even when null, and onCreate reads them back by these same keys.
     */
    public static void start(FragmentActivity activity, PersonalMessage personalMessage, DraftBox draft, PersonalClassification classification) {
        Intent intent = new Intent(activity, YjPersonalAnniversaryActivity.class);
        intent.putExtra("personalMessage", personalMessage);
        intent.putExtra("draft", draft);
        intent.putExtra("personalClassification", classification);
        activity.startActivity(intent);
    }
}
