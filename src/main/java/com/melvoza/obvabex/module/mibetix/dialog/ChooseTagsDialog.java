/*
 * Shows a full-height dialog where the user picks an income or expenditure tag and a book, and on
 * confirm posts a MibeTixSelectionEvent with both before closing. onCreate seeds the selection
 * from the newInstance arguments. onViewCreated wires views and adapters, then loadData fills the
 * tag list synchronously through MibeTixTagDao and the book list on an IO thread. Tapping the
 * create entry or long-pressing a tag opens AddOrModifyUserMibeTixTagDialog. Its
 * AddOrModifyTagEvent is received here while this dialog is started and triggers a full reload.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.mibetix.MibeTixBookSelectAdapter;
import app.mibetix.MibeTixTagAdapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixTag;

import reactive.RxUtils;
import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixTagDao;
import app.ui.SpaceItemDecoration;
import event.AddOrModifyTagEvent;
import event.MibeTixSelectionEvent;
import app.display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 快速记账选择标签弹窗
 * 1、新增自定义标签名称及图标
 * 2、修改、删除自定义标签名称及图标
 * 属性请求：见 layout_popup_choose_tags.xml
 * 全屏界面
 */
public class ChooseTagsDialog extends AppCompatDialogFragment {



    private MibeTixTagAdapter tagAdapter;

    private MibeTixBookSelectAdapter bookAdapter;

    /**
     * The current choice starts from the arguments, may be null, and is exactly what confirm
     * posts.
     */
    private MibeTixTag selectedTag;

    private MibeTixBook selectedBook;

