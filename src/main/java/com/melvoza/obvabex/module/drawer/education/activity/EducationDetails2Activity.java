/*
 * Displays one education record, chosen elsewhere, as a read-only details screen. start posts an
 * EduSelection as a sticky EventBus event and launches the activity. onCreate sets an empty
 * FrameLayout root and registers with EventBus. onStickyEvent takes the selection, inflates a
 * layout picked by its type, and calls one show method to fill it. Those methods look up lesson
 * names through LessonDao and list attached resources whose taps open PreviewResActivity. Taps on
 * most text and blank areas go to rootLayout, whose click listener finishes the activity. Writes
 * happen from homework checkboxes and the ranking cells of the score overview grid.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.adapter.NewWordAdapter;
import com.melvoza.obvabex.module.drawer.education.adapter.TagSelectAdapter;
import com.melvoza.obvabex.module.drawer.education.adapter.ResourceAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.InputDialog;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem.Homework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.education.view.LineDividerTextView;
import com.melvoza.obvabex.services.DataOperateIntentService;

import app.education.EduHomeworkDao;
import app.education.EduTranscriptDao;
import app.education.LessonDao;
import app.sql.DateFormatter;
import app.recycler.MarginItemDecoration;
import event.ContentClickEvent;
import event.HomeworkEvent;
import event.TranscriptEvent;
import app.listener.ClickTouchListener;
import categories.ScheduleMeta;
import education.EduSelection;
import app.display.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inflated detail layouts are added with addContentView next to rootLayout rather than inside it,
 * so rootLayout stays the shared close target that the tap handlers forward to.
 */
public class EducationDetails2Activity extends BaseEduActivity {

