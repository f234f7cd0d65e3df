/*
 * Shows a mixed list in which String entries become section headers and EducationBook entries
 * become cover cards, with a single placeholder row when the list is empty. getItemViewType picks
 * the row kind from the entry's class and, for books, from getType, and onCreateViewHolder and
 * onBindViewHolder branch on that kind. A boolean array parallel to the list holds checkbox states
 * for selection mode; it is indexed by adapter position and is replaced, clearing all checks,
 * whenever the mode changes or an item is removed. Books whose class schedule id equals the latest
 * id read at construction show a visible "used" marker.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import holder.BaseViewHolder2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.education.ClassScheduleDao;
import app.education.LessonDao;

import categories.ClassSchedule2;

import app.sql.ImageLoader;

import app.sql.DateFormatter;

import app.prefs.FontCache;

import app.display.DisplayUtils;

import app.util.CollectionUtils;

public class EducationBookAdapter2 extends RecyclerView.Adapter<BaseViewHolder2> {
    /**
     * Holds String headers and EducationBook entries in display order; the caller's list is kept,
     * not copied, so removeItem changes it too.
     */
    private List<Object>    items;
    private boolean         selectionMode;
    /**
     * One flag per entry of items at the same index; header entries get a slot as well but are
     * never read as books.
     */
    private boolean[]       checkedStates;
    /**
     * Read once in the constructor, so a schedule created later is not reflected until a new
     * adapter is built.
     */
    private final int       currentClassScheduleId;

    public EducationBookAdapter2(List<Object> items) {
        this.items = items;
        this.checkedStates = new boolean[items.size()];
        ClassScheduleDao classScheduleDao = new ClassScheduleDao();
        currentClassScheduleId = classScheduleDao.findLatestId();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Walks the check flags in list order and keeps only the checked books, skipping headers.
     */
    public List<EducationBook> getSelectedBooks() {
        List<EducationBook> selectedBooks = new ArrayList<>();
        for (int i = 0; i < checkedStates.length; ++i) {
            if (checkedStates[i]) {
                Object item = items.get(i);
                if (item instanceof EducationBook) {
                    selectedBooks.add((EducationBook) item);
                }
            }
        }
        return selectedBooks;
    }

    /**
     * Returns the checked books in list order only when all of them belong to lessons with the
     * same name, otherwise null. A book with lesson id 0 gives null; each later book is compared
     * with the last one kept, both lessons looked up with findActiveById, and null follows if
     * either is missing or the names differ. Because every kept book matched its predecessor, all
     * share one name. With nothing checked the result is an empty list, not null.
     */
    public List<EducationBook> getSelectedBooksSameSubject() {
        LinkedList<EducationBook> selectedBooks = new LinkedList<>();
        for (int i = 0; i < checkedStates.length; ++i) {
            if (checkedStates[i]) {
                Object item = items.get(i);
                if (item instanceof EducationBook) {
                    EducationBook book=(EducationBook) item;
                    if (book.getLessonId()==0)
                        return null;
                    if(selectedBooks.size()>0){
                        if (selectedBooks.getLast().getLessonId()==0) {
                            return null;
                        }
                        Lesson previousLesson = new LessonDao().findActiveById(selectedBooks.getLast().getLessonId());
                        Lesson lesson = new LessonDao().findActiveById(book.getLessonId());
                        if (previousLesson == null || lesson == null || !previousLesson.getName().equals(lesson.getName())) {
                            return null;
                        }
                        selectedBooks.add(book);
                    }else {
                        selectedBooks.add(book);
                    }
                }
            }
        }
        return selectedBooks;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        Context ctx = holder.itemView.getContext();
        if (getItemViewType(position) == PARENT) {
            String item = (String) items.get(position);
            // An empty header string is shown as "默认".
            holder.setText(R.id.text, TextUtils.isEmpty(item) ? "默认" : item);
        }
        // Types 2 and 3 show a lesson name in addition to the grade, date and cover that types 1
        // and 4 also show.
        if(getItemViewType(position)==COVER_URL_AND_VERSION){
            EducationBook book = (EducationBook) items.get(position);
            boolean isCurrentSelected = book.getClassScheduleId() == this.currentClassScheduleId;
            ClassSchedule2 classSchedule=ClassSchedule2.loadById(book.getClassScheduleId());

            TextView tvLesson = holder.getView(R.id.tv_lesson);
            TextView tvGrade = holder.getView(R.id.tv_grade);
            TextView tvInsertTime = holder.getView(R.id.tv_insertTime);
            TextView tvUsed = holder.getView(R.id.tv_used);


            tvLesson.setTypeface(FontCache.getAssetTypeface(ctx,"default"));
            tvGrade.setTypeface(FontCache.getAssetTypeface(ctx,"default"));
            tvInsertTime.setTypeface(FontCache.getAssetTypeface(ctx,"default"));

            CheckBox cbChoice = holder.getView(R.id.cb_choice);
            // The checkbox keeps the stored flag even while hidden, so turning selection mode on
            // shows the saved state.
            cbChoice.setChecked(checkedStates[position]);
            cbChoice.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);

            // INVISIBLE rather than GONE keeps the marker's space so cards line up whether or not
            // they are in use.
            tvUsed.setVisibility(isCurrentSelected ? View.VISIBLE : View.INVISIBLE);

            if(book.getLessonId()>0){
                Lesson lesson;
                // The lesson is looked up by its server id when a row with that server id exists,
                // otherwise by the book's lesson id; the text is left unset when no lesson is
                // found.
                if(new LessonDao().existsByServerId(book.getLessonServerId())){
                    lesson = new LessonDao().findByServerId(book.getLessonServerId());
                }else {
                    lesson = new LessonDao().findById(book.getLessonId());
                }
                if(lesson!=null) {
                    tvLesson.setText(lesson.getName());
                }
            }
            // The grade line is the grade text followed directly by the semester text.
            tvGrade.setText(classSchedule.getGrade());
            tvGrade.append(classSchedule.getSemester());
            tvInsertTime.setText(DateFormatter.format(book.getInsertTime()));
            ImageView iv = holder.getView(R.id.iv_cover);

            // Both the cover value and the server cover value go to ImageLoader, with the same
            // trailing flag as in the other book branch.
            ImageLoader.load(iv, book.getCover(), book.getCoverServer(),true);
        }
        if(getItemViewType(position)==COVER_URL){
            EducationBook book = (EducationBook) items.get(position);
            boolean isCurrentSelected = book.getClassScheduleId() == this.currentClassScheduleId;
            ClassSchedule2 classSchedule=ClassSchedule2.loadById(book.getClassScheduleId());

            TextView tvGrade = holder.getView(R.id.tv_grade);
            TextView tvInsertTime = holder.getView(R.id.tv_insertTime);
            TextView tvUsed = holder.getView(R.id.tv_used);

            tvGrade.setTypeface(FontCache.getAssetTypeface(ctx,"default"));
            tvInsertTime.setTypeface(FontCache.getAssetTypeface(ctx,"default"));

            CheckBox cbChoice = holder.getView(R.id.cb_choice);
            cbChoice.setChecked(checkedStates[position]);
            cbChoice.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);

            tvUsed.setVisibility(isCurrentSelected ? View.VISIBLE : View.INVISIBLE);
            tvGrade.setText(classSchedule.getGrade());
            tvGrade.append(classSchedule.getSemester());
            tvInsertTime.setText(DateFormatter.format(book.getInsertTime()));
            ImageView iv = holder.getView(R.id.iv_cover);
            ImageLoader.load(iv, book.getCover(), book.getCoverServer(),true);
        }
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        // The placeholder row uses the empty_view layout.
        if (viewType == EMPTY_STATE) {
            return BaseViewHolder2.inflate(ctx, parent, R.layout.empty_view);
        }
        // Headers are small centred grey text views built in code with id text, so
        // setText(R.id.text, ...) on BaseViewHolder2 finds them.
        if (viewType == PARENT) {
            TextView tv = new TextView(ctx);
            tv.setTextSize(10);
            tv.setTextColor(Color.parseColor("#CCCCCC"));
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DisplayUtils.dpToPx(14);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setId(R.id.text);
            return BaseViewHolder2.wrap(ctx, tv);
        }
        // Both book kinds inflate the same card layout; only the type 2 and 3 binding fills its
        // tv_lesson view.
        if(viewType==COVER_URL_AND_VERSION){
            return BaseViewHolder2.inflate(ctx, parent, R.layout.edu_item_book_cover);
        }
        if(viewType==COVER_URL){
            return BaseViewHolder2.inflate(ctx, parent, R.layout.edu_item_book_cover);
        }

        // Any other kind, such as a book whose type is not 1 to 4, gets an empty View and binds
        // nothing.
        return BaseViewHolder2.wrap(ctx, new View(ctx));
    }

    /**
     * Matches by equals through indexOf and removes only the first match; every check is cleared
     * because the array is rebuilt at the new size.
     */
    public void removeItem(Object item) {
        int i = items.indexOf(item);
        if (i >= 0) {
            this.items.remove(i);
            this.checkedStates = new boolean[items.size()];
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // With no entries one row is still reported so the empty-state view can be shown.
        int itemCount = items != null ? items.size() : 0;
        return itemCount == 0 ? 1 : itemCount;
    }

    /**
     * Row kinds start at 1 so none equals the 0 that super.getItemViewType returns for unmatched
     * entries.
     */
    private static final int EMPTY_STATE = 1;
    private static final int PARENT      = EMPTY_STATE + 1; // 标题
    private static final int COVER_URL   = PARENT + 1;
    private static final int COVER_URL_AND_VERSION=COVER_URL +1;
    @Override
    public int getItemViewType(int position) {

        // Pairs with getItemCount: the single row reported for an empty list is the empty state.
        if(CollectionUtils.isEmpty(items)){
            return EMPTY_STATE;
        }

        Object item = items.get(position);

        if(item instanceof  String){
            return PARENT;
        }

        if(item instanceof  EducationBook) {
            EducationBook educationBook = (EducationBook) item;
            if(educationBook.getType() == 1){
                return COVER_URL ;
            }
            if(educationBook.getType() == 4){
                return COVER_URL ;
            }
            if(educationBook.getType() == 2){
                return COVER_URL_AND_VERSION;
            }
            if(educationBook.getType() == 3){
                return COVER_URL_AND_VERSION;
            }
        }

        // Unmatched entries fall back to the default kind, which onCreateViewHolder turns into a
        // blank view.
        return super.getItemViewType(position);
    }

    /**
     * Swaps in an entry equal to the stored one, e.g. a reloaded copy of the same book, and
     * rebinds only that row.
     */
    public void updateItem(Object item) {
        int i = items.indexOf(item);
        if (i >= 0) {
            items.set(i, item);
            notifyItemChanged(i);
        }
    }

    /**
     * No rebind is requested; the checkbox that triggered the change already shows the new state.
     */
    public void setChecked(int pos, boolean isChecked) {
        checkedStates[pos] = isChecked;
    }

    /**
     * Switching either way clears every check.
     */
    public void setSelectionMode(boolean show) {
        this.selectionMode = show;
        this.checkedStates = new boolean[items.size()];
        notifyDataSetChanged();
    }

    /**
     * Enters selection mode with one row already checked; position must lie within items or the
     * array write throws. When leaving the mode the position is ignored.
     */
    public void setSelectionModeWithChecked(boolean show, int position) {
        this.selectionMode = show;
        this.checkedStates = new boolean[items.size()];
        if (this.selectionMode) {
            checkedStates[position] = true;
        }
        notifyDataSetChanged();
    }
}
