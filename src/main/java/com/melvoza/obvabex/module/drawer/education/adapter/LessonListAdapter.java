/*
 * Shows lessons as rounded, colour-filled title chips built in code, with a check icon on the
 * selected chip and an optional trailing "+" row. The fields selectedPosition and selectedHolder
 * carry the selection between binding, tap handling in selectHolder, and the list-changing methods
 * setLessons, selectLesson and deleteLesson. A tap selects a lesson and reports it through
 * LessonActionListener. A long press opens a TipDialog2, and the dialog's click removes the lesson
 * if canDelete allows it, then shifts or clamps the selection and reports the new one. The "+" row
 * forwards its click to onAddNewlyLesson.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.display.DisplayUtils;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.dialog.TipDialog2;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import app.sql.ImageLoader;

import java.util.List;

public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.LessonViewHolder> {

    /**
     * Kept by reference, not copied: setLessons clears and refills this same list, so the list
     * passed in must be mutable, and its changes are shared with the caller.
     */
    private List<Lesson> lessons;
    private LessonActionListener listener;
    private boolean showAddButton;
    /**
     * Index into lessons of the selected lesson; starts at 0 and can become -1 when deleteLesson
     * removes the last remaining lesson.
     */
    private int selectedPosition = 0;
    /**
     * The holder last bound or tapped at selectedPosition, kept so the next tap can hide its check
     * icon directly; getSelectedLesson treats null as having no selection.
     */
    private LessonViewHolder selectedHolder;

    public LessonListAdapter(List<Lesson> lessons, boolean showAddButton) {
        this.lessons = lessons;
        this.showAddButton = showAddButton;
    }

    @Override
    public int getItemCount() {
        // The add row comes after all lessons, so 3 lessons with showAddButton give 4 rows, and
        // the add row is at position 3.
        return lessons.size() + (showAddButton ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(LessonViewHolder holder, int position) {
        // The last row is the "+" button for adding a new lesson
        if (showAddButton && position == getItemCount() - 1) {
            holder.setTitle("+");
            holder.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
            holder.setChecked(false);
            holder.itemView.setOnClickListener(v -> onAddClick(v));
            // Clears the long-click listener a recycled lesson row may carry, which would
            // otherwise open the delete dialog from the add row.
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        holder.setChecked(position == selectedPosition);
        if (position == selectedPosition) {
            // Rebinding records the holder now showing the selected row, so selectHolder unchecks
            // the view that is actually on screen.
            selectedHolder = holder;
        }
        holder.setTitle(lessons.get(position).getName());
        holder.setBackgroundColor(ImageLoader.resolveColor(lessons.get(position).getColor()));
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, v));
    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return LessonViewHolder.create(parent.getContext());
    }

    private void onAddClick(View v) {
        if (listener != null) {
            listener.onAddNewlyLesson(v);
        }
    }

    private void onItemClick(LessonViewHolder holder, View v) {
        selectHolder(holder);
    }

    private boolean onItemLongClick(LessonViewHolder holder, View v) {
        return showDeleteDialog(holder);
    }

    private void deleteLesson(int position, View v) {
        // The listener is not null-checked here because this is reached only from the dialog that
        // showDeleteDialog opens once a listener is present.
        if (listener.canDelete(lessons.get(position))) {
            lessons.remove(position);
            // Keeps the selection on the same lesson when an earlier one is removed: selected 3,
            // removing 1 gives 2. Removing the selected lesson keeps the index, which then points
            // at the lesson that followed it.
            if (selectedPosition > position) {
                --selectedPosition;
            }
            // Clamps when the selected lesson was the last one: 3 lessons, selected 2, deleting 2
            // leaves size 2 and selection 1. An emptied list gives -1, which the check below
            // skips.
            if (selectedPosition >= lessons.size()) {
                selectedPosition = lessons.size() - 1;
            }
            notifyItemRemoved(position);
            // Rebinds the rows from just before the removed one onward, so the check icon and
            // selectedHolder follow the shifted indices.
            notifyItemRangeChanged(position - 1, getItemCount() );
            if (selectedPosition >= 0) {
                listener.onLessonSelected(lessons.get(selectedPosition));
            }
        }
    }

    private void selectHolder(LessonViewHolder holder) {
        if (selectedHolder != null) {
            selectedHolder.setChecked(false);
        }
        holder.setChecked(true);
        selectedHolder = holder;
        // The position is read from the holder at tap time rather than captured at bind, so it
        // stays correct after deletions have shifted rows.
        selectedPosition = holder.getLayoutPosition();
        if (listener != null) {
            listener.onLessonSelected(lessons.get(holder.getLayoutPosition()));
        }
    }

    private boolean showDeleteDialog(LessonViewHolder holder) {
        if (listener == null) {
            return false;
        }
        int position = holder.getLayoutPosition();
        // The position is taken when the dialog opens, so the dialog's click deletes the row that
        // was long-pressed at that moment.
        new TipDialog2.Builder(holder.itemView, "删除")
                .setClickListener((v) -> deleteLesson(position, v)).buildAndShow();
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns null when no row has been bound as selected, or when the lookup at the selected
     * position throws.
     */
    public Lesson getSelectedLesson() {
        if (selectedHolder != null) {
            try {
                return lessons.get(selectedPosition);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void setLessons(List<Lesson> lessons) {
        // The old selection must be read before the list is cleared; indexOf then finds it in the
        // new list through Lesson equality.
        Lesson selected = getSelectedLesson();
        this.lessons.clear();
        this.lessons.addAll(lessons);
        selectedPosition = this.lessons.indexOf(selected);
        // A selection that is absent from the new list, or that did not exist, falls back to the
        // first lesson and drops the stale holder, so getSelectedLesson returns null until row 0
        // is bound again.
        if (selectedPosition == -1) {
            selectedPosition = 0;
            selectedHolder = null;
            notifyItemRangeChanged(0, 1);
        }
        notifyDataSetChanged();
    }

    public void selectLesson(Lesson lesson) {
        // Only moves the index and sends no notify, so the check icon moves when rows are next
        // bound. A lesson not in the list selects the first row.
        selectedPosition = this.lessons.indexOf(lesson);
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
    }

    public LessonListAdapter setListener(LessonActionListener listener) {
        this.listener = listener;
        return this;
    }

    static class LessonViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView checkedView;

        private LessonViewHolder(View itemView) {
            super(itemView);
            // Finds the title and check views by type among the children that create added, not by
            // id.
            ViewGroup vg = (ViewGroup) itemView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if (v instanceof TextView) {
                    titleView = (TextView) v;
                }
                if (v instanceof ImageView) {
                    checkedView = (ImageView) v;
                }
            }
        }

        private static LessonViewHolder create(Context context) {
            RelativeLayout relativeLayout = new RelativeLayout(context);

            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int paddingH = DisplayUtils.dpToPxWithContext(context, 10.0F);
            int paddingV = DisplayUtils.dpToPxWithContext(context, 5.0F);
            textView.setPadding(paddingH, paddingV, paddingH, paddingV);
            GradientDrawable r = new GradientDrawable();
            // A very large radius gives fully rounded ends at any chip size; setBackgroundColor
            // later casts this background back to GradientDrawable to change its fill.
            r.setCornerRadius(1000);
            textView.setBackground(r);
            textView.setHint("一二");
            textView.setGravity(Gravity.CENTER);
            // The hint is given a transparent colour, so it never shows when a chip's title is
            // empty.
            textView.setHintTextColor(Color.TRANSPARENT);
            textView.setId(R.id.text);

            relativeLayout.addView(textView);

            ImageView imageView = new ImageView(context);
            imageView.setId(R.id.image);
            // INVISIBLE rather than GONE, so showing or hiding the check does not change the
            // chip's layout size.
            imageView.setVisibility(View.INVISIBLE);
            imageView.setImageResource(R.drawable.ic_lesson_checked);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligns the check icon's right edge with the chip's right edge, placing it over the
            // chip's top-right corner; this rule works only because the text view was given an id
            // above.
            lp.addRule(RelativeLayout.ALIGN_RIGHT, textView.getId());

            relativeLayout.addView(imageView, lp);

            return new LessonViewHolder(relativeLayout);
        }

        private void setBackgroundColor(int color) {
            GradientDrawable r = (GradientDrawable) titleView.getBackground();
            r.setColor(color);
        }

        private void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        private void setChecked(boolean checked) {
            checkedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Callbacks for selection changes, for the guard checked before each deletion, and for the add
     * row's click.
     */
    public interface LessonActionListener {

        void onLessonSelected(Lesson lesson);

        boolean canDelete(Lesson lesson);

        void onAddNewlyLesson(View v);
    }
}