    RecyclerView tagsRecyclerView;
    RadioButton incomeButton;
    RadioButton expenditureButton;
    RecyclerView bookRecyclerView;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.Theme_Design_Light_BottomSheetDialog){

            @Override
            protected void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                Window window = getWindow();
                // Width -1 is MATCH_PARENT. Height example: a 1920px screen with a 72px status bar
                // gives 1848px.
                if (window != null) {
                    // 宽度铺满，高度为屏幕高度减去状态栏高度
                    window.setLayout(-1,DisplayUtils.getScreenHeight(getContext())-DisplayUtils.getStatusBarHeight(getContext()));
                }
            }
        };
        /*
         * 当点击背景的时候dialog不被关闭
         * */
        dialog.setCanceledOnTouchOutside(false);
        // 去掉标题栏
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // 使对话框背景透明
        if (dialog.getWindow() != null) {
            // Replaces the theme's window background with a transparent one, so only the inflated
            // layout draws.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_popup_choose_tags,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids EventBus's error on registering twice; registration lasts from onStart
        // to onStop, and tag events posted outside that span are not received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        if (getView() == null) return;

        FrameLayout rootContent = (FrameLayout)getView().findViewById(R.id.root_content);
        LinearLayout contentPanel = (LinearLayout)getView().findViewById(R.id.contentPanel);
        incomeButton = (RadioButton)getView().findViewById(R.id.radio_btn_income);
        expenditureButton = (RadioButton)getView().findViewById(R.id.radio_btn_expenditure);
        tagsRecyclerView = (RecyclerView)getView().findViewById(R.id.choose_tags_list);
        bookRecyclerView = (RecyclerView)getView().findViewById(R.id.rv_fast_account_book_recycle);

        int width = DisplayUtils.getScreenWidth(getContext());
        int height = DisplayUtils.getScreenHeight(getContext());
        // The minimums equal the full screen size, while the window itself is the screen height
        // minus the status bar.
        rootContent.setMinimumWidth(width);
        rootContent.setMinimumHeight(height);

        tagAdapter = new MibeTixTagAdapter();
        bookAdapter = new MibeTixBookSelectAdapter();
        // Only the tag list offers a create entry; the book list hides its own.
        bookAdapter.setShowCreateItem(false);

        tagsRecyclerView.setAdapter(tagAdapter);
        bookRecyclerView.setAdapter(bookAdapter);

        tagAdapter.setOnItemClickListener(this::onTagClicked);

        tagAdapter.setOnItemLongClickListener(this::onTagLongClicked);

        // Both radios share one handler, which reloads tags only for the button that becomes
        // checked.
        incomeButton.setOnCheckedChangeListener(this::onCheckedChanged);
        expenditureButton.setOnCheckedChangeListener(this::onCheckedChanged);

        int itemDecorationSpacing = DisplayUtils.dp2px(getContext(),10.0f);
        bookRecyclerView.addItemDecoration(new SpaceItemDecoration(itemDecorationSpacing));

        bookAdapter.setOnItemClickListener(this::onBookSelected);
        getView().findViewById(R.id.choose_tags_close).setOnClickListener(this::onCloseClicked);
        getView().findViewById(R.id.button1).setOnClickListener(this::onConfirmClicked);
    }

    /**
     * A selected tag decides which type is shown, so a reload after an add or edit event returns
     * to that tag's type rather than the type just edited. Checking a radio here can also fire
     * onCheckedChanged, which loads the same type a second time.
     */
    private void loadData() {
        if (selectedTag != null) {
            loadTagsByType(selectedTag.getType());
            // 更新 incomeButton、expenditureButton
            if (selectedTag.getType() == 1) {
                incomeButton.setChecked(true);
            } else {
                expenditureButton.setChecked(true);
            }

            // 滚动到选中项
            for (int i=0;i<tagAdapter.getItems().size();i++) {
                int tagId = (int) tagAdapter.getItemId(i);
                if (tagId == selectedTag.getId()) {
                    tagsRecyclerView.scrollToPosition(i);
                    break;
                }
            }
        } else if (incomeButton.isChecked()) {
            // 加载收入标签
            loadTagsByType(1);
        } else if (expenditureButton.isChecked()) {
            loadTagsByType(2);
        } else {
            // 默认选择支出
            loadTagsByType(2);
        }
        // 加载账本
        RxUtils.fromCallable(ChooseTagsDialog::loadBooks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBooksLoaded, Timber::e);
    }

    // 加载账本
    private static List loadBooks() throws Exception {
        List taskTags = new ArrayList();
        MibeTixBook allBook = new MibeTixBook();
        allBook.setId(0);
        allBook.setName("我的");
        taskTags.add(allBook);
        MibeTixBookDao mibeTixBookDao = new MibeTixBookDao();
        taskTags.addAll(mibeTixBookDao.getAll());
        return taskTags;
    }

    /**
     * The fallback to index 0 only moves the adapter's highlight; selectedBook itself stays null
     * until a book is tapped.
     */
    private void onBooksLoaded(List list) {
        bookAdapter.setBooks(list);
        if (selectedBook != null) {
            bookAdapter.setSelectedBook(selectedBook);
        } else {
            bookAdapter.setSelectedBook((MibeTixBook)list.get(0));
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }
    private void onConfirmClicked(View v) {
        // 确定按钮
        EventBus.getDefault().post(new MibeTixSelectionEvent(selectedTag,selectedBook));
        dismiss();
    }



    /**
     * Runs the DAO query on the calling thread, which is the main thread here; reapplying
     * selectedTag keeps its highlight after the list is replaced.
     */
    private void loadTagsByType(int type) {
        MibeTixTagDao mibeTixTagDao = new MibeTixTagDao();
        List<MibeTixTag> tags = mibeTixTagDao.listByType(type);
        // 设置相关数据
        tagAdapter.setTags(tags);
        tagAdapter.setSelectedTag(selectedTag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedTag = (MibeTixTag) getArguments().getSerializable("data");
            selectedBook = (MibeTixBook) getArguments().getSerializable("book");

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first because loadData uses the radio buttons and adapters it
        // creates.
        initViews();
        loadData();
    }

    /**
     * Either argument may be null; with a null tag, loadData falls back to the radio state and
     * then to expenditure.
     */
    public static ChooseTagsDialog newInstance(MibeTixTag selectedTag,MibeTixBook selectedBook) {
        ChooseTagsDialog fragment = new ChooseTagsDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", selectedTag);
        bundle.putSerializable("book",selectedBook);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onBookSelected(int which, MibeTixBook book) {
        bookAdapter.setSelectedBook(book);
        selectedBook = book;
    }

    private void onTagClicked(int which, MibeTixTag tag) {
        // 位置 0 且标签为空时为新增项，点击后弹出用户新增标签窗口
        if (which == 0 && tag == null) {
            // A new tag takes the type currently shown: 1 if income is checked, otherwise 2.
            int type = incomeButton.isChecked() ? 1 : 2;
            // 新增用户标签窗口
            AddOrModifyUserMibeTixTagDialog dialog = AddOrModifyUserMibeTixTagDialog.newInstanceWithType(type);
            // Shown through this fragment's own FragmentManager, so the new dialog is a sibling,
            // and its outcome comes back only as an EventBus event.
            dialog.show(getFragmentManager(),"添加标签");
        } else {
            tagAdapter.setSelectedTag(tag);
            selectedTag = tag;
        }
    }
    /**
     * Returns true to consume the long press. If the adapter passes a null tag here, the dialog
     * opens in add mode with type 2.
     */
    private boolean onTagLongClicked(int which, MibeTixTag tag) {
        // 修改用户标签
        AddOrModifyUserMibeTixTagDialog dialog = AddOrModifyUserMibeTixTagDialog.newInstanceWithTag(tag);
        dialog.show(getFragmentManager(),"修改标签");
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrModifyMibeTixTagEvent(AddOrModifyTagEvent event) {
        // Reloads tags and books the same way whether the event reports an add, an edit or a
        // delete.
        if (event != null) {
            // 重新更新
            loadData();
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isChecked test ignores the callback from the button being unchecked, so switching
        // type loads tags once.
        if (buttonView.getId() == R.id.radio_btn_income && isChecked) {
            loadTagsByType(1);
        } else if (buttonView.getId() == R.id.radio_btn_expenditure && isChecked){
            loadTagsByType(2);
        }
    }
}
