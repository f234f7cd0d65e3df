/*
 * Bottom-sheet picker that shows a copy of the given books in a horizontal list, with a single
 * choice made through per-row checkboxes. Each row shows the book's lesson name, its schedule's
 * grade and semester, its insert date and its cover. selectBook, called before the sheet opens,
 * marks a preselected book, which is clicked shortly after creation. Confirm with a choice calls
 * the listener and closes the sheet. Confirm without a choice shows a toast and keeps the sheet
 * open. A tap on the top bar just closes it.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import app.display.DisplayUtils;
import app.listener.OnViewClickListener;
import app.listener.ItemClickBinder;
import app.prefs.FontCache;
import app.recycler.MarginItemDecoration;
import app.sql.ImageLoader;
import app.education.LessonDao;
import categories.ClassSchedule2;
import holder.BaseViewHolder2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectBookDialog extends BottomSheetDialog implements View.OnClickListener {
    private List<EducationBook> books;
    private CharSequence title;
    private CharSequence confirmText;
    private OnConfirmListener listener;
    /**
     * Id of the chosen book, or -1 when nothing is chosen; confirm refuses to proceed while it is
     * -1.
     */
    private int selectedId = -1;
    /**
     * Row position set by selectBook. It is used only for the delayed initial click and is not
     * updated by later taps.
     */
    private int selectedIndex = -1;
    private TextView titleView;
    private TextView confirmView;

    public interface OnConfirmListener {
        void onConfirm(SelectBookDialog dialog);
    }

    public SelectBookDialog(Context context, List<EducationBook> books) {
        super(context);
        // Copied so that changes the caller later makes to its list do not shift the positions the
        // adapter and click handler rely on.
        this.books = new ArrayList<>(books);
        this.title = "选择笔记本";
        this.confirmText = "保存";
    }

    private class BookAdapter extends RecyclerView.Adapter<BaseViewHolder2> {
        private List<EducationBook> books;
        private SimpleDateFormat dateFormat;

        BookAdapter(List<EducationBook> books) {
            this.books = books;
            this.dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        }

        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, int position) {
            Context context = holder.itemView.getContext();
            EducationBook book = books.get(position);
            // The schedule is loaded again each time a row is bound, and supplies the grade and
            // semester text.
            ClassSchedule2 schedule = ClassSchedule2.loadById(book.getClassScheduleId());

            TextView lessonTv = holder.getView(R.id.tv_lesson);
            TextView gradeTv = holder.getView(R.id.tv_grade);
            TextView dateTv = holder.getView(R.id.tv_date);

            lessonTv.setTypeface(FontCache.getAssetTypeface(context, "default"));
            gradeTv.setTypeface(FontCache.getAssetTypeface(context, "default"));
            dateTv.setTypeface(FontCache.getAssetTypeface(context, "default"));

            // The lesson name is looked up by server id first and by local id if that fails. A
            // lesson id of 0 or less clears the text.
            if (book.getLessonId() > 0) {
                lessonTv.setText(new LessonDao().existsByServerId(book.getLessonServerId())
                        ? new LessonDao().findByServerId(book.getLessonServerId()).getName()
                        : new LessonDao().findActiveById(book.getLessonId()).getName());
            } else {
                lessonTv.setText("");
            }
            CheckBox choiceCb = holder.getView(R.id.cb_choice);
            // The checkbox state comes from selectedId alone, so recycled rows show the correct
            // state after the full refresh in the click handler.
            choiceCb.setChecked(book.getId() == selectedId);
            gradeTv.setText(schedule.getGrade());
            gradeTv.append(schedule.getSemester());
            // For example, an insert time on the fifth of March in 2021 shows as "2021.03.05".
            dateTv.setText(dateFormat.format(book.getInsertTime()));
            ImageLoader.loadImage((ImageView) holder.getView(R.id.iv_cover), book.getCover(), book.getCoverServer(), true);
        }

        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return BaseViewHolder2.create(context, LayoutInflater.from(context).inflate(R.layout.edu_item_book_cover_2, parent, false));
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }

    /**
     * The click goes through the checkbox, so the ItemClickBinder target records it as checkedCb.
     * If the row is not laid out yet, it is checked when bound, since selectedId is already set by
     * selectBook.
     */
    private void selectInitialBook(RecyclerView rv) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForLayoutPosition(selectedIndex);
        // Checking isChecked first matters: clicking a box that is already checked would uncheck
        // it, and the click handler would then reset selectedId to -1.
        if (holder != null && !((CheckBox) holder.itemView.findViewById(R.id.cb_choice)).isChecked()) {
            holder.itemView.findViewById(R.id.cb_choice).performClick();
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        if (confirmView != null) {
            confirmView.setText(confirmText);
        }
    }

    /**
     * Sets both the id and the row index from the first book with a matching id. An id that is not
     * found leaves the earlier selection unchanged.
     */
    public void selectBook(int id) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getId() == id) {
                selectedIndex = i;
                selectedId = id;
                break;
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // Returns before the final dismiss, so the sheet stays open until a book is chosen.
            if (selectedId == -1) {
                Toast.makeText(getContext(), "请选择笔记本", Toast.LENGTH_SHORT).show();
                return;
            }

            if (listener != null) {
                listener.onConfirm(this);
            }
        }

        // Reached after a confirm with a choice, with or without a listener, and after a tap on
        // the top bar.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.edu_dialog_select_book);
        RecyclerView rv = findViewById(R.id.rv_book);
        View topBar = findViewById(R.id.root_top_bar);
        titleView = findViewById(R.id.tv_title);
        confirmView = findViewById(R.id.tv_confirm);

        // If the layout lacks any of these views, the sheet shows with no listeners and no list.
        if (rv == null || topBar == null || confirmView == null) return;

        confirmView.setText(confirmText);
        titleView.setText(title);

        confirmView.setOnClickListener(this);
        topBar.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new MarginItemDecoration() {
            @Override
            public ItemStyle getStyle(int position) {
                ItemStyle style = new SolidColorStyle(Color.TRANSPARENT);
                // Outer edges get 12dp and inner sides 6dp, so neighbouring covers end up 12dp
                // apart. With three books the margins are 12/6, 6/6 and 6/12.
                style.left = DisplayUtils.dpToPx(position == 0 ? 12 : 6);
                style.right = DisplayUtils.dpToPx(position == books.size() - 1 ? 12 : 6);
                return style;
            }
        });
        rv.setAdapter(new BookAdapter(books));
        // Only clicks on a row's cb_choice view are delivered, and by then the checkbox has
        // already toggled, so isChecked reflects the new state.
        new ItemClickBinder(rv)
                .bindClick(new OnViewClickListener() {
                    // The most recently checked box, kept so it can be cleared when another row is
                    // checked.
                    CheckBox checkedCb;

                    @Override
                    public void onItemClick(View view, int position) {
                        CheckBox cb = (CheckBox) view;
                        if (cb.isChecked()) {
                            if (checkedCb != null) {
                                checkedCb.setChecked(false);
                            }
                            selectedId = books.get(position).getId();
                            checkedCb = cb;
                            // A full refresh rebinds every visible row from selectedId, which
                            // clears any other checked box, including ones that checkedCb does not
                            // track.
                            rv.getAdapter().notifyDataSetChanged();
                        } else if (books.get(position).getId() == selectedId) {
                            selectedId = -1;
                        }
                    }
                }, R.id.cb_choice);

        if (selectedIndex != -1) {
            // The 200ms delay gives the RecyclerView time to lay out rows first; selectInitialBook
            // does nothing if the row still has no view holder.
            new Handler().postDelayed(() -> selectInitialBook(rv), 200);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // A dim amount of 0 leaves the screen behind the sheet undimmed. The width is set to
            // App.screenWidth so the sheet spans the screen.
            getWindow().setDimAmount(0);
            getWindow().setLayout(App.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