    /**
     * Full-screen root passed to setContentView. Its click listener, set in onCreate, calls
     * finish, and every forwarding handler below reaches it through performClick.
     */
    private FrameLayout rootLayout;
    /**
     * Match-parent params for the layout added in onStickyEvent. Below API 23 they carry a 5dp
     * margin on every side. They are set in onCreate before register, because a sticky event can
     * be delivered during register itself.
     */
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * Fills the single-transcript layout. It shows the toolbar title, then the honor resources
     * under honor_title, then one inflated row per transcript item with lesson, date, score,
     * summary and that item's paper resources.
     */
    private void showTranscript(EduTranscript transcript) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        RecyclerView rvHorn = (RecyclerView) findViewById(R.id.rv_photo);
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.fm_ach_container);
        ViewGroup honor_title = (ViewGroup) findViewById(R.id.honor_title);

        findViewById(R.id.navigation_bar).setVisibility(View.GONE);
        String title = transcript.getTitle();
        tvTitle.setText(title);

        final List resources = transcript.getHonorRes();
        // A copy of the honor resources is given both to the adapter and to the preview call, so
        // the tapped position indexes the same list in both.
        List datas = new ArrayList<>(resources);
        // Nested scrolling is turned off so the list does not scroll on its own and moves with the
        // page around it.
        rvHorn.setNestedScrollingEnabled(false);
        rvHorn.setFocusableInTouchMode(false);
        rvHorn.requestFocus();
        rvHorn.setLayoutManager(new LinearLayoutManager(this));
        ResourceAdapter adapter = new ResourceAdapter(datas);
        rvHorn.setAdapter(adapter);
        rvHorn.setFocusableInTouchMode(false);
        rvHorn.requestFocus();
        adapter.setOnItemClickListener((v, model, position) -> previewTranscriptImage(EducationDetails2Activity.this, datas, v, model, position));
        // The honor header is hidden when the transcript has no honor resources.
        honor_title.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

        // Clears earlier rows so that a repeated call does not stack a second copy of the items.
        llContainer.removeAllViews();
        List<EduTranscriptItem> datagroup = transcript.getEduTranscripts();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < datagroup.size(); i++) {
            EduTranscriptItem data = datagroup.get(i);
            View layout = inflater.inflate(R.layout.fragment_details_note_ach_item, llContainer, false);
            TextView tvTerm = (TextView) layout.findViewById(R.id.tv_lesson);
            TextView tvTime = (TextView) layout.findViewById(R.id.tv_time);
            TextView tvScore = (TextView) layout.findViewById(R.id.tv_ach);
            TextView tvScoreSummary = (TextView) layout.findViewById(R.id.tv_summary);
            TextView tvSuitableTitle = (TextView) layout.findViewById(R.id.tv_paper);
            RecyclerView rvAchievement = (RecyclerView) layout.findViewById(R.id.rv_photo);

            Lesson t;
            // A lesson is looked up by server id when a local lesson with that id exists.
            // Otherwise it is looked up among active lessons by local id. When neither lookup
            // finds one, the label keeps the text from the layout.
            if (new LessonDao().existsByServerId(data.getLessonServerId())) {
                t = new LessonDao().findByServerId(data.getLessonServerId());
            } else {
                t = new LessonDao().findActiveById(data.getLessonId());
            }
            if (t != null) {
                String termName = t.getName();
                tvTerm.setText(termName);
            }

            tvTime.setText(DateFormatter.formatDate(data.getTime()));
            tvScore.setText(data.getTranscript());
            tvScoreSummary.setText(data.getSummary());

            List datas1 = new ArrayList<>(data.getResources());
            // The paper label gains a "(无)" suffix when this item has no resources; the list below
            // it is then empty.
            tvSuitableTitle.setText(datas1.size() > 0 ? "试卷 :" : "试卷 :  (无)");

            rvAchievement.setNestedScrollingEnabled(false);
            rvAchievement.setFocusableInTouchMode(false);
            rvAchievement.requestFocus();
            rvAchievement.setLayoutManager(new LinearLayoutManager(this));
            ResourceAdapter adapter3 = new ResourceAdapter(datas1);
            rvAchievement.setAdapter(adapter3);
            adapter3.setOnItemClickListener((v, model, position) -> previewAchievementImage(EducationDetails2Activity.this, datas1, v, model, position));
            // Rows are added in the order of getEduTranscripts.
            llContainer.addView(layout);
        }

        ((LinearLayout) llContainer.getParent()).setOnClickListener((v)-> onTranscriptClick(v));

    }

    /**
     * Builds a score table across several transcripts as a flat list of cell strings, read row by
     * row. The first row is the header: an empty corner cell, each distinct lesson name in the
     * order first met, then the total, average and ranking columns. Then comes one row per
     * transcript. The grid is span cells wide, and its width is set so it scrolls inside the
     * horizontal scroll view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showAchievementOverview(List<EduTranscript> eduTranscripts) {
        LinearLayout ll_edu_item_ach_overview = (LinearLayout) findViewById(R.id.ll_edu_item_ach_overview);
        RecyclerView rv_ach = (RecyclerView) findViewById(R.id.rv_ach);
        HorizontalScrollView hsc_edu_item_ach_overview = (HorizontalScrollView) findViewById(R.id.hsc_edu_item_ach_overview);

        // Width in pixels of one grid cell. It is used for both the grid width and each cell's
        // layout params.
        int wh = DisplayUtils.dpToPx(45);
        // The header row starts with one empty corner cell above the row-title column.
        List<String> data = new ArrayList<>(Collections.singleton(""));
        for (EduTranscript eduTranscript : eduTranscripts) {
            List<EduTranscriptItem> eduTranscriptItems = eduTranscript.getEduTranscripts();
            for (EduTranscriptItem t : eduTranscriptItems) {
                Lesson term;
                if (new LessonDao().existsByServerId(t.getLessonServerId())) {
                    term = new LessonDao().findByServerId(t.getLessonServerId());
                } else {
                    // Unlike the single-record screens, this lookup falls back to findById rather
                    // than findActiveById. The same lookup is repeated in the second loop, so
                    // header columns and row cells resolve to the same lesson names.
                    term = new LessonDao().findById(t.getLessonId());
                }
                if (term != null) {
                    String termName = term.getName();
                    if (!data.contains(termName)) {
                        data.add(termName);
                    }
                }
            }
        }
        data.add("总分");
        data.add("平均分");
        data.add("名次");
        // Example: transcripts with lessons A,B and A,C give the header ["",A,B,C,总分,平均分,名次], so
        // span is 7 and the grid is 7 × 45dp wide.
        int span = data.size();
        rv_ach.getLayoutParams().width = span * wh;
        rv_ach.setNestedScrollingEnabled(false);

        String format = "MM.dd";
        Locale locale = Locale.CHINA;
        // Dates in row titles are printed as month.day, two digits each.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
        for (EduTranscript eduTranscript : eduTranscripts) {
            // The row title is the transcript title followed by its start and end dates in
            // parentheses. onBindViewHolder later splits the title at that parenthesis.
            String s = eduTranscript.getTitle() + "(" + dateFormat.format(eduTranscript.getStartTime()) + "-" + dateFormat.format(eduTranscript.getEndTime()) + ")";
            List<String> sc = new ArrayList<>(Collections.singleton(s));
            List<EduTranscriptItem> eduTranscriptItems = eduTranscript.getEduTranscripts();
            // Pads the row with span-1 nulls so it has exactly span cells. Lessons absent from
            // this transcript stay null and are bound as empty text.
            String[] array = new String[span - 1];
            sc.addAll(Arrays.asList(array));
            int sum = 0;
            int count = 0;

            for (EduTranscriptItem t : eduTranscriptItems) {
                Lesson term;
                if (new LessonDao().existsByServerId(t.getLessonServerId())) {
                    term = new LessonDao().findByServerId(t.getLessonServerId());
                } else {
                    term = new LessonDao().findById(t.getLessonId());
                }
                if (term != null) {
                    // The header row is at the front of data, so indexOf finds the lesson's header
                    // cell first. Its index is also the column index within this row.
                    int index = data.indexOf(term.getName());
                    String transcript = t.getTranscript();
                    // a non-numeric score disables the total and average columns
                    if (sum >= 0 && transcript.matches("\\d+")) {
                        sum += Integer.valueOf(transcript);
                        count++;
                    } else {
                        sum = -1;
                    }
                    sc.set(index, transcript);
                }
            }

            // The last three cells are ranking, average and total, counted from the end. The
            // ranking is always written, even when it is 0.
            sc.set(sc.size() - 1, eduTranscript.getRanking() + "");
            // Totals are written only when sum is positive. An unparsable score, no items, or
            // all-zero scores leave the two cells blank, and count cannot be zero here. Example:
            // 175/2 gives an average of 87 by integer division.
            if (sum > 0) {
                sc.set(sc.size() - 2, (sum / count) + "");
                sc.set(sc.size() - 3, sum + "");
            }
            // The row is appended after the header and earlier rows, which keeps the flat list in
            // row-major order.
            data.addAll(sc);
        }
        rv_ach.setLayoutManager(new GridLayoutManager(this, span, GridLayoutManager.VERTICAL, false));

        // The decoration is created once and kept in a field. It captures span and data from the
        // call that created it. Removing it before adding prevents a second copy from stacking on
        // a repeated call.
        if (overviewDecoration == null) {
            overviewDecoration = new MarginItemDecoration() {
                @Override
                public ItemStyle getStyle(int position) {
                    ItemStyle style = new SolidColorStyle(Color.parseColor("#EEEEEE"));
                    style.left = 1;
                    style.top = 1;
                    // Each cell draws its left and top lines. Only the last column adds a right
                    // line and only the last row adds a bottom line, so neighbouring cells never
                    // double a line.
                    if ((position + 1) % span == 0) {
                        style.right = 1;
                    }
                    // Last-row test. With 21 cells and span 7, positions 14 to 20 get a bottom
                    // line.
                    if (position > (data.size() - span) - 1) {
                        style.bottom = 1;
                    }
                    return style;
                }
            };
        }
        rv_ach.removeItemDecoration(overviewDecoration);
        rv_ach.addItemDecoration(overviewDecoration);

        // One listener object serves as the scroll view's touch listener and as the grid's item
        // touch listener. This lets both share its recorded touch position.
        ScrollSyncTouchListener touchListener = new ScrollSyncTouchListener(ll_edu_item_ach_overview, hsc_edu_item_ach_overview, rv_ach);
        hsc_edu_item_ach_overview.setOnTouchListener(touchListener);
        rv_ach.addOnItemTouchListener(touchListener);

        rv_ach.setAdapter(new RecyclerView.Adapter() {
            // Header cells do nothing. For other cells, position/span - 1 is the transcript index.
            // Only the last column, the ranking column, opens the input dialog. Example: span 7
            // and position 13 give row 1, which is transcript 0, and (13+1) % 7 == 0 marks it as
            // the ranking cell.
            private void showRankDialog(int position, int span, List<EduTranscript> eduTranscripts, View v) {
                if (position < span) {
                    return;
                }
                int eVIndex = (position / span) - 1;
                EduTranscript eduTranscript = eduTranscripts.get(eVIndex);
                if ((position + 1) % span == 0) {
                    String title = "设置" + eduTranscript.getTitle() + "名次";
                    EducationDetails2Activity.this.showScoreInputDialog((TextView) v, title, eduTranscript);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(parent.getContext());
                // Each cell is a bare TextView sized wh by 30dp. The id R.id.text lets
                // onBindViewHolder find it through the holder's itemView.
                textView.setLayoutParams(new RecyclerView.LayoutParams(wh, DisplayUtils.dpToPx(30)));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setId(R.id.text);
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                TextView tv = (TextView) holder.itemView.findViewById(R.id.text);
                // The header row gets a grey background and blue text. Body cells get a fully
                // transparent background, since the 00 alpha byte hides the colour.
                tv.setBackgroundColor(Color.parseColor(position < span ? "#DDDDDD" : "#00123456"));
                tv.setTextColor(Color.parseColor(position < span ? "#7CB3F1" : "#333333"));
                String text = data.get(position);
                text = text == null ? "" : text;
                // Header labels longer than three characters are cut to their first two. The
                // three-character summary labels are kept whole.
                text = (position < span && text.length() > 3) ? text.substring(0, 2) : text;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);

                // First-column titles keep at most three characters before "(". The date part
                // moves to a new line at half size. Example: "ABCDE(x)" has "(" at 5, becomes
                // "ABC(x)" and then "ABC\n(x)", with the small span running from index 3. The
                // empty corner has no "(" and is left as is.
                if (position % span == 0) {
                    int index = builder.toString().indexOf("(");
                    if (index > 3) {
                        builder.replace(3, index, "");
                        index = 3;
                    }
                    if (index > 0) {
                        builder.insert(index, "\n");
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                        builder.setSpan(sizeSpan, index, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                // A ranking of "0" is drawn as an icon in the bottom-end corner. The else branch
                // resets gravity because views are recycled and may still carry the icon layout.
                if (text.equals("0") && (position + 1) % span == 0) {
                    ImageSpan imageSpan = new ImageSpan(EducationDetails2Activity.this, R.drawable.subscript_icon);
                    builder.setSpan(imageSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv.setGravity(Gravity.END | Gravity.BOTTOM);
                } else {
                    tv.setGravity(Gravity.CENTER);
                }
                tv.setText(builder);
                // Each bind sets a new click listener so the captured position matches the cell
                // currently shown.
                holder.itemView.setOnClickListener(v -> this.showRankDialog(position, span, eduTranscripts, v));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });

        View tvOverviewDetails = findViewById(R.id.tv_edu_item_edu_ach_overview_details);
        // The details view is hidden. Taps on the grid, as ClickTouchListener reports them, close
        // the screen through onOverviewDetailsClick.
        tvOverviewDetails.setVisibility(View.INVISIBLE);
        rv_ach.setOnTouchListener(new ClickTouchListener((v) -> onOverviewDetailsClick(v)));
    }

    /**
     * Decoration shared across calls of showAchievementOverview so it can be removed before it is
     * re-added.
     */
    private MarginItemDecoration overviewDecoration;

    /**
     * Saves one checkbox toggle. It marks the homework, writes it back into the item's list at its
     * original index, stores the item as JSON, starts the update service with the new record and
     * the previously stored one, then posts HomeworkEvent 201. The stored record is read before
     * the item JSON is written, so the service gets the state from before this toggle.
     */
    private static void onHomeworkChecked(TextView textView, Homework homework, EduHomeworkItem eduHomeworkItem, int position, EduHomework eduHomework, Context context, CompoundButton buttonView, boolean isChecked) {
        textView.setTextColor(Color.parseColor("#333333"));
        homework.setComplete(isChecked);
        List<Homework> existsHomework = eduHomeworkItem.getHomeworks();
        existsHomework.set(position, homework);
        eduHomeworkItem.setHomeworks(existsHomework);

        EduHomework oldData = EduHomeworkDao.getHomeworkById(eduHomework.getId());
        EduHomeworkDao.updateHomeworkItemJson(eduHomeworkItem.getId(), eduHomeworkItem);
        DataOperateIntentService.startEduHomeworkUpdate(context, eduHomework, oldData);
        EventBus.getDefault().post(new HomeworkEvent(201, eduHomework));
    }

    /**
     * Fills the homework layout. Each homework item gets a lesson label, one checkbox row per
     * non-empty task, and its resource list. A trailing filler view takes the remaining space and
     * closes the screen when tapped.
     */
    private void showHomework(EduHomework eduHomework) {
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(eduHomework.getTitle());
        LinearLayout container = (LinearLayout) findViewById(com.melvoza.obvabex.R.id.container);
        findViewById(R.id.navigation_bar).setVisibility(View.GONE);

        String format = DateFormatter.formatDate(eduHomework.getTime());
        ((TextView) findViewById(R.id.tv_time)).setText(format);

        container.removeAllViews();

        int padding16dp = DisplayUtils.dpToPx(16);
        int padding8dp = DisplayUtils.dpToPx(8);
        int padding3dp = DisplayUtils.dpToPx(3);
        for (final EduHomeworkItem eduHomeworkItem : eduHomework.getHomeworkList()) {
            View layout = LayoutInflater.from(this).inflate(com.melvoza.obvabex.R.layout.item_details_note_task_item, container, false);
            TextView tvSelectLesson = (TextView) layout.findViewById(com.melvoza.obvabex.R.id.tv_select_lesson);
            LinearLayout llTask = (LinearLayout) layout.findViewById(com.melvoza.obvabex.R.id.ll_task);
            RecyclerView rvRes = (RecyclerView) layout.findViewById(R.id.rv_photo);

            Lesson t;
            if (new LessonDao().existsByServerId(eduHomeworkItem.getLessonServerId())) {
                t = new LessonDao().findByServerId(eduHomeworkItem.getLessonServerId());
            } else {
                t = new LessonDao().findActiveById(eduHomeworkItem.getLessonId());
            }
            if (t != null) {
                String termName = t.getName();
                tvSelectLesson.setText(termName);
            }

            // The loop index i is kept as position even when empty tasks are skipped. This way
            // onHomeworkChecked replaces the matching entry of the full list.
            for (int i = 0, size = eduHomeworkItem.getHomeworks().size(); i < size; i++) {
                final Homework homework = eduHomeworkItem.getHomeworks().get(i);
                if (TextUtils.isEmpty(homework.getContent())) {
                    continue;
                }
                final int position = i;
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(padding16dp, padding8dp, padding16dp, padding3dp);
                linearLayout.setBackgroundColor(Color.TRANSPARENT);

                CheckBox checkBox = new CheckBox(this);
                checkBox.setButtonDrawable(R.drawable.style_dairy_or_note_checkbox);
                linearLayout.addView(checkBox);
                checkBox.setChecked(homework.isComplete());

                LineDividerTextView textView = new LineDividerTextView(this);
                textView.setHint("请输入作业");
                textView.setLineSpacing(padding8dp, 1.2f);
                // The bottom padding matches the 1.2 line-spacing multiplier plus one pixel.
                // Example: if padding8dp is 24px, (int) 28.8 + 1 gives 29px.
                textView.setPadding(0, 0, 0, (int) (padding8dp * 1.2) + 1);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setHintTextColor(Color.parseColor("#CCCCCC"));
                textView.setTextSize(14);

                textView.setText(homework.getContent());
                // The listener is attached after setChecked. Restoring the saved state therefore
                // does not trigger a save.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onHomeworkChecked(textView, homework, eduHomeworkItem, position, eduHomework, EducationDetails2Activity.this, buttonView, isChecked));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = padding3dp;
                layoutParams.leftMargin = padding8dp;
                linearLayout.addView(textView, layoutParams);

                // Tapping anywhere on the row clicks the checkbox, which toggles it and fires the
                // save listener.
                linearLayout.setOnClickListener((v) -> onCheckRowClick(checkBox, v));
                llTask.addView(linearLayout);
            }

            List datas = new ArrayList<>(eduHomeworkItem.getResources());
            rvRes.setNestedScrollingEnabled(false);
            rvRes.setFocusableInTouchMode(false);
            rvRes.requestFocus();
            rvRes.setLayoutManager(new LinearLayoutManager(this));
            ResourceAdapter adapter2 = new ResourceAdapter(datas);
            rvRes.setAdapter(adapter2);
            adapter2.setOnItemClickListener((v, model, position) -> onHomeworkImageClick(datas, v, model, position));
            container.addView(layout);
        }

        // Filler below the items. Its hint is transparent and it is shifted up 10dp, so it only
        // extends the tap area that closes the screen.
        LineDividerTextView textView = new LineDividerTextView(this);
        textView.setPadding(0, 0, 0, padding3dp);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(14);
        textView.setLineSpacing(padding8dp, 1.2f);
        textView.setHintTextColor(Color.TRANSPARENT);
        textView.setHint("请输入作业");
        textView.setTranslationY(-DisplayUtils.dpToPx(10));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = layoutParams.leftMargin = padding16dp;
        textView.setOnClickListener((v) -> onHomeworkSpaceClick(v));
        container.addView(textView, layoutParams);
    }

    /**
     * Like the other forwarding handlers in this class, it passes the tap to rootLayout, whose
     * listener finishes the activity.
     */
    private void onTranscriptClick(View v) {
        rootLayout.performClick();
    }

    private void onOverviewDetailsClick(View v) {
        rootLayout.performClick();
    }

    /**
     * Opens the resource preview at the tapped position. The list must be the same one the adapter
     * shows so the indices agree.
     */
    private static void previewNoteImage(Context context, List resources, View v, ScheduleMeta model, int position) {
        PreviewResActivity.start(context, resources, position);
    }

    private static void previewTranscriptImage(Context context, List resources, View v, ScheduleMeta model, int position) {
        PreviewResActivity.start(context, resources, position);
    }

    private static void previewAchievementImage(Context context, List resources, View v, ScheduleMeta model, int position) {
        PreviewResActivity.start(context, resources, position);
    }

    private static void previewProblemImage(Context context, List resources, View v, ScheduleMeta model, int position) {
        PreviewResActivity.start(context, resources, position);
    }

    /**
     * Play listener for the new-word list. It posts the tapped view and its text as a
     * ContentClickEvent for an EventBus subscriber.
     */
    private static void postNoteTextEvent(View v, String text) {
        EventBus.getDefault().post(new ContentClickEvent(v, text));
    }

    /**
     * Clicking the checkbox rather than setting its state keeps the change-listener path the same
     * as a direct tap.
     */
    private static void onCheckRowClick(CheckBox checkBox, View v) {
        checkBox.performClick();
    }

    /**
     * Listener on rootLayout. finish is overridden to play the exit animation.
     */
    private void onBackClick(View v) {
        finish();
    }

    private void onHomeworkImageClick(List datas, View v, ScheduleMeta model, int position) {
        PreviewResActivity.start(EducationDetails2Activity.this, datas, position);
    }

    private void onHomeworkTextClick(View v) {
        rootLayout.performClick();
    }

    private void onHomeworkSpaceClick(View v) {
        rootLayout.performClick();
    }

    private void onOverviewTouch(View v) {
        rootLayout.performClick();
    }

    private void onNoteContentClick(View v) {
        rootLayout.performClick();
    }

    private void onNoteSpaceClick(View v) {
        rootLayout.performClick();
    }

    private void onProblemReasonClick(View v) {
        rootLayout.performClick();
    }

    /**
     * Saves the ranking typed into the dialog. Input that is not all digits becomes 0, for example
     * "abc" or an empty string, and the grid shows 0 as the unset icon. Gravity is reset to centre
     * in case the cell held the icon. The value is then stored in memory and through the DAO,
     * TranscriptEvent 201 is posted, and the dialog closes.
     */
    private static void saveTranscriptScore(TextView textView, EduTranscript eduTranscript, InputDialog dialog, int index) {
        String inputText = dialog.getInputText();
        textView.setText(inputText);
        textView.setGravity(Gravity.CENTER);
        int score = inputText.matches("\\d+") ? Integer.valueOf(inputText) : 0;
        eduTranscript.setRanking(score);
        EduTranscriptDao.updateRanking(eduTranscript.getId(), score);
        EventBus.getDefault().post(new TranscriptEvent(201, eduTranscript));
        dialog.dismiss();
    }

    private void showScoreInputDialog(TextView textView, String title, EduTranscript eduTranscript) {
        String text = textView.getText().toString();
        // The unset ranking "0" is not used as prefill, so the dialog opens empty.
        text = text.equals("0") ? null : text;
        InputDialog.Builder builder = new InputDialog.Builder(textView.getContext()).setTitle(title).setHint("请输入名次...").setInputType(2).setText(text).setPositiveButton(null, (dialog, i) -> saveTranscriptScore(textView, eduTranscript, dialog, i));

        builder.show();
    }

    /**
     * Fills the note layout with title, date, a bordered lesson label, content, photos and new
     * words. The photo list, the word list and the word header are hidden when their lists are
     * empty.
     */
    private void showNote(EduNote eduNote) {
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(eduNote.getTitle());
        findViewById(R.id.navigation_bar).setVisibility(View.GONE);
        TextView tvTime = findViewById(R.id.tv_time);
        tvTime.setText(DateFormatter.formatDate(eduNote.getTime()));

        TextView tvTerm = findViewById(R.id.tv_lesson);
        Lesson t;
        if (new LessonDao().existsByServerId(eduNote.getLessonServerId())) {
            t = new LessonDao().findByServerId(eduNote.getLessonServerId());
        } else {
            t = new LessonDao().findActiveById(eduNote.getLessonId());
        }
        if (t != null) {
            String termName = t.getName();
            tvTerm.setText(termName);
        }

        // A 1px grey outline with 2dp rounded corners is drawn around the lesson label.
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(1, Color.parseColor("#999999"));
        gd.setCornerRadius(DisplayUtils.dpToPx(2));
        tvTerm.setBackground(gd);

        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(eduNote.getContent());

        RecyclerView rvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        List photos = new ArrayList<>(eduNote.getResources());
        rvPhoto.setNestedScrollingEnabled(false);
        rvPhoto.setFocusableInTouchMode(false);
        rvPhoto.requestFocus();
        rvPhoto.setLayoutManager(new LinearLayoutManager(EducationDetails2Activity.this));
        ResourceAdapter adapter = new ResourceAdapter(photos);
        rvPhoto.setAdapter(adapter);
        rvPhoto.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        adapter.setOnItemClickListener((v, model, position1) -> previewNoteImage(EducationDetails2Activity.this, photos, v, model, position1));

        RecyclerView rvWords = (RecyclerView) findViewById(R.id.rv_new_word);
        rvWords.setNestedScrollingEnabled(false);
        rvWords.setFocusableInTouchMode(false);
        rvWords.requestFocus();
        rvWords.setLayoutManager(new LinearLayoutManager(EducationDetails2Activity.this));
        NewWordAdapter wordAdapter = new NewWordAdapter(eduNote.getNewWords()).setEditable(false);
        wordAdapter.setPlayListener(EducationDetails2Activity::postNoteTextEvent);
        rvWords.setAdapter(wordAdapter);
        rvWords.setVisibility(wordAdapter.getWordCount() > 0 ? View.VISIBLE : View.GONE);

        ViewGroup new_word_title = (ViewGroup) findViewById(R.id.new_word_title);
        // The word header follows the word list's visibility so the two show and hide together.
        new_word_title.setVisibility(rvWords.getVisibility());

        TextView tvNoteSpace = (TextView) findViewById(R.id.tv_edu_item_details_note_note_space);
        tvContent.setOnClickListener((v) -> onNoteContentClick(v));
        tvNoteSpace.setOnClickListener((v) -> onNoteSpaceClick(v));
    }

    /**
     * Fills the wrong-problem layout with title, date, bordered lesson label and content. It also
     * shows the recorded reasons as a two-column tag grid that cannot be selected, and the
     * problem's images.
     */
    private void showProblemSet(EduProblemSet eduProblemSet) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tvTerm = (TextView) findViewById(R.id.tv_lesson);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView tvReason = (TextView) findViewById(R.id.tv_reason);
        RecyclerView rvImages = (RecyclerView) findViewById(R.id.rv_image);
        RecyclerView rvReason = (RecyclerView) findViewById(R.id.rv_error_reason);


        findViewById(R.id.navigation_bar).setVisibility(View.GONE);
        String title = eduProblemSet.getTitle();
        tvTitle.setText(title);

        String format = DateFormatter.formatDate(eduProblemSet.getTime());
        tvTime.setText(format);

        Lesson t;
        if (new LessonDao().existsByServerId(eduProblemSet.getLessonServerId())) {
            t = new LessonDao().findByServerId(eduProblemSet.getLessonServerId());
        } else {
            t = new LessonDao().findActiveById(eduProblemSet.getLessonId());
        }
        if (t != null) {
            String termName = t.getName();
            tvTerm.setText(termName);
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(1, Color.parseColor("#999999"));
        gd.setCornerRadius(DisplayUtils.dpToPx(2));
        tvTerm.setBackground(gd);

        tvContent.setText(eduProblemSet.getContent());
        List reasons = new ArrayList<>(eduProblemSet.getReasons());
        rvReason.setNestedScrollingEnabled(false);
        rvReason.setFocusableInTouchMode(false);
        rvReason.requestFocus();
        rvReason.setLayoutManager(new GridLayoutManager(EducationDetails2Activity.this, 2));
        TagSelectAdapter reasonAdapter = new TagSelectAdapter(reasons);
        reasonAdapter.setSelectable(false);
        rvReason.setAdapter(reasonAdapter);

        // what the reason adapter does not list is shown as a custom reason
        reasons.removeAll(reasonAdapter.getData());
        // Only the first leftover reason is shown. With none left, the reason text keeps what the
        // layout gives it.
        if (reasons.size() > 0) {
            tvReason.setText((CharSequence) reasons.get(0));
        }


        List origins = new ArrayList<>(eduProblemSet.getResources());
        rvImages.setNestedScrollingEnabled(false);
        rvImages.setFocusableInTouchMode(false);
        rvImages.requestFocus();
        rvImages.setLayoutManager(new LinearLayoutManager(EducationDetails2Activity.this));
        ResourceAdapter adapter = new ResourceAdapter(origins);
        rvImages.setAdapter(adapter);
        adapter.setOnItemClickListener((v, model, position) -> previewProblemImage(EducationDetails2Activity.this, origins, v, model, position));

        // Taps on the content, the reason grid and the reason text all close the screen.
        tvContent.setOnClickListener((v) -> onHomeworkTextClick(v));
        rvReason.setOnTouchListener(new ClickTouchListener((v) -> onOverviewTouch(v)));
        tvReason.setOnClickListener((v) -> onProblemReasonClick(v));
    }

    /**
     * The selection is posted sticky before the launch, so the new activity receives it when it
     * registers in onCreate. The same custom animation pair is used on entry and in finish.
     */
    public static void start(Context context, EduSelection selection) {
        EventBus.getDefault().postSticky(selection);
        Intent intent = new Intent(context, EducationDetails2Activity.class);
        Bundle options = ActivityOptions.makeCustomAnimation(context, R.anim.dialog_def_enter, R.anim.dialog_def_exit).toBundle();
        context.startActivity(intent, options);
    }

    @Override
    public void finish() {
        super.finish();
        // Overrides the default close transition with a fade-in and the dialog exit animation.
        overridePendingTransition(android.R.anim.fade_in, R.anim.dialog_def_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(1, Color.parseColor("#999999"));
        gd.setCornerRadius(DisplayUtils.dpToPx(2));

        rootLayout = new FrameLayout(this);
        int margin = DisplayUtils.dpToPx(5);
        setContentView(rootLayout);
        contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // From API 23, the screen and system bars are white with dark status icons. Older versions
        // keep their bars and inset the content by 5dp instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootLayout.setBackgroundColor(Color.WHITE);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().setNavigationBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            contentLayoutParams.setMargins(margin, margin, margin, margin);
        }

        rootLayout.setOnClickListener((v) -> onBackClick(v));

        // Registration is the last step, because the sticky selection may be delivered at once and
        // needs rootLayout and contentLayoutParams in place.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStickyEvent already unregisters after its first event, so the check avoids
        // unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Decides whether ancestors may take a gesture that starts on the score grid or its horizontal
     * scroll view. It does this by toggling requestDisallowInterceptTouchEvent on parentView. It
     * lets the parent scroll vertically, or take over once the table cannot scroll further in the
     * swipe direction.
     */
    @SuppressLint("ClickableViewAccessibility")
    private class ScrollSyncTouchListener extends RecyclerView.SimpleOnItemTouchListener implements View.OnTouchListener {
        HorizontalScrollView scrollView;
        ViewGroup parentView;
        RecyclerView recyclerView;
        /**
         * Raw position from the previous move event. It starts at -1 and is reset to 0 on finger
         * up and when an edge hands the gesture to the parent.
         */
        float downX = -1, downY = -1;

        ScrollSyncTouchListener(ViewGroup parentView, HorizontalScrollView horizontalScrollView, RecyclerView recyclerView) {
            this.parentView = parentView;
            this.scrollView = horizontalScrollView;
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            GestureDetector detector = new GestureDetector(parentView.getContext(), new GestureDetector.SimpleOnGestureListener() {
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
            });
            detector.onTouchEvent(e);
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only moves and ups are handled here. Returning false otherwise lets the scroll view
            // scroll normally.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 判断左右还是上下
                float currentX = event.getRawX(), currentY = event.getRawY();
                // When the last step was more vertical than horizontal, the move is consumed so
                // the scroll view does not scroll sideways. No disallow request is made, so the
                // parent stays free to intercept.
                if (this.downX > 0 && downY > 0) {
                    float yOffset = Math.abs(downY - currentY), xOffset = Math.abs(downX - currentX);
                    if (yOffset > xOffset) {
                        return true;
                    }
                }

                // After a reset downX is 0, so a far jump takes the else branch. Example: downX 0
                // and currentX 300 keep the parent blocked and record 300 as the new position.
                if (downX > 20 || Math.abs(downX - currentX) <= 20) {
                    // The finger moved left, so the table scrolls toward its right end. At that
                    // end, exact to the grid width minus the visible width plus 2dp, control goes
                    // to the parent.
                    if (downX > currentX) {
                        //向右滑动
                        if (v.getScrollX() == recyclerView.getMeasuredWidth() - scrollView.getMeasuredWidth() + DisplayUtils.dpToPx(2)) {
                            parentView.requestDisallowInterceptTouchEvent(false);
                            downX = 0;
                            return false;
                        } else {
                            parentView.requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        //向左滑动
                        if (v.getScrollX() == 0) {
                            parentView.requestDisallowInterceptTouchEvent(false);
                            downX = 0;
                            return false;
                        } else {
                            parentView.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else {
                    parentView.requestDisallowInterceptTouchEvent(true);
                }
                downX = currentX;
                downY = currentY;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Clears the recorded position so the next gesture does not compare against this
                // one. The parent is blocked again for its start.
                downX = 0;
                downY = 0;
                parentView.requestDisallowInterceptTouchEvent(true);
            }

            return false;
        }
    }

    /**
     * Handles the selection once. It removes the sticky event so a later instance does not receive
     * it again, and unregisters so no further selection replaces this screen. Types 5, 1, 2, 3 and
     * 4 each inflate one layout and fill it. Any other type leaves only the empty root.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(EduSelection selection) {
        EventBus.getDefault().removeStickyEvent(selection);
        EventBus.getDefault().unregister(this);
        LayoutInflater inflater = LayoutInflater.from(EducationDetails2Activity.this);
        int type = selection.getType();
        if (type == 5) {
            View layout = inflater.inflate(R.layout.edu_item_edu_ach_overview, rootLayout, false);
            addContentView(layout, contentLayoutParams);
            List<EduTranscript> transcripts = selection.getTranscripts();
            showAchievementOverview(transcripts);
        }

        if (type == 1) {
            View layout = inflater.inflate(R.layout.edu_item_details_note_task, rootLayout, false);
            addContentView(layout, contentLayoutParams);
            EduHomework homework = selection.getHomework();
            showHomework(homework);
        }
        if (type == 2) {
            View layout = inflater.inflate(R.layout.edu_item_details_note_note, rootLayout, false);
            addContentView(layout, contentLayoutParams);
            EduNote eduNote = selection.getNote();
            showNote(eduNote);
        }

        if (type == 3) {
            View layout = inflater.inflate(R.layout.edu_item_details_note_wrong, rootLayout, false);
            addContentView(layout, contentLayoutParams);
            EduProblemSet eduProblemSet = selection.getProblemSet();
            showProblemSet(eduProblemSet);
        }

        if (type == 4) {
            View layout = inflater.inflate(R.layout.edu_item_details_note_ach, rootLayout, false);
            addContentView(layout, contentLayoutParams);
            EduTranscript eduTranscript = selection.getTranscript();
            showTranscript(eduTranscript);
        }
    }

    /**
     * Public static entry that passes every argument unchanged to the private onHomeworkChecked.
     */
    public static void onHomeworkCheckedWrapper(TextView textView, Homework homework, EduHomeworkItem eduHomeworkItem, int position, EduHomework eduHomework, Context context, CompoundButton buttonView, boolean isChecked) {
        EducationDetails2Activity.onHomeworkChecked(textView, homework, eduHomeworkItem, position, eduHomework, context, buttonView, isChecked);
    }
}
