/*
 * Builds one list item's scrollable score grid from a list of transcripts. convert first collects
 * a header row: an empty corner cell, the distinct lesson names, then total, average and rank
 * columns. It then appends one row per transcript and hands the flat cell list to a
 * GridLayoutManager with one span per column. Tapping a rank cell opens an input dialog whose
 * value goes to the model, the local DAO and, for transcripts with a server id, a background
 * update service. ScrollSyncTouchHandler decides, move by move, whether the horizontal scroll view
 * or the enclosing parent owns a drag.
 */
package edu.dortador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.education.dialog.InputDialog;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.display.DisplayUtils;
import app.education.EduTranscriptDao;
import app.education.LessonDao;
import app.listener.ClickTouchListener;
import app.recycler.MarginItemDecoration;

/*
    成绩总览
 */
public class AchievementOverviewProvider extends BaseItemProvider<List<EduTranscript>, YjBaseViewHolder> {

    /**
     * Holds the decoration built by the latest convert call. Each call replaces it, and the
     * decoration convert removes on a later bind is the one stored in the view's tag, not this
     * field.
     */
    private MarginItemDecoration mItemDecoration;

    /**
     * Forwards a tap on the grid to the surrounding list item's own click handling, so item clicks
     * still fire when the grid is touched.
     */
    private static void performItemClick(YjBaseViewHolder helper, View v) {
        helper.itemView.performClick();
    }

    /**
     * Runs when the dialog's positive button is pressed. The cell shows the raw input, while the
     * stored ranking is the parsed number, or 0 when the input is not all digits (an empty entry
     * included). The server update starts only if the DAO reports a successful write and the
     * server id is positive; it gets both the freshly reloaded record and the in-memory one.
     */
    private static void applyScoreInput(final TextView text, final EduTranscript eduTranscript, final Context context, InputDialog dialog, int which) {
        final String textValue = dialog.getInputText();
        text.setText(textValue);
        text.setGravity(Gravity.CENTER);
        int value = textValue.matches("\\d+") ? Integer.valueOf(textValue) : 0;
        eduTranscript.setRanking(value);
        if (EduTranscriptDao.updateRanking(eduTranscript.getId(), value) && eduTranscript.getServerId() > 0) {
            DataOperateIntentService.startEduTranscriptUpdate(context, EduTranscriptDao.getTranscriptById(eduTranscript.getId()), eduTranscript);
        }
        dialog.dismiss();
    }

    /**
     * 显示输入名次对话框
     */
    private void showScoreDialog(final TextView text, String itemName, final EduTranscript eduTranscript) {
        Context context = text.getContext();
        String value = text.getText().toString();
        // A stored rank of "0" opens as an empty field rather than being prefilled with "0".
        value = value.equals("0") ? null : value;
        new InputDialog.Builder(text.getContext())
                .setTitle(itemName)
                .setHint("请输入名次...")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setText(value)
                .setPositiveButton(null, (dialog, which) -> {
                    AchievementOverviewProvider.applyScoreInput(text, eduTranscript, context, dialog, which);
                })
                .show();
    }

