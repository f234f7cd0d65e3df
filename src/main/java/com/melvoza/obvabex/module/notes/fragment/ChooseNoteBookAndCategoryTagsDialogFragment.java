/*
 * Bottom-sheet dialog for picking notebooks from a horizontal list and up to three category tags
 * from a paged tag picker, then handing both lists to a ChooseListener. A caller creates it with
 * newInstance and configures it through the chained setters before showing it. onCreate builds the
 * two adapters, and onViewCreated binds views and listeners and ends with initData, which copies
 * the preset selections into the views and loads notebooks and tag sections asynchronously. The
 * selected-tag adapter's data is the working tag selection, and the page view's checked state is
 * re-synced to it after each change. From its first start the fragment listens on EventBus for
 * notebook changes and reloads the list.
 */
package com.melvoza.obvabex.module.notes.fragment;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.module.notebook.activity.NoteBookCreateOrModifyActivity;
import com.melvoza.obvabex.module.notebook.adapter.NoteBookListAdapter;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.adapter.ChooseNoteBookAndCategoryTagsSelectedTagAdapter;
import com.melvoza.obvabex.module.notes.view.EmoticonsIndicatorView;
import com.melvoza.obvabex.module.notes.view.EmoticonsPageView;
import com.melvoza.obvabex.module.notes.view.EmoticonsToolBarView;
import com.melvoza.obvabex.module.quaretix.adapter.ChooseQuareTixAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.database.dao.CategoryTagDao;
import app.database.dao.NoteBookDao;
import app.ui.SpaceItemDecoration;
import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;
import app.util.CategoryTagUtils;
import entity.NoteBookItem;
import reactive.RxUtils;
import listener.TagListener;
import tags.TagSection;
import tags.TagSections;
import event.NoteBookEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ChooseNoteBookAndCategoryTagsDialogFragment extends AppCompatDialogFragment {
    /**
     * Done reports the choice and dismisses the dialog only when this is set.
     */
    private ChooseListener listener;

    private AppCompatTextView chooseTagDescView;
    private View tagsArea;
    private EmoticonsToolBarView toolBarView;
    private EmoticonsPageView tagsPageView;
    private EmoticonsIndicatorView indicatorView;
    private RecyclerView quareTixList;
    private NoteBookListAdapter noteBookAdapter;
    private ChooseNoteBookAndCategoryTagsSelectedTagAdapter selectedTagAdapter;
    /**
     * Preset notebooks from setSelectedNoteBooks, handed to the notebook adapter once, in
     * initData.
     */
    private final ArrayList<NoteBook> selectedNoteBooks = new ArrayList();
    /**
     * Holds the preset tags until initData copies them into the views; onDoneClick then points
     * this field at the selected-tag adapter's own data list.
     */
    private List<CategoryTags> selectedTags = new ArrayList();

    public interface ChooseListener {
        void onChoose(List<NoteBook> list, List<CategoryTags> list2);
    }

    /**
     * Needs the views from onViewCreated and the adapters from onCreate. The notebook list arrives
     * on the main thread, and tag sections are built on the io scheduler and applied on the main
     * thread. Errors in either chain are only logged.
     */
    private void initData() {
        this.tagsPageView.setCheckedTagList(this.selectedTags);
        this.selectedTagAdapter.addData(this.selectedTags);
        this.noteBookAdapter.setSelectedBooks(this.selectedNoteBooks);
        RxUtils.fromCallable(() -> queryNoteBookItems())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> setNoteBookItems(list), Timber::e);
        // Emits exactly one TagSection and then completes.
        Observable.<TagSection>create(subscriber -> emitTagSections(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tagSection -> applyTagSection(tagSection), Timber::e);
    }

    /**
     * Fixes every notebook card at 130dp by 93dp and spaces the row: 15dp before the first card,
     * 10dp before each later one, 15dp after the last, 6dp above and 10dp below. With three cards
     * the left gaps are 15, 10 and 10, and only the third gets a right gap; a single card gets 15
     * on both sides.
     */
    private RecyclerView.ItemDecoration createNoteBookItemDecoration() {
        // Pixel sizes are computed once, from the fragment's context, when the decoration is
        // created.
        final int itemHeight = DisplayUtils.dpToPx(getContext(), 130.0f);
        final int itemWidth = DisplayUtils.dpToPx(getContext(), 93.0f);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
                // Because the layout params are overwritten here, sizes set in the item layout do
                // not apply.
                view.getLayoutParams().height = itemHeight;
                view.getLayoutParams().width = itemWidth;
                if (childAdapterPosition == 0) {
                    rect.left = DisplayUtils.dpToPx(view.getContext(), 15.0f);
                } else {
                    rect.left = DisplayUtils.dpToPx(view.getContext(), 10.0f);
                }
                rect.top = DisplayUtils.dpToPx(view.getContext(), 6.0f);
                rect.bottom = DisplayUtils.dpToPx(view.getContext(), 10.0f);
                if (childAdapterPosition == recyclerView.getAdapter().getItemCount() - 1) {
                    rect.right = DisplayUtils.dpToPx(view.getContext(), 15.0f);
                }
            }
        };
    }

    /**
     * Wraps every stored NoteBook in a NoteBookItem, in DAO order; an empty store gives an empty
     * list.
     */
    private static List queryNoteBookItems() throws Exception {
        ArrayList arrayList = new ArrayList();
        for (NoteBook noteBook : new NoteBookDao().getAllNoteBooks()) {
            arrayList.add(new NoteBookItem(noteBook));
        }
        return arrayList;
    }

    private void setNoteBookItems(List list) {
        this.noteBookAdapter.setNewData(list);
    }

    /**
     * All sections come from a single buildSections call, so the subscriber sees one item.
     */
    private void emitTagSections(Subscriber subscriber) {
        subscriber.onNext(TagSections.buildSections(getContext()));
        subscriber.onCompleted();
    }

    /**
     * The page view and the tool bar share the same section builder, and either one is skipped if
     * it is not yet bound.
     */
    private void applyTagSection(TagSection tagSection) {
        EmoticonsPageView emoticonsPageView = this.tagsPageView;
        if (emoticonsPageView != null) {
            emoticonsPageView.setBuilder(tagSection);
        }
        EmoticonsToolBarView emoticonsToolBarView = this.toolBarView;
        if (emoticonsToolBarView != null) {
            emoticonsToolBarView.setBuilder(tagSection);
        }
    }

    /**
     * Removes the tapped chip at position i, re-syncs the page view's checked tags with what
     * remains and redraws only the page on screen.
     */
    private void onSelectedTagClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        this.selectedTagAdapter.remove(i);
        this.tagsPageView.setCheckedTagList(this.selectedTagAdapter.getData());
        EmoticonsPageView emoticonsPageView = this.tagsPageView;
        emoticonsPageView.refreshPage(emoticonsPageView.getCurrentItem());
    }

    /**
     * Re-applies the checked list after switching, so the newly shown page marks the current
     * selection.
     */
    private void onToolBarItemClick(int i) {
        this.tagsPageView.setPageSelect(i);
        this.tagsPageView.setCheckedTagList(this.selectedTagAdapter.getData());
    }

    /**
     * Fills in defaults before reporting: with no tag chosen, the tag with id 4 is appended, and
     * with no notebook chosen, the default notebook of type 0 is added if one exists. Since
     * selectedTags becomes the adapter's data list, the appended tag also lands in that adapter.
     * Example: picking nothing gives tags [tag 4] and books [default notebook], or an empty book
     * list when no default exists.
     */
    private void onDoneClick(View view) {
        this.selectedTags = this.selectedTagAdapter.getData();
        if (this.selectedTags.size() <= 0) {
            CategoryTagDao categoryTagDao = new CategoryTagDao();
            List<CategoryTags> list = this.selectedTags;
            list.add(categoryTagDao.getTagById(4));
        }
        // The default notebook goes into the adapter's own selected list, which is the list the
        // listener receives.
        if (this.noteBookAdapter.getSelectedBooks().size() <= 0) {
            NoteBook defaultByType = new NoteBookDao().getDefaultByType(0);
            if (defaultByType != null) {
                this.noteBookAdapter.getSelectedBooks().add(defaultByType);
            }
        }
        ChooseListener chooseListener = this.listener;
        if (chooseListener != null) {
            chooseListener.onChoose(this.noteBookAdapter.getSelectedBooks(), this.selectedTags);
            dismiss();
        }
    }

    /**
     * The icon and the description text both toggle the same tag area.
     */
    private void onChooseTagClick(View view) {
        toggleTagsArea();
    }

    private void onChooseTagDescClick(View view) {
        toggleTagsArea();
    }

    private void setReloadedNoteBookItems(List list) {
        this.noteBookAdapter.setNewData(list);
    }

    /**
     * Runs the same query as queryNoteBookItems; it is used when a NoteBookEvent asks for a
     * reload.
     */
    private static List queryNoteBookItemsForReload() throws Exception {
        ArrayList arrayList = new ArrayList();
        for (NoteBook noteBook : new NoteBookDao().getAllNoteBooks()) {
            arrayList.add(new NoteBookItem(noteBook));
        }
        return arrayList;
    }

    /**
     * No arguments bundle is set; all configuration goes through the setters below.
     */
    public static ChooseNoteBookAndCategoryTagsDialogFragment newInstance() {
        return new ChooseNoteBookAndCategoryTagsDialogFragment();
    }

    /**
     * Replaces the notebook list's data with a fresh query result.
     */
    private void reloadNoteBookItems() {
        RxUtils.fromCallable(() -> queryNoteBookItemsForReload())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> setReloadedNoteBookItems(list), Timber::e);
    }

    /**
     * isShown also counts hidden ancestors. The label reads "choose tags" while the area is hidden
     * and "close selection" while it is open; a duration of 0 shows or hides it at once.
     */
    private void toggleTagsArea() {
        if (this.tagsArea.isShown()) {
            this.chooseTagDescView.setText("选择标签");
            ViewFadeUtils.hideForDuration(this.tagsArea, 0L);
        } else {
            this.chooseTagDescView.setText("关闭选择");
            ViewFadeUtils.showForDuration(this.tagsArea, 0L);
        }
    }

    /**
     * Type 1 items open the notebook creation screen, and type 2 items toggle that notebook's
     * selection and redraw just that row. Any other type is ignored.
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        NoteBookItem item = this.noteBookAdapter.getItem(i);
        int itemType = item.getItemType();
        if (itemType == 1) {
            startActivity(NoteBookCreateOrModifyActivity.newIntent(getContext(), 0));
        } else if (itemType == 2) {
            NoteBook noteBook = item.getNoteBook();
            this.noteBookAdapter.toggleSelectedBook(noteBook);
            this.noteBookAdapter.refreshNotifyItemChanged(i);
        }
    }

    /**
     * A null list clears the presets. A non-null list is appended to any notebooks already held,
     * so repeated calls accumulate. Returns this for chaining.
     */
    public ChooseNoteBookAndCategoryTagsDialogFragment setSelectedNoteBooks(List<NoteBook> list) {
        if (list == null) {
            this.selectedNoteBooks.clear();
        } else {
            this.selectedNoteBooks.addAll(list);
        }
        return this;
    }

    /**
     * Unlike setSelectedNoteBooks, a non-null list replaces the presets instead of adding to them.
     */
    public ChooseNoteBookAndCategoryTagsDialogFragment setSelectedTags(List<CategoryTags> list) {
        if (list == null) {
            this.selectedTags.clear();
        } else {
            this.selectedTags.clear();
            this.selectedTags.addAll(list);
        }
        return this;
    }

    public ChooseNoteBookAndCategoryTagsDialogFragment setChooseListener(ChooseListener chooseListener) {
        this.listener = chooseListener;
        return this;
    }

    /**
     * The adapters are created here, before the view exists, so initData and the click handlers
     * can rely on them; the notebook adapter is put into selection mode.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.selectedTagAdapter = new ChooseNoteBookAndCategoryTagsSelectedTagAdapter();
        this.noteBookAdapter = new NoteBookListAdapter();
        this.noteBookAdapter.setAddItemOptions(true, false);
        this.noteBookAdapter.setSelectionMode(true);
    }

    @Override // android.support.v7.app.AppCompatDialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        // Uses the bottom-sheet dialog theme; window size and gravity are set once the dialog is
        // created.
        return new AppCompatDialog(getContext(), R.style.Theme_Design_Light_BottomSheetDialog) {
            @Override // android.app.Dialog
            protected void onCreate(Bundle bundle2) {
                super.onCreate(bundle2);
                Window window = getWindow();
                if (window != null) {
                    // full width, wrap content height, anchored to the bottom
                    window.setLayout(-1, -2);
                    window.setGravity(80);
                }
            }
        };
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_choose_note_book_and_category_tags_dialog, viewGroup, false);
    }

    /**
     * Pairs with the registration in onStart, so the event subscription lasts from the first start
     * until destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Notebook event types 1, 2 and 3 reload the list on the main thread; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteBookEventThread(NoteBookEvent noteBookEvent) {
        int type = noteBookEvent.getType();
        if (type == 1 || type == 2 || type == 3) {
            reloadNoteBookItems();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts again, so the check keeps EventBus from
        // registering it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        this.tagsArea = view.findViewById(R.id.ll_choose_note_book_and_category_tags_tags_area);
        this.chooseTagDescView = (AppCompatTextView) view.findViewById(R.id.tv_choose_note_book_and_category_tags_choose_tag_desc);
        this.tagsPageView = (EmoticonsPageView) view.findViewById(R.id.epv_choose_note_book_and_category_tags_tags_list);
        this.indicatorView = (EmoticonsIndicatorView) view.findViewById(R.id.eiv_choose_note_book_and_category_tags_indicator);
        this.toolBarView = (EmoticonsToolBarView) view.findViewById(R.id.etv_choose_note_book_and_category_tags_bar);
        this.quareTixList = (RecyclerView) view.findViewById(R.id.rv_choose_small_nest);
        // The decoration uses 15dp and half of it, integer-divided; at 45px the half is 22px.
        int space = DisplayUtils.dpToPx(getContext(), 15.0f);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(space, space / 2, space, space / 2);
        ChooseQuareTixAdapter chooseQuareTixAdapter = new ChooseQuareTixAdapter(Arrays.asList("s", "s", "s"));
        this.quareTixList.addItemDecoration(itemDecoration);
        this.quareTixList.setAdapter(chooseQuareTixAdapter);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_choose_note_book_and_category_tags_note_book_list);
        recyclerView.setAdapter(this.noteBookAdapter);
        // Notebooks and selected tags both scroll horizontally.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(createNoteBookItemDecoration());
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.rv_choose_note_book_and_category_tags_selected_tags_list);
        recyclerView2.setAdapter(this.selectedTagAdapter);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.noteBookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view2, int i) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.onItemClick(baseQuickAdapter, view2, i);
            }
        });
        this.selectedTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view2, int i) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.onSelectedTagClick(baseQuickAdapter, view2, i);
            }
        });
        this.tagsPageView.setOnIndicatorListener(new EmoticonsPageView.IndicatorListener() {
            @Override
            public void onPageSelected(int position) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.indicatorView.selectIndicator(position);
            }

            @Override
            public void onPageUnselected(int position) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.indicatorView.unselectIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, int value) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.indicatorView.scrollIndicator(position, value);
            }

            @Override
            public void onPageCountChanged(int pageCount) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.indicatorView.setIndicatorCount(pageCount);
            }
        });
        this.tagsPageView.setIViewListener(new TagListener() {
            @Override
            public void onTagClick(BaseAdapter baseAdapter, CategoryTags categoryTags) {
                // Tapping a tag toggles its membership, up to three tags. Example: with A, B and C
                // selected, tapping D shows a toast ("at most 3 tags can be selected") and changes
                // nothing, while tapping B leaves A and C.
                if (ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData().size() >= 3) {
                    if (!CategoryTagUtils.containsTag(ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData(), categoryTags)) {
                        ToastUtils.showWithGravity(ChooseNoteBookAndCategoryTagsDialogFragment.this.getContext(), "最多只能选择3个标签", 0, 17);
                        return;
                    }
                    // Removes the first entry with the same tag id; the break is needed because
                    // removal shifts the later indexes.
                    for (int i = 0; i < ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData().size(); i++) {
                        if (categoryTags.getTagID() == ((CategoryTags) ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData().get(i)).getTagID()) {
                            ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.remove(i);
                            break;
                        }
                    }
                    // Re-syncs the checked list and redraws the tapped page's adapter so its marks
                    // match the chips.
                    ChooseNoteBookAndCategoryTagsDialogFragment.this.tagsPageView.setCheckedTagList(ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData());
                    baseAdapter.notifyDataSetChanged();
                } else if (ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData().size() <= 0 || !CategoryTagUtils.containsTag(ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData(), categoryTags)) {
                    ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.addData(categoryTags);
                    ChooseNoteBookAndCategoryTagsDialogFragment.this.tagsPageView.setCheckedTagList(ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData());
                    baseAdapter.notifyDataSetChanged();
                } else {
                    // A tag already present is removed by id, as in the branch for three selected
                    // tags.
                    for (int i2 = 0; i2 < ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData().size(); i2++) {
                        if (categoryTags.getTagID() == ((CategoryTags) ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData().get(i2)).getTagID()) {
                            ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.remove(i2);
                            break;
                        }
                    }
                    ChooseNoteBookAndCategoryTagsDialogFragment.this.tagsPageView.setCheckedTagList(ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData());
                    baseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTagDismissed(CategoryTags categoryTags) {
            }

            // Fired when paging moves to another section: it highlights that section's tool button
            // and re-applies the checked tags.
            @Override
            public void onToolBarSelected(int i) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.toolBarView.setToolBtnSelect(i);
                ChooseNoteBookAndCategoryTagsDialogFragment.this.tagsPageView.setCheckedTagList(ChooseNoteBookAndCategoryTagsDialogFragment.this.selectedTagAdapter.getData());
            }
        });
        this.toolBarView.setOnToolBarItemClickListener(i -> onToolBarItemClick(i));
        view.findViewById(R.id.iv_choose_note_book_and_category_tags_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.onDoneClick(view2);
            }
        });
        view.findViewById(R.id.iv_choose_note_book_and_category_tags_choose_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.onChooseTagClick(view2);
            }
        });
        view.findViewById(R.id.tv_choose_note_book_and_category_tags_choose_tag_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                ChooseNoteBookAndCategoryTagsDialogFragment.this.onChooseTagDescClick(view2);
            }
        });
        // Runs last because it uses the views and adapters bound above.
        initData();
    }
}
