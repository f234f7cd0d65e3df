/*
 * Edits one login-account entry, plus an optional QR-code image and gesture image, and saves it as
 * a PersonalMessage whose message JSON holds a PersonalLoginAccount. onCreate loads the message
 * from a draft, the database or the intent, and picks ADD or EDIT from its id. It then fills the
 * form and builds a pick list from the classifications that share the given classification's
 * parent. Images arrive as EventBus events: compressed album images can become the QR-code
 * resource, and a code-5 TagHolder from the gesture screen becomes the gesture resource.
 * saveAccount and onBackPressed both go through fillPersonalMessage, which validates the form and
 * copies it back.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import app.personal.util.Keep;
import app.personal.util.PersonalDialogs;

import app.database.dao.PersonalRecordDao;
import app.db.query.AuntRecordDao;
import app.draftbox.DraftBox;
import app.paging.PagedList;
import app.tag.TagHolder;
import app.util.GsonUtil;
import compress.ImageCompressor2;
import model.AlbumItem;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalLoginAccount;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Keep
public class YjPersonalLoginAccountDealActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.tv_encode_type)
    TextView mTvEncodeType;
    @BindView(R.id.et_website)
    EditText mEtWebsite;
    @BindView(R.id.et_phone_or_email)
    EditText mEtPhoneOrEmail;
    @BindView(R.id.et_question_answer)
    EditText mEtQuestionAnswer;
    @BindView(R.id.iv_qrcode_password)
    ImageView mIvQrcodePassword;
    @BindView(R.id.iv_delete_qcr)
    ImageView mIvDeleteQcr;
    @BindView(R.id.iv_gesture_password)
    ImageView mIvGesturePassword;
    @BindView(R.id.iv_delete_gesture)
    ImageView mIvDeleteGesture;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;
    /**
     * Taken from the intent. Its parent id selects the sibling list and gives the parent for a
     * newly created classification.
     */
    private PersonalClassification classification;
    private ArrayList<PersonalClassification> classifications;

    /**
     * Holds the titles of classifications in the same order, so an index into one list is valid in
     * the other.
     */
    private List<String> classificationNames;

    private ListPopupWindow encodeTypePopup;

    private ListPopupWindow classificationPopup;
    /**
     * Kept in a field so onPause can remove exactly this callback from mEtName's queue.
     */
    private final Runnable showClassificationPopupTask = this::showClassificationPopup;
    /**
     * Set only when the popup is actually shown, so the delayed auto-open happens at most once per
     * activity instance, even across several resumes.
     */
    private boolean classificationPopupShown;

    private EditMode editMode;
    private TipDialog tipDialog;
    private PersonalLoginAccount loginAccount;
    private PersonalMessage personalMessage;
    private DraftBox draft;

    /**
     * Null means there is no image of that kind, and fillPersonalMessage adds only the non-null
     * ones. The QR code carries detail id -1 and the gesture carries -2.
     */
    private PersonalResource qrcodeResource;
    private PersonalResource gestureResource;

    /**
     * A validation error is shown as its own message for 4000 ms, and nothing is persisted. On
     * success the message goes to PersonalDialogs.persistMessage with discardDraft as its
     * callback. Dismissing the success dialog posts events and finishes.
     */
    private void saveAccount() {
        try {
            fillPersonalMessage();
            PersonalDialogs.persistMessage(editMode, personalMessage, () -> discardDraft());
            tipDialog.showMessageFor("保存成功", 2, 1500);
            tipDialog.setOnDismissListener(di -> onSaveDialogDismissed(di));
        } catch (Exception e) {
            tipDialog.showMessageFor(e.getMessage(), 4, 4000);
        }
    }

    /**
     * All three required checks run before any field is written, so a thrown error leaves
     * loginAccount and personalMessage unchanged. Name, account and password are required; the
     * other fields may be empty.
     */
    private void fillPersonalMessage() throws Exception {

        String name = mEtName.getText().toString().trim();
        String account = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        String encodeType = mTvEncodeType.getText().toString().trim();

        String phoneOrEmail = mEtPhoneOrEmail.getText().toString().trim();
        String questionAnswerStr = mEtQuestionAnswer.getText().toString().trim();



        if (TextUtils.isEmpty(name)) {
            throw new Exception("名称不能为空");
        }
        if (TextUtils.isEmpty(account)) {
            throw new Exception("账户不能为空");
        }
        if (TextUtils.isEmpty(password)) {
            throw new Exception("登录密码不能为空");
        }

        loginAccount.setName(name);
        loginAccount.setAccount(account);
        loginAccount.setPassword(password);
        loginAccount.setEncodeType(encodeType);
        loginAccount.setWebsite(mEtWebsite.getText().toString().trim());
        loginAccount.setPhoneOrEmail(phoneOrEmail);
        loginAccount.setQuestionAnswerStr(questionAnswerStr);

        // The account is stored as JSON inside the message, and the update flag is reset to 0 on
        // every fill.
        personalMessage.setMessageJson(GsonUtil.toJson2(loginAccount));
        personalMessage.setHasUpdateToMibeTix(0);

        PersonalClassification personalClassification;
        // A name matching an existing title reuses that classification. Any other name creates a
        // new one under the same parent with the default icon. The id and server id below come
        // from the chosen classification.
        if (!classificationNames.contains(name)) {
            personalClassification = new PersonalClassification(name, "dengluzhanghao_other.png", classification.getParentId(), classification.getParentTitle(), 0);
        } else {
            // With titles ["Mail", "Bank"] and the name "Bank", indexOf gives 1 and
            // classifications.get(1) is reused.
            int position = classificationNames.indexOf(name);
            personalClassification = classifications.get(position);
        }

        personalMessage.setPersonalClassificationId(personalClassification.getId());
        personalMessage.setPersonalClassificationServerId(personalClassification.getServerId());
        personalMessage.setPersonalClassification(personalClassification);

        // The list is cleared and rebuilt from the two fields, so a deleted image drops out of the
        // message and at most two resources remain.
        List<PersonalResource> personalResources = personalMessage.getPersonalResources();
        personalResources.clear();

        if (qrcodeResource != null) {
            personalResources.add(qrcodeResource);
        }
        if (gestureResource != null) {
            personalResources.add(gestureResource);
        }
    }

    /**
     * Runs on the first tap of the encoding field, and the popup is reused after that. 3*48 and
     * 5*48 dp give a 144 by 240 dp list aligned to the field's end. A selection writes its string
     * into mTvEncodeType, which fillPersonalMessage reads back.
     */
    private void showEncodeTypePopup() {
        String[] enCodingTypes = {"WEP", "WPA/WPA2/FTPSK", "802.1", "WAP1", "PSK", "CERT", };
        List<String> enCodingTypeList = Arrays.asList(enCodingTypes);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, enCodingTypeList);
        encodeTypePopup = new ListPopupWindow(this);
        encodeTypePopup.setAdapter(arrayAdapter);
        encodeTypePopup.setWidth(DensityUtil.dpToPx(getApplicationContext(), 3 * 48));
        encodeTypePopup.setHeight(DensityUtil.dpToPx(getApplicationContext(), 5 * 48));
        encodeTypePopup.setModal(true); // 触摸其他地方是否隐藏弹出列表框
        encodeTypePopup.setOnItemClickListener((parent, view, position, id) -> onEncodeTypeSelected(enCodingTypeList, parent, view, position, id));
        encodeTypePopup.setAnchorView(mTvEncodeType);
        encodeTypePopup.setDropDownGravity(Gravity.END); // 与mTvEncodeType的右侧对齐
    }

    /**
     * Must run before fillPersonalMessage or onItemClick, since both read classificationNames;
     * onCreate calls it last. ArrayAdapter shows each classification through its toString.
     */
    private void initClassificationPopup() {
        classificationNames = new ArrayList<>();
        for (PersonalClassification classification1 : classifications) {
            classificationNames.add(classification1.getTitle());
        }

        ArrayAdapter<PersonalClassification> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, classifications);
        classificationPopup = new ListPopupWindow(this);
        classificationPopup.setAdapter(arrayAdapter);
        classificationPopup.setWidth(DensityUtil.dpToPx(getApplicationContext(), 3 * 48));
        classificationPopup.setHeight(DensityUtil.dpToPx(getApplicationContext(), 5 * 48));
        classificationPopup.setModal(true); // 触摸其他地方是否隐藏弹出列表框
        classificationPopup.setOnItemClickListener(this);
        classificationPopup.setAnchorView(mEtName);
        classificationPopup.setDropDownGravity(Gravity.END); // 与mEtName的右侧对齐
    }

    private void discardDraft() {
        // 如果是从草稿箱编辑，则从草稿箱中删除草稿
        if (draft != null) {
            draft.delete();
        }
        else if (editMode == EditMode.EDIT && personalMessage != null && personalMessage.getId() > 0) {
            AuntRecordDao.deleteByPair(3, personalMessage.getId());
        }
    }

    /**
     * Posts code 3, then code 1, before finishing. This screen's own onDrawerEvent ignores both,
     * since it reacts only to code 5.
     */
    private void onSaveDialogDismissed(DialogInterface dialog) {
        EventBus.getDefault().post(new TagHolder(3));
        EventBus.getDefault().post(new TagHolder(1));
        finish();
    }

    private void onEncodeTypeSelected(List<String> enCodingTypeList, AdapterView<?> parent, View view, int position, long id) {
        mTvEncodeType.setText(enCodingTypeList.get(position));
        encodeTypePopup.dismiss();
    }

    /**
     * A failed compression completes empty, so that image is skipped with a toast.
     */
    private static <T> Observable<T> emptyOnError(Throwable e) {
        Toast.makeText(App.getContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
        return Observable.empty();
    }

    private void onQrcodeImageReady(PagedList result, File file) {
        // Only a PagedList whose total is exactly 1851 sets the QR-code resource. Other album
        // results still compress their images but leave the form unchanged.
        if (result.getTotal() == 1851) {
            qrcodeResource = PersonalResource.fromFilenameInDetail(file.getName(), -1);
            PersonalDialogs.loadResourceImage(mIvQrcodePassword, mIvDeleteQcr, qrcodeResource);
        }
    }


    private void showClassificationPopup() {
        classificationPopupShown = true;
        classificationPopup.show();
    }

    /**
     * Splits the resources by detail id: -1 becomes the QR code and -2 the gesture. Other ids are
     * ignored, and with duplicates the last one wins. Both images are loaded even when their
     * resource is null.
     */
    private void bindFormFields() {

        mTvTitle.setText(editMode == EditMode.ADD ? "添加登录账号" : "编辑登录账号");

        mEtName.setText(loginAccount.getName());
        mEtAccount.setText(loginAccount.getAccount());
        mEtPassword.setText(loginAccount.getPassword());
        mTvEncodeType.setText(loginAccount.getEncodeType());
        mEtWebsite.setText(loginAccount.getWebsite());
        mEtPhoneOrEmail.setText(loginAccount.getPhoneOrEmail());
        mEtQuestionAnswer.setText(loginAccount.getQuestionAnswerStr());

        for (PersonalResource resource : personalMessage.getPersonalResources()) {
            if (resource.getPersonalChildDetailId() == -1L) {
                qrcodeResource = resource;
            } else if (resource.getPersonalChildDetailId() == -2L) {
                gestureResource = resource;
            }
        }

        PersonalDialogs.loadResourceImage(mIvQrcodePassword, mIvDeleteQcr, qrcodeResource);
        PersonalDialogs.loadResourceImage(mIvGesturePassword, mIvDeleteGesture, gestureResource);

    }

    public static void start(FragmentActivity activity, PersonalMessage message, PersonalClassification classification) {
        Intent intent = new Intent(activity, YjPersonalLoginAccountDealActivity.class);
        intent.putExtra("personalMessage", message);
        intent.putExtra("personalClassification", classification);
        activity.startActivity(intent);
    }

    /**
     * The draft's cached JSON replaces the message in onCreate, and a later save deletes the draft
     * through discardDraft.
     */
    public static void startFromDraft(FragmentActivity activity, DraftBox draft, PersonalClassification classification) {
        Intent intent = new Intent(activity, YjPersonalLoginAccountDealActivity.class);
        intent.putExtra("draft", draft);
        intent.putExtra("personalClassification", classification);
        activity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList result) {
        List<AlbumItem> albumItems = result.getItems();
        for (AlbumItem albumItem : albumItems) {
            File sourceFile = albumItem.getFile();
            if (sourceFile == null || !sourceFile.exists()) {
                continue;
            }
            if (FileUtils.isImage(sourceFile.getAbsolutePath())) {
                // 压缩该图片
                String destPath = FileUtils.createResourcePath(".jpg");
                ImageCompressor2.with(App.getContext())
                                .load(sourceFile)
                                .setTargetFile(new File(destPath))
                                .setQuality(3)
                                .compress()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(e -> emptyOnError(e))
                                .subscribe(compressedFile -> onQrcodeImageReady(result, compressedFile));
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            fillPersonalMessage();
            // A complete form leads to confirmExit with saveAccount as its save action. If a
            // required field is empty, the thrown error closes the screen without asking.
            PersonalDialogs.confirmExit(this, personalMessage, () -> saveAccount());
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yj_personal_login_account_deal);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();

        tipDialog = new TipDialog(this);
        tipDialog.setCanceledOnTouchOutside(false);

        personalMessage = (PersonalMessage) intent.getSerializableExtra("personalMessage");
        draft = (DraftBox) intent.getSerializableExtra("draft");
        // A draft takes priority: its cached JSON replaces the intent's message. Otherwise a
        // message with a positive id is reloaded from the database, so the form shows stored
        // values rather than the serialized copy.
        if (draft != null) {
            personalMessage = new Gson().fromJson(draft.getCacheData(), PersonalMessage.class);
        } else if (personalMessage != null && personalMessage.getId() > 0) {
            personalMessage = PersonalRecordDao.queryMessageById(personalMessage.getId());
        }

        classification = (PersonalClassification) intent.getSerializableExtra("personalClassification");
        // Both the classification extra and a message must be present, since each is dereferenced
        // here without a null check.
        classifications = PersonalRecordDao.queryClassificationsByParentId(classification.getParentId());

        // Id 0 means an unsaved message (ADD). Any other id means EDIT, including a draft of a
        // saved message.
        editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;

        loginAccount = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), PersonalLoginAccount.class);
        // If the JSON yields no account, an empty one is used, so the form binds blank fields.
        if (loginAccount == null) {
            loginAccount = new PersonalLoginAccount();
        }
        bindFormFields();
        initClassificationPopup();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so events reach this screen only while it
        // exists.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerEvent(TagHolder event) {
        if (event.code == 5) {
            // The data is the bare file name sent by the gesture screen. Detail id -2 tags it as
            // the gesture image, replacing any earlier one.
            gestureResource = PersonalResource.fromFilenameInDetail((String) event.data, -2);
            PersonalDialogs.loadResourceImage(mIvGesturePassword, mIvDeleteGesture, gestureResource);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen title fills the name field, so fillPersonalMessage later finds it in
        // classificationNames and reuses that classification.
        mEtName.setText(classificationNames.get(position));
        if (classificationPopup.isShowing()) {
            classificationPopup.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the classification list once, 800 ms after a resume.
        if (!classificationPopupShown) mEtName.postDelayed(showClassificationPopupTask, 800);
    }

    @Override
    protected void onPause() {
        // Removing the pending task stops the popup from opening after the screen has left the
        // foreground.
        mEtName.removeCallbacks(showClassificationPopupTask);
        super.onPause();
    }

    @OnClick({
              R.id.iv_back,
              R.id.tv_encode_type,
              R.id.iv_choose_name,
              R.id.iv_qrcode_password,
              R.id.iv_delete_qcr,
              R.id.iv_delete_gesture,
              R.id.iv_gesture_password,
              R.id.sb_submit, })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_encode_type:
                if (encodeTypePopup == null) {
                    showEncodeTypePopup();
                }
                encodeTypePopup.show();
                break;
            case R.id.iv_choose_name:
                if (classificationPopup.isShowing()) {
                    classificationPopup.dismiss();
                } else {
                    classificationPopup.show();
                }
                break;
            case R.id.iv_qrcode_password:
                // This branch only launches a single-choice picker limited to one item. The form
                // changes only when onAlbumMultiChooseCallBack receives a matching PagedList.
                boolean chooseImage = true, chooseVideo = true, isAllowCapture = true;
                boolean isAllowCrop = false, showPreview = false;
                new AlbumMultiChooseActivity.Builder(YjPersonalLoginAccountDealActivity.this).setMaxCount(1)
                                                                                             .setSingleChoice(true)
                                                                                             .setShowImages(chooseImage)
                                                                                             .setShowVideos(chooseVideo)
                                                                                             .setAllowCamera(isAllowCapture)
                                                                                             .setAllowCrop(isAllowCrop)
                                                                                             .setMaterialEnabled(true)
                                                                                             .setAllowPreview(showPreview)
                                                                                             .launch();
                break;
            case R.id.iv_delete_qcr:
                // Nulling the field is enough to drop the image on save, because
                // fillPersonalMessage rebuilds the resource list from it. The placeholder icon and
                // the hidden delete button show the empty state.
                qrcodeResource = null;
                mIvQrcodePassword.setImageResource(R.drawable.ic_choose_image);
                mIvDeleteQcr.setVisibility(View.GONE);
                break;
            case R.id.iv_delete_gesture:
                gestureResource = null;
                mIvGesturePassword.setImageResource(R.drawable.ic_insert_password);
                mIvDeleteGesture.setVisibility(View.GONE);
                break;
            case R.id.iv_gesture_password:
                // The drawn pattern comes back as the code-5 event handled in onDrawerEvent.
                YjPersonalGestureLockActivity.start(this);
                break;
            case R.id.sb_submit:
                saveAccount();
                break;
        }
    }

}