    /**
     * Rebuilds the whole grid on every bind. mDataList is flat and row-major: LINE_COL header
     * cells, then LINE_COL cells per transcript. Adapter position p is row p / LINE_COL and column
     * p % LINE_COL, and row r belongs to data[r - 1], so data's order must match row order.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(YjBaseViewHolder helper, List<EduTranscript> data, int graId) {
        Context context = helper.itemView.getContext();
        final LinearLayout container = helper.getView(R.id.ll_edu_item_ach_overview);
        final RecyclerView contentView = helper.getView(R.id.rv_ach);
        final HorizontalScrollView scrollView = helper.getView(R.id.hsc_edu_item_ach_overview);
        final int IMAGE_WIDTH = DisplayUtils.dpToPx(45.0F);
        // The first header cell is an empty corner above the title column.
        List<String> mDataList = new ArrayList<>(Collections.singleton(""));
        for (EduTranscript transcript : data) {
            List<EduTranscriptItem> eduTranscripts = transcript.getEduTranscripts();
            for (EduTranscriptItem eduTranscriptItem : eduTranscripts) {
                Lesson lesson;
                // A lesson is found by server id when one exists locally, otherwise by local id
                // among active lessons. Items whose lesson resolves to null get no column, and
                // lessons sharing a name share one column.
                if (new LessonDao().existsByServerId(eduTranscriptItem.getLessonServerId())) {
                    lesson = new LessonDao().findByServerId(eduTranscriptItem.getLessonServerId());
                } else {
                    lesson = new LessonDao().findActiveById(eduTranscriptItem.getLessonId());
                }
                if (lesson != null) {
                    String lessonName = lesson.getName();
                    if (!mDataList.contains(lessonName)) {
                        mDataList.add(lessonName);
                    }
                }
            }
        }
        // The last three columns are fixed as total, average and rank in that order, and the row
        // filling below counts back from the end to reach them. Example: lessons A and B give the
        // header ["", A, B, 总分, 平均分, 名次] and LINE_COL 6.
        mDataList.add("总分");
        mDataList.add("平均分");
        mDataList.add("名次");
        final int LINE_COL = mDataList.size();
        // Each column is 45dp wide, so the grid is made wide enough for the horizontal scroll view
        // to reach every column.
        contentView.getLayoutParams().width = (LINE_COL * IMAGE_WIDTH);
        contentView.setNestedScrollingEnabled(false);
        contentView.setFocusableInTouchMode(false);
        contentView.requestFocus();
        // One handler is both the scroll view's touch listener and the grid's item touch listener,
        // so both share its last-touch state.
        ScrollSyncTouchHandler syncTouchHandler = new ScrollSyncTouchHandler(container, scrollView, contentView);
        scrollView.setOnTouchListener(syncTouchHandler);
        contentView.addOnItemTouchListener(syncTouchHandler);
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.CHINA);
        for (EduTranscript transcript : data) {
            String dateTitle = transcript.getTitle() + "(" + sdf.format(transcript.getStartTime()) + "-" + sdf.format(transcript.getEndTime()) + ")";
            // Each row starts with the title and date range, followed by LINE_COL - 1 nulls. Cells
            // that stay null are drawn as empty text.
            List<String> currentDataList = new ArrayList<>(Collections.singleton(dateTitle));
            List<EduTranscriptItem> eduTranscriptItems = transcript.getEduTranscripts();
            currentDataList.addAll(Arrays.asList(new String[LINE_COL - 1]));
            int total_score = 0;
            int temp = 0;
            for (EduTranscriptItem eduTranscriptItem : eduTranscriptItems) {
                Lesson lesson;
                if (new LessonDao().existsByServerId(eduTranscriptItem.getLessonServerId())) {
                    lesson = new LessonDao().findByServerId(eduTranscriptItem.getLessonServerId());
                } else {
                    lesson = new LessonDao().findActiveById(eduTranscriptItem.getLessonId());
                }
                if (lesson != null) {
                    // indexOf meets the header copy of a name before any row cell, because the
                    // header comes first, so position is the lesson's column.
                    int position = mDataList.indexOf(lesson.getName());
                    String eduTranscript = eduTranscriptItem.getTranscript();
                    // Any non-numeric score sets total_score to -1, and the >= 0 check keeps it
                    // there for the rest of the row. Such a row shows no total or average.
                    // Example: "80" and "90" give total 170 with temp 2, while "80" and "A" give
                    // -1.
                    if (total_score >= 0 && eduTranscript.matches("\\d+")) {
                        total_score += Integer.valueOf(eduTranscript);
                        temp++;
                    } else {
                        total_score = -1;
                    }
                    if (position >= 0) {
                        currentDataList.set(position, eduTranscript);
                    }
                }
            }
            // The rank always fills the last cell, even when it is 0.
            currentDataList.set(currentDataList.size() - 1, String.valueOf(transcript.getRanking()));
            // A total of 0 or -1 leaves the total and average cells blank. The average uses
            // integer division, e.g. 170 / 2 = 85 and 175 / 2 = 87. temp is at least 1 whenever
            // total_score is positive.
            if (total_score > 0) {
                currentDataList.set(currentDataList.size() - 2, String.valueOf(total_score / temp));
                currentDataList.set(currentDataList.size() - 3, String.valueOf(total_score));
            }
            mDataList.addAll(currentDataList);
        }
        contentView.setLayoutManager(new GridLayoutManager(context, LINE_COL, GridLayoutManager.VERTICAL, false));
        // Removing this view's previous decoration keeps repeated binds from stacking decorations.
        Object oldDecoration = contentView.getTag(R.id.rv_ach);
        if (oldDecoration instanceof RecyclerView.ItemDecoration) {
            contentView.removeItemDecoration((RecyclerView.ItemDecoration) oldDecoration);
        }
        {
            // A new decoration is created on each bind, so it matches this bind's columns.
            mItemDecoration = new MarginItemDecoration() {
                @Override
                public ItemStyle getStyle(int childPos) {
                    ItemStyle style = new SolidColorStyle(Color.parseColor("#EEEEEE"));
                    style.left = 1;
                    style.top = 1;
                    // childPos is made 1-based, so a multiple of LINE_COL marks the last column
                    // and a value above size - LINE_COL marks the last row. Every cell draws its
                    // left and top edges and only edge cells add right or bottom, so inner lines
                    // are not doubled. Example: with LINE_COL 6 and 18 cells, position 17 becomes
                    // 18 and gets both right and bottom edges.
                    childPos = childPos + 1;
                    if (childPos % LINE_COL == 0) {
                        style.right = 1;
                    }
                    if (childPos > mDataList.size() - LINE_COL) {
                        style.bottom = 1;
                    }
                    return style;
                }
            };
        }
        contentView.setTag(R.id.rv_ach, mItemDecoration);
        contentView.addItemDecoration(mItemDecoration);
        RecyclerView.Adapter mAdapter = new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(parent.getContext());
                // Cells are fixed at the 45dp column width by 30dp, matching the grid width set
                // above.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(IMAGE_WIDTH, DisplayUtils.dpToPx(30.0F));
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setId(com.worthed.R.id.text);
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView textView = (TextView) holder.itemView.findViewById(com.worthed.R.id.text);
                // Header cells get a grey background and blue text. Other rows get a zero-alpha
                // background, which is transparent.
                textView.setBackgroundColor(Color.parseColor(position < LINE_COL ? "#DDDDDD" : "#00123456"));
                textView.setTextColor(Color.parseColor(position < LINE_COL ? "#7CB3F1" : "#333333"));
                String cellText = mDataList.get(position);
                if (cellText == null) {
                    cellText = "";
                }
                if (position < LINE_COL) {
                    // Header labels longer than three characters are cut to their first two.
                    // Labels of three or fewer stay whole.
                    if (cellText.length() > 3) {
                        cellText = cellText.substring(0, 2);
                    }
                }
                SpannableStringBuilder spannable = new SpannableStringBuilder(cellText);
                // In the title column, text before "(" is cut to three characters. A line break
                // then goes before "(", and the date range is drawn at half size. Example:
                // "ABCDE(03.01-03.05)" becomes "ABC" over a small "(03.01-03.05)". The empty
                // corner cell has no "(" and is left as is.
                if (position % LINE_COL == 0) {
                    int index = spannable.toString().indexOf("(");
                    if (index > 3) {
                        spannable.replace(3, index, "");
                        index = 3;
                    }
                    if (index > 0) {
                        spannable.insert(index, "\n");
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                        spannable.setSpan(sizeSpan, index, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                // A rank of 0 in the last column is drawn as an icon instead of text, aligned to
                // the bottom-end corner. Every other cell is centred, which also resets the
                // gravity of recycled views.
                if (cellText.equals("0") && ((position + 1) % LINE_COL == 0)) {
                    spannable.setSpan(new ImageSpan(context, R.drawable.subscript_icon), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setGravity(Gravity.END | Gravity.BOTTOM);
                } else {
                    textView.setGravity(Gravity.CENTER);
                }
                textView.setText(spannable);
                holder.itemView.setOnClickListener(view -> {
                    // Header taps do nothing. A last-column tap opens the rank dialog. Any other
                    // tap scrolls the enclosing RecyclerView, when the item sits in one, to
                    // adapter position row + 1.
                    if (position < LINE_COL) {
                        return;
                    }
                    int row = position / LINE_COL;
                    EduTranscript eduTranscript = data.get(row - 1);
                    if ((position + 1) % LINE_COL == 0) {
                        String itemName = "设置" + eduTranscript.getTitle() + "名次";
                        showScoreDialog(textView, itemName, eduTranscript);
                    } else if (helper.itemView.getParent() instanceof RecyclerView) {
                        ((RecyclerView) helper.itemView.getParent()).smoothScrollToPosition(row + 1);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mDataList.size();
            }
        };
        contentView.setAdapter(mAdapter);
        contentView.setOnTouchListener(new ClickTouchListener(v -> performItemClick(helper, v)));
    }

    /**
     * Shares one drag between the horizontal scroll view and parentView. lastX and lastY hold the
     * previous move's raw coordinates. The value -1 before the first gesture and 0 after a reset
     * both count as no previous point.
     */
    @SuppressLint("ClickableViewAccessibility")
    private class ScrollSyncTouchHandler extends RecyclerView.SimpleOnItemTouchListener
            implements View.OnTouchListener {

        float lastX = -1, lastY = -1;

        ViewGroup parentView;

        HorizontalScrollView scrollView;

        RecyclerView recyclerView;

        ScrollSyncTouchHandler(ViewGroup parentView, HorizontalScrollView scrollView1, RecyclerView recyclerView) {
            this.parentView = parentView;
            this.scrollView = scrollView1;
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // A new detector is built for each intercepted event. On a down or a scroll it asks
            // parentView not to intercept, and returning false leaves the events to the
            // RecyclerView's normal handling.
            new GestureDetector(parentView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    parentView.requestDisallowInterceptTouchEvent(true);
                    return super.onDown(e);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    parentView.requestDisallowInterceptTouchEvent(true);
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }
            }).onTouchEvent(e);
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                // Once a previous point exists, a move that is more vertical than horizontal
                // returns true. That consumes the move, so the scroll view does not scroll
                // sideways.
                if (lastX > 0 && lastY > 0) {
                    float lastY_ = lastY;
                    if (lastY_ > 0 && (float) Math.abs(lastY_ - moveY) > (float) Math.abs(lastX - moveX)) {
                        return true;
                    }
                }
                // A first move (lastX still 0 or -1) of more than 20 pixels sideways claims the
                // gesture for the scroll view. Example: lastX 0 and moveX 150 differ by 150, so
                // the parent is told not to intercept.
                if (lastX <= 20 && (float) Math.abs(lastX - moveX) > 20.0f) {
                    parentView.requestDisallowInterceptTouchEvent(true);
                    lastX = moveX;
                    lastY = moveY;
                    return false;
                }
                // Moving left at the right edge, or right at scroll 0, hands the gesture back to
                // the parent. It also resets lastX, so the next move counts as a first move;
                // anywhere else the scroll view keeps the drag. The right edge is the grid width
                // minus the scroll view width plus 2dp.
                if (lastX > moveX) {
                    if (v.getScrollX() == (recyclerView.getMeasuredWidth() - scrollView.getMeasuredWidth()) + DisplayUtils.dpToPx(2.0F)) {
                        parentView.requestDisallowInterceptTouchEvent(false);
                        lastX = 0;
                        return false;
                    } else {
                        parentView.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    if (v.getScrollX() == 0) {
                        parentView.requestDisallowInterceptTouchEvent(false);
                        lastX = 0;
                        return false;
                    } else {
                        parentView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                lastX = moveX;
                lastY = moveY;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Lifting the finger clears the previous point before the next gesture.
                lastY = 0;
                lastX = 0;
                parentView.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }

    }

    /**
     * This is the type key that selects this provider, and layout() gives the layout that convert
     * fills.
     */
    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public int layout() {
        return R.layout.edu_item_edu_ach_overview;
    }
}
