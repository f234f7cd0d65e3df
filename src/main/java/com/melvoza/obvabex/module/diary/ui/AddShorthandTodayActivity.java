/*
 * Screen for appending quick-note rows to today's shorthand diary entry. It loads today's
 * shorthand diary or creates one, then presets a row marker from its stored type: bullet, number,
 * time or none. It keeps editTexts and typeViews as parallel lists whose index i matches the i-th
 * row in mLlTagContainer. Saving turns the non-empty rows into HTML and plain text and appends
 * them to the diary. It then takes the diary books from the diary itself, from an id list
 * remembered in preferences, or from a picker dialog. Finally it inserts or updates the diary,
 * hands it to DataOperateIntentService through WeakReferenceCache, posts it on EventBus and
 * finishes. Voice input, after the microphone permission is granted, appends the recognised text
 * to the focused row.
 */
package com.melvoza.obvabex.module.diary.ui;

import app.util.DateUtils3;
import app.util.GsonUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import network.NetworkUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.dialog.SpeechRecognizerDialog;
import com.melvoza.obvabex.dialog.VoiceRecordDialog;
import com.melvoza.obvabex.module.welrarex.fragment.MoveDiaryToWelraRexDialogFragment;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.net.LocationUtil;
import com.melvoza.obvabex.utils.resource.FileUtils;
import app.ui2.KeyboardUtils;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;

import org.greenrobot.eventbus.EventBus;

import app.prefs.PrefsHelper;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.dao.WelraRexDao;
import app.database.dao.DiaryDao;
import app.almanac.PermissionHelper;
import feature.AudioFeatureSwitch;

/**
 * 快记写作页面
 */
public class AddShorthandTodayActivity extends AppCompatActivity {

    @BindView(R.id.v_empty)                 View mVEmpty;
    @BindView(R.id.iv_type_disorder)        ImageView mIvTypeDisorder;
    @BindView(R.id.iv_type_order)           ImageView mIvTypeOrder;
    @BindView(R.id.iv_type_clock)           ImageView mIvTypeClock;
    @BindView(R.id.btn_recorder)            AppCompatButton mBtnRecorder;
    @BindView(R.id.btn_save)                AppCompatButton mBtnSave;
    @BindView(R.id.ll_tag_container)        LinearLayout mLlTagContainer;
    @BindView(R.id.iv_type_empty)           ImageView mIvTypeEmpty;

    /**
     * Null until the first type icon click. initDiary sets it through performClick, and addTagRow
     * reads its id to choose the marker for each new row.
     */
    private View selectedTypeView;//当前选中的标签类型

    /**
     * Index i here and index i in typeViews always describe the same row. TagKeyListener removes
     * from both lists together to keep them aligned.
     */
    private ArrayList<EditText> editTexts = new ArrayList<>();//编辑的Text
    private ArrayList<TextView> typeViews = new ArrayList<>();//编辑的类型

    /**
     * Read from the launch intent before initDiary runs, because initDiary copies it onto the
     * diary.
     */
    private int position;
    private Diary diary;

    /**
     * Deep copy taken before any change in this screen, sent as the old state when an existing
     * synced diary is updated.
     */
    private Diary originalDiary; //原始日记

