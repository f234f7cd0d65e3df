/*
 * Shows education books as cover cards, with the card layout chosen by mode. Mode 2 shows lesson
 * covers plus a trailing add tile, mode 3 shows stage covers, and any other mode yields blank
 * placeholder views. mode doubles as the view type, except that the last position in mode 2
 * reports type 1 for the add tile. Binding loads each book's class schedule and, for lesson
 * covers, its lesson through LessonDao to fill the grade, date and lesson labels, then loads the
 * cover image. The add, update, remove and replace methods edit the books list in place and then
 * notify the adapter.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import app.display.DisplayUtils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import holder.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

import app.education.LessonDao;

import categories.ClassSchedule2;

import app.prefs.FontCache;

import app.sql.DateFormatter;
import app.sql.ImageLoader;

public class EducationBookAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

    private List<EducationBook> books;
    private int mode;

    public EducationBookAdapter(List<EducationBook> books, int mode) {
        this.books = books;
        this.mode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // In mode 2 the add tile sits after the last book. With 3 books, position 3 reports type 1
        // and positions 0..2 report type 2.
        if (position == getItemCount() - 1 && mode == 2) {
            return 1;
        }
        return mode;
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // mode is checked again because in mode 1 every position reports type 1, and those
        // positions must not become add tiles.
        if (viewType == 1 && mode == 2) {
            TextView view = new TextView(context);
            view.setText("添加");
            view.setBackgroundColor(Color.parseColor("#C1DEFE"));
            view.setTextColor(Color.WHITE);
            view.setTextSize(12);
            view.setGravity(Gravity.CENTER);
            view.setMinWidth(DisplayUtils.dpToPx(93));
            view.setMinHeight(DisplayUtils.dpToPx(130));
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DisplayUtils.dpToPx(10f);
            lp.topMargin = DisplayUtils.dpToPx(14f);
            view.setLayoutParams(lp);
            return BaseViewHolder2.fromView(context, view);
        }
        if (viewType == 2) {
            return BaseViewHolder2.fromLayout(context, parent, R.layout.edu_item_lesson_cover);
        } else if (viewType == 3) {
            return BaseViewHolder2.fromLayout(context, parent, R.layout.edu_item_stage_cover);
        } else {
            // Modes other than 2 and 3 get a blank View, and onBindViewHolder binds nothing into
            // it.
            return BaseViewHolder2.fromView(context, new View(context));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        // Margins are set on every bind because holders are recycled. Only position 0 gets the
        // 10dp leading margin, and every other position resets it to 0.
        if (position == 0) {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = DisplayUtils.dpToPx(10f);
        } else {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = 0;
        }
        if (getItemViewType(position) == 3) {
            EducationBook book = books.get(position);
            ClassSchedule2 classSchedule = ClassSchedule2.loadById(book.getClassScheduleId());
            Context context = holder.itemView.getContext();
            TextView gradeText = holder.getView(R.id.text_2);
            TextView dateText = holder.getView(R.id.text_3);
            ImageView cover = holder.getView(R.id.iv_cover);

            gradeText.setTypeface(FontCache.getAssetTypeface(context, "default"));
            dateText.setTypeface(FontCache.getAssetTypeface(context, "default"));
            // Grade and semester are concatenated. When the result is empty, a fallback label is
            // shown instead of blank text.
            String gradeLabel = classSchedule.getGrade() + classSchedule.getSemester();
            if (gradeLabel.length() == 0) {
                gradeLabel = "默认";
            }
            gradeText.setText(gradeLabel);
            dateText.setText(DateFormatter.formatDate(book.getInsertTime()));
            // The view is reset to the view_bg drawable before loading, so a recycled view does
            // not start from the previous book's image.
            cover.setImageResource(R.drawable.view_bg);
            ImageLoader.loadCover(cover, book.getCover(), book.getCoverServer(), true);
        }
        if (getItemViewType(position) == 2) {
            EducationBook book = books.get(position);
            ClassSchedule2 classSchedule = ClassSchedule2.loadById(book.getClassScheduleId());
            Context context = holder.itemView.getContext();
            TextView lessonText = holder.getView(R.id.text_1);
            TextView gradeText = holder.getView(R.id.text_2);
            TextView dateText = holder.getView(R.id.text_3);
            ImageView cover = holder.getView(R.id.iv_cover);
            lessonText.setTypeface(FontCache.getAssetTypeface(context, "default"));
            gradeText.setTypeface(FontCache.getAssetTypeface(context, "default"));
            dateText.setTypeface(FontCache.getAssetTypeface(context, "default"));
            // Only a positive lessonId triggers a lesson lookup.
            if (book.getLessonId() > 0) {
                Lesson lesson = null;
                // The local lesson record matching the book's server id is preferred. Only when no
                // such record exists does the lookup fall back to the local lesson id.
                if (new LessonDao().existsByServerId(book.getLessonServerId())) {
                    lesson = new LessonDao().findByServerId(book.getLessonServerId());
                } else {
                    lesson = new LessonDao().findById(book.getLessonId());
                }
                if (lesson != null) {
                    lessonText.setText(lesson.getName());
                }
            }

            gradeText.setText(classSchedule.getGrade() + classSchedule.getSemester());
            dateText.setText(DateFormatter.formatDate(book.getInsertTime()));
            cover.setImageResource(R.drawable.view_bg);
            ImageLoader.loadCover(cover, book.getCover(), book.getCoverServer(), true);
        }
    }

    public void addBook(EducationBook book) {
        // New books go to the front. A full refresh is needed because the old first item must lose
        // its 10dp leading margin and the new one must gain it.
        books.add(0, book);
        notifyDataSetChanged();
    }

    public void updateBook(EducationBook book) {
        // indexOf finds the stored entry through EducationBook's equals, and a book that is not in
        // the list is ignored.
        int index = books.indexOf(book);
        if (index >= 0) {
            books.set(index, book);
            notifyItemChanged(index);
        }
    }

    public void removeBook(EducationBook book) {
        int i = books.indexOf(book);
        if (i >= 0) {
            books.remove(i);
            notifyDataSetChanged();
        }
    }

    public void replaceBooks(List<EducationBook> books) {
        // The existing list object is cleared and refilled, so the adapter keeps the same list
        // instance it was constructed with.
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    public List<EducationBook> getData() {
        // Returns a copy, so callers cannot change the adapter's list through it.
        return new ArrayList<>(books);
    }

    @Override
    public int getItemCount() {
        int base = 0;
        if (books != null) {
            base = books.size();
        }
        // In mode 2 the count includes the add tile, and a null list counts as zero books.
        return mode == 2 ? ++base : base;
    }

    public EducationBook getBook(int position) {
        // Indexes books directly, so the position must belong to a book; in mode 2 the last
        // position is the add tile and has no book.
        return books.get(position);
    }
}