    /**
     * The caller's list position travels in the extras and ends up as the diary's list position.
     */
    public static void start(FragmentActivity context, int diaryId, int position) {
        Intent starter = new Intent(context, AddShorthandTodayActivity.class);
        starter.putExtra("diaryId", diaryId);
        starter.putExtra("position", position);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shorthand_today);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);

        // Must be read before initDiary, which stores it on the diary.
        position = getIntent().getIntExtra("position", 0);

        mIvTypeClock.setOnClickListener(typeClickListener);
        mIvTypeOrder.setOnClickListener(typeClickListener);
        mIvTypeDisorder.setOnClickListener(typeClickListener);
        mIvTypeEmpty.setOnClickListener(typeClickListener);

        //初始化Diary,并设置标签
        initDiary();
        //添加编辑标签
        addTagRow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationUtil.getInstance(getApplicationContext()).destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Moves the selection highlight to the tapped icon, then rewrites the marker of the focused
     * row only. For example, with row 2 focused and the clock tapped at 09:05, row 2 shows
     * "09:05". If no row has focus, as during initDiary before any row exists, only the selection
     * changes. The new selection also becomes the default marker for rows added later.
     */
    View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (selectedTypeView != null) selectedTypeView.setSelected(false);
            selectedTypeView = v;
            selectedTypeView.setSelected(true);
            for (int i = 0; i < editTexts.size(); i++) {
                EditText editText = editTexts.get(i);
                if (editText.hasFocus()) {
                    TextView tvType = typeViews.get(i);
                    switch (selectedTypeView.getId()) {
                        case R.id.iv_type_clock://时间
                            tvType.setText(DateUtils3.formatMillis("HH:mm", System.currentTimeMillis()));
                            break;
                        case R.id.iv_type_order://有序
                            tvType.setText("1.");
                            break;
                        case R.id.iv_type_disorder://无序
                            tvType.setText("•");
                            break;
                        case R.id.iv_type_empty://无
                            tvType.setText("");
                            break;
                    }
                    // Only the first focused row is changed, and the loop stops there.
                    return;
                }
            }
        }
    };

    @OnClick({R.id.v_empty, R.id.btn_recorder,R.id.btn_save, R.id.v_request_focus})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.v_empty:
                onBackPressed();
                break;
            case R.id.btn_recorder:
                requestRecordPermission();
                break;
            case R.id.btn_save:
                saveShorthand();
                break;
            case R.id.v_request_focus:
                // Tapping the focus area only raises the keyboard when it is hidden, and only for
                // the row that already has focus.
                if(!KeyboardUtils.isSoftInputShowing(this)){
                    for (int i = 0; i < editTexts.size(); i++) {
                        EditText editText = editTexts.get(i);
                        if (editText.hasFocus()) {
                            KeyboardUtils.showKeyboard(editText, getApplicationContext());
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 保存速记
     */
    private void saveShorthand(){
        // Each non-empty row becomes HTML plus a text line, chosen by its marker. An empty marker
        // gives a plain paragraph and type 2. A bullet gives a list item and type 0. Any other
        // marker, a number or a time, is prefixed to a paragraph and gives type 1. Row text is
        // HTML-encoded but the marker is not. The shorthand type ends up as that of the last
        // non-empty row. For example, rows ("•","milk") and ("10:30","call") give text
        // "milk\n10:30  call\n" and type 1.
        String webHtml = "";// 网页html
        String textStr = "";// txt格式
        // 1、遍历编辑内容,处理编辑内容
        for (int i = 0; i < editTexts.size(); i++) {
            EditText editText = editTexts.get(i);
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                TextView tvType = typeViews.get(i);
                String type = tvType.getText().toString();
                if (TextUtils.isEmpty(type)) {
                    webHtml += "<p style=\"margin-left:10px;\">" + TextUtils.htmlEncode(text) + "</p>\n";
                    // With an empty marker this still adds two leading spaces, so "note" becomes "
                    // note".
                    textStr += type + "  " + text;
                    diary.setShorthandType((byte)2);
                }else if("•".equals(type)){
                    webHtml += "<ul style=\"margin-left:0px;\"><li>" + TextUtils.htmlEncode(text) + "</li></ul>";
                    textStr += text;
                    diary.setShorthandType((byte)0);
                } else {
                    diary.setShorthandType((byte)1);
                    webHtml += "<p style=\"margin-left:10px;\">" + type + "  " + TextUtils.htmlEncode(text) + "</p>\n";
                    textStr += type + "  " + text;
                }
                textStr += "\n";
            }
        }
        // 2、 遍历完成,判断网页html是否为空
        if (TextUtils.isEmpty(webHtml)) {
            // When every row is empty nothing is saved and the screen stays open.
            ToastUtils.showShort("内容不能为空");
        } else { // 若内容不为空，判断日记是否已有日记簿
            // Books already on the diary are reused without asking again.
            if (diary.getDiaryBooks() != null) {
                saveDiary(webHtml, textStr);
            } else {
                // Reads the JSON id list that onBooksSelected wrote on an earlier save. Ids that
                // no longer resolve to a book are dropped, and if none remain the picker opens
                // instead.
                String lastBookId = PrefsHelper.getStringOrLegacy(getApplicationContext(), "last_save_shorthand_book_id", "");
                Gson gson = new Gson();
                try {
                    List<Integer> list = gson.fromJson(lastBookId, new TypeToken<List<Integer>>() {
                    }.getType());
                    List<WelraRex> selectDiaryBooks = new ArrayList<>();
                    for (int id : list) {
                        WelraRex welraRex = new WelraRexDao().getBookById(id);
                        if (null != welraRex) {
                            selectDiaryBooks.add(welraRex);
                        }
                    }
                    if (selectDiaryBooks.size() <= 0) {
                        showMoveToBookDialog(webHtml, textStr);
                    } else {
                        diary.setDiaryBooks(selectDiaryBooks);
                        saveDiary(webHtml, textStr);
                    }
                } catch (Exception e) {
                    // If the stored value cannot be parsed, or reading it throws for any other
                    // reason, the user picks the books instead.
                    showMoveToBookDialog(webHtml, textStr);
                }
            }
        }
    }

    /**
     * 显示移入日记簿对话框
     *
     * @param webHtml 网页html
     * @param textStr txt格式
     */
    private void showMoveToBookDialog(final String webHtml, final String textStr) {
        // Multi-select picker preselected with the diary's current books. The HTML and text built
        // at save time are captured and passed through to onBooksSelected.
        MoveDiaryToWelraRexDialogFragment.newInstance()
                .setMultiSelect(true)
                .setSelectedBooks(diary.getDiaryBooks())
                .setSelectionListener(diaryBooks -> {
                    onBooksSelected(webHtml, textStr, diaryBooks);
                })
                .show(getSupportFragmentManager(), "MoveDiaryToWelraRexDialogFragment");
    }


    @SuppressLint("CheckResult")
    private void requestRecordPermission(){
        // Asks for the microphone permission and shows the given explanation and tip resources
        // first. The result goes to onPermissionResult.
        PermissionHelper.getInstance().requestFromActivity(this, true, false, true, "去授权",
                new String[]{android.Manifest.permission.RECORD_AUDIO},
                new PermissionBeforeTipDialog.PermissionBean[]{new PermissionBeforeTipDialog.PermissionBean(
                        getString(R.string.permission_audio_record_name),
                        getString(R.string.permission_audio_record_desc),
                        R.drawable.ic_record_audio_permission)},
                getString(R.string.permission_audio_record_tip),
                R.drawable.ic_record_audio_permission,  s -> {
                    onPermissionResult(s);
                });
    }

    /**
     * 权限申请返回
     * @param permission
     */
    private void onPermissionResult(Permission permission) {
        // A denied permission does nothing. When granted, a network connection plus the audio
        // feature switch leads to the privacy dialog, whose accept action opens the speech
        // recognizer. Otherwise the local recording dialog opens with a new PCM path. Both routes
        // deliver their text to insertPickedText.
        if (permission.granted) {
            // 是
            if (NetworkUtils.isNetworkAvailable(this) && AudioFeatureSwitch.isEnabled()) {
                // 显示使用规约对话框
                PrivacyDialog.showPrivacyDialog(this, () -> showPhotoDialog(), AddShorthandTodayActivity::emptyCallback);
            } else {
                // 无网络还是离线识别
                VoiceRecordDialog voiceRecordDialog = VoiceRecordDialog.createWithAudioSource(this,
                        R.style.dialogTransparent, FileUtils.createPcmPath());
                voiceRecordDialog.setOnRecordListener(this::insertPickedText);
                voiceRecordDialog.show();
            }
        }
    }

    /**
     * No-op decline action for the privacy dialog; it returns Unit because the dialog expects a
     * Unit-returning callback.
     */
    private static Unit emptyCallback() {
        return Unit.INSTANCE;
    }

    /**
     * Opens the speech recognizer dialog with a fresh PCM file path. It returns Unit so it can
     * serve as the privacy dialog's accept callback.
     */
    private Unit showPhotoDialog() {
        SpeechRecognizerDialog dialog = SpeechRecognizerDialog.newInstance(this,
                R.style.dialogTransparent, FileUtils.createPcmPath());
        dialog.setResultCallback(this::insertPickedText);
        dialog.show();
        return Unit.INSTANCE;
    }

    /**
     * 插入拾音的文本
     * @param audioFile
     * @param time
     * @param pickedText
     */
    private void insertPickedText(File audioFile, int time, String pickedText) {
        // Empty recognition results are ignored.
        if (TextUtils.isEmpty(pickedText)) {
            return;
        }
        // Text goes to the focused row, followed by a newline, and a fresh row is added, which
        // then takes focus. If no row has focus the text is dropped.
        for (int i = 0; i < editTexts.size(); i++) {
            EditText editText = editTexts.get(i);
            if (editText.hasFocus()) {
                editText.setText(editText.getText() + pickedText + "\n");
                addTagRow();
                break;
            }
        }
    }

    /**
     * 初始化日记
     */
    private void initDiary() {
        // A missing diary is created with shorthand flag 1 and type 0, so a new note starts with
        // bullets.
        diary = new DiaryDao().getTodayShorthand();//从数据库取当日最新日记,如果没有则新增diary
        // 判断diary是否存在
        if (diary == null) {
            diary = new Diary();
            diary.setState(2);
            diary.setIsShorthand((byte) 1);
            diary.setShorthandType((byte) 0);
            diary.setStencil(100);
        }
        // Copied before the list position is set and before content is appended, so the copy keeps
        // the stored state.
        originalDiary = (Diary) Diary.deepCopy(diary);//深度复制原对象
        diary.setListPosition(position);
        // 根据日记设置无序  时间  空的标签
        if (diary.getShorthandType() == 0) {
            mIvTypeDisorder.performClick();
        } else if (diary.getShorthandType() == 1) {
            mIvTypeClock.performClick();
        } else if (diary.getShorthandType() == 2){
            mIvTypeEmpty.performClick();
        }
    }

    /**
     * 添加标签
     */
    private void addTagRow() {
        // 使用 inflate方法加载出标签布局
        LinearLayout llTag = (LinearLayout)
                LayoutInflater.from(this).inflate(R.layout.item_add_shorthand_today_tag, null, false);
        // The new row gets its marker from the selected type, using the same mapping as
        // typeClickListener. The numbered marker is always "1." and is not incremented.
        EditText editText = llTag.findViewById(R.id.et_content);
        TextView tvType = llTag.findViewById(R.id.tv_type);
        //根据选中的类型设置标签
        switch (selectedTypeView.getId()) {
            case R.id.iv_type_disorder://无序
                tvType.setText("•");
                break;
            case R.id.iv_type_order://有序
                tvType.setText("1.");
                break;
            case R.id.iv_type_clock://时间
                tvType.setText(DateUtils3.formatMillis("HH:mm", System.currentTimeMillis()));
                break;
            case R.id.iv_type_empty://无
                tvType.setText("");
                break;
        }

        // 绑定点击事件  --> 添加输入标签
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, or an Enter key-down event all count as "next line".
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() ==
                                KeyEvent.ACTION_DOWN) {
                    //首先判断是否光标是否在尾部,若不是则不添加
                    int selectionStart = editText.getSelectionStart();
                    // A new row is added only when the cursor is at the end or there is no
                    // selection. For "milk", a cursor at 4 adds a row but a cursor at 2 does not.
                    // Returning false keeps the editor's default handling.
                    if (selectionStart < 0 || selectionStart >= editText.length()) {//不在中间
                        addTagRow();
                    }
                }
                return false;
            }
        });

        // Appended to both lists and to the container in the same step, so the indices stay
        // aligned.
        editTexts.add(editText);
        typeViews.add(tvType);
        mLlTagContainer.addView(llTag);

        // 绑定按钮事件  -->  删除输入标签
        editText.setOnKeyListener(new TagKeyListener(mLlTagContainer, llTag, editText, tvType));
        // The newest row takes focus, making it the target for type clicks and voice text.
        editText.requestFocus();
    }

    /**
     * 选中日记簿
     *
     * @param webHtml    网页html
     * @param textStr    txt格式
     * @param books 日记簿
     */
    private void onBooksSelected(String webHtml, String textStr, List<WelraRex> books) {
        // Remembers the chosen book ids as a JSON list for the next save; books 3 and 7 are stored
        // as [3,7].
        List<Integer> ids = new ArrayList<>();
        for (WelraRex book : books) {
            ids.add(book.getId());
        }
        PrefsHelper.putStringLegacy(getApplicationContext(), "last_save_shorthand_book_id", GsonUtil.toJson2(ids));
        diary.setDiaryBooks(books);
        saveDiary(webHtml, textStr);
    }

    /**
     * 保存日记
     *
     * @param webHtml 网页html
     * @param textStr txt格式
     */
    private void saveDiary(String webHtml, String textStr) {
        // New content is appended to the diary's existing content, with null treated as empty.
        // Existing text "a\n" plus new "b\n" gives "a\nb\n".
        String diaryWebHtml = diary.getWebHtmlContent();
        String diaryText = diary.getTextContent();
        if (diaryText == null) {
            diaryText = "";
        }
        diaryWebHtml = (diaryWebHtml == null ? "" : diaryWebHtml) + webHtml;
        diaryText += textStr;

        diary.setWebHtmlContent(diaryWebHtml);
        diary.setTextContent(diaryText);
        DiaryDao diaryDao = new DiaryDao();
        // 判断日记是否已存在 :
        if (diary.getDiaryId() > 0) {// 更新
            diaryDao.update(diary);
            if (diary.getSID() > 0) {
                WeakReferenceCache.getInstance().put("curDiary", diary);
                WeakReferenceCache.getInstance().put("oldDiary", originalDiary);

                DataOperateIntentService.startDiaryUpdate(getApplicationContext());

            } else {
                WeakReferenceCache.getInstance().put("addDiary", diary);

                DataOperateIntentService.startDiaryAdd(getApplicationContext());
            }
            onDiarySaved(diary, false);
        } else {
            // The id returned by insert is written back before the diary is cached, so the queued
            // add job sees it.
            int diaryID = diaryDao.insert(diary);
            diary.setDiaryId(diaryID);

            WeakReferenceCache.getInstance().put("addDiary", diary);

            DataOperateIntentService.startDiaryAdd(getApplicationContext());

            onDiarySaved(diary, true);
        }
    }

    public void onDiarySaved(Diary diary, Boolean isNew) {
        // Listeners receive the saved diary before the screen closes.
        EventBus.getDefault().post(diary);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the keyboard, and a second one leaves. Tapping v_empty
        // follows the same path.
        if (KeyboardUtils.isSoftInputShowing(this)) {// 键盘弹出时先收起键盘
            KeyboardUtils.hideKeyboard(mVEmpty, getApplicationContext());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 标签监听类
     */
    public class TagKeyListener implements View.OnKeyListener {
        /**
         * When the delete key arrives on an empty row and more than one row remains, the row is
         * removed from the container and from both lists. Focus then moves to the last remaining
         * row, not necessarily the one above. Returning false lets the key keep its normal effect.
         */
        private LinearLayout container;
        private LinearLayout row;
        private EditText editText;
        private TextView typeView;

        public TagKeyListener(LinearLayout container, LinearLayout row, EditText editText, TextView typeView) {
            this.container = container;
            this.row = row;
            this.editText = editText;
            this.typeView = typeView;
        }

        //当按下删除键，且editText的事件内容又为空时，从集合中删除当前行
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL &&
                    TextUtils.isEmpty(editText.getText().toString()) && container.getChildCount() > 1) {
                container.removeView(row);
                editTexts.remove(editText);
                typeViews.remove(typeView);
                (editTexts.get(editTexts.size() - 1)).requestFocus();
            }
            return false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Page timing ends here and starts in onResume. The page name must match in both calls for
        // the statistics to pair.
        StatService.onPageEnd(this, "添加今日速记");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "添加今日速记");
    }
}
