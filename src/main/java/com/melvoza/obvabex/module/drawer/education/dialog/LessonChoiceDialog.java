/*
 * Shows a small dialog listing the lessons of the latest schedule's learning stage, placed beside
 * the view it was created for, with an arrow pointing at that view. createForAnchor stores the
 * anchor's screen position and width as arguments. onViewCreated reads them, loads the lessons
 * plus a trailing "+" entry and sets up a flow-laid-out list. onStart then puts the window above
 * or below the anchor. Tapping a lesson reports it through the select listener, while "+" opens
 * the lesson manager and reloads the list when it returns RESULT_OK.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.LessonManagerActivity;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.education.view.FlowLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import categories.ClassSchedule2;
import app.education.LessonDao;
import app.display.DisplayUtils;
import app.sql.ImageLoader;

public class LessonChoiceDialog extends AppCompatDialogFragment {

  public interface OnLessonSelectListener {
    void onLessonSelected(LessonChoiceDialog dialog, Lesson lesson);
  }

  /**
   * Anchor x, y and width in screen pixels, copied from the arguments in onViewCreated and read by
   * onStart.
   */
  private int anchorX;
  private int anchorY;
  private int anchorWidth;

  private LinearLayout parentLayout;
  private ImageView arrowUpView;
  private ImageView arrowDownView;
  private final int dialogWidth = DisplayUtils.dpToPx(300.0F);

  private OnLessonSelectListener selectListener;

  private LessonAdapter lessonAdapter;

  /**
   * Learning stage used to query lessons, to open the lesson manager and to reload after it
   * returns.
   */
  private int ownerId;

  public static LessonChoiceDialog createForAnchor(View view) {
    Bundle data = new Bundle();
    int[] location = new int[2];
    // Screen coordinates rather than parent-relative ones, because onStart places the window
    // against the whole screen.
    view.getLocationOnScreen(location);
    data.putInt("x", location[0]);
    data.putInt("y", location[1]);
    data.putInt("width", view.getWidth());
    LessonChoiceDialog dialog = new LessonChoiceDialog();
    dialog.setArguments(data);
    return dialog;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1876 is the request code passed when "+" opens the lesson manager; only a RESULT_OK return
    // reloads the list.
    if (requestCode == 1876 && resultCode == Activity.RESULT_OK) {
      List<Lesson> lessonList = new LessonDao().findByStageLevel(ownerId);
      // The "+" sentinel (id -872) is appended after every query so that it stays the last item.
      lessonList.add(new Lesson().setId(-872).setName("+").setColor("#7CB3F1"));
      lessonAdapter.replaceData(lessonList);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    if (dialog.getWindow() != null) {
      // requestFeature must run before the dialog's content is set, which is why it happens here
      // and not in onStart.
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_lesson_choice, container, false);
  }

  @Override
  public void onStart() {
    super.onStart();
    // With no dialog window there is nothing to size or place, so positioning is skipped.
    if (getDialog() == null || getDialog().getWindow() == null) {
      return;
    }
    getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
    int screenHeight = getResources().getDisplayMetrics().heightPixels;

    ImageView shownArrowView;
    // Anchors in the top two thirds of the screen get the dialog below them with the up arrow;
    // lower anchors get it above them with the down arrow. Example on a 1920 px screen: the
    // threshold is 1280. An anchor at y 600 gives top gravity and wlp.y 550. An anchor at y 1500
    // gives bottom gravity and wlp.y 420, counted up from the bottom of the screen.
    if (anchorY < screenHeight * 2 / 3) {
      getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
      shownArrowView = arrowUpView;
      wlp.y = anchorY - 50;
    } else {
      getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      shownArrowView = arrowDownView;
      wlp.y = screenHeight - anchorY;
    }
    wlp.dimAmount = 0.1F;
    shownArrowView.setVisibility(View.VISIBLE);

    // Distance from the centred dialog's left edge to the anchor's centre. Example: screen 1080,
    // dialog 900, anchorX 200 and anchorWidth 100 give 200 - 90 + 50 = 160, so the arrow shifts
    // 160 px right. A result of zero or less leaves the arrow where it is.
    int offsetFromCenter = anchorX - (App.screenWidth - dialogWidth) / 2 + anchorWidth / 2;
    if (offsetFromCenter > 0) {
      shownArrowView.setTranslationX(offsetFromCenter);
    }

    // A ColorDrawable with no color is transparent, so only the rounded list background shows.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    getDialog().getWindow().setAttributes(wlp);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle data = getArguments();
    if (data != null) {
      anchorX = data.getInt("x");
      anchorY = data.getInt("y");
      anchorWidth = data.getInt("width");
    }
    parentLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_lesson_choice_parent);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_dialog_lesson_choice);
    arrowUpView = (ImageView) view.findViewById(R.id.iv_dialog_lesson_choice_arrow_up);
    arrowDownView = (ImageView) view.findViewById(R.id.iv_dialog_lesson_choice_arrow_down);

    LessonChoiceDialog that = this;
    // Clicks that land on the parent layout itself dismiss the dialog.
    parentLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        that.onCancelClick(view);
      }
    });
    // The stage comes from the most recently loaded schedule.
    ownerId = ClassSchedule2.loadLatest().getLearningStage();
    List<Lesson> lessonList = new LessonDao().findByStageLevel(ownerId);
    lessonList.add(new Lesson().setId(-872).setName("+").setColor("#7CB3F1"));
    lessonAdapter = new LessonAdapter();
    lessonAdapter.addData(lessonList);
    lessonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter a, View v, int position) {
        //noinspection unchecked
        that.onItemClick((BaseQuickAdapter<Lesson, BaseViewHolder>) a, v, position);
      }
    });
    GradientDrawable recycleBg = new GradientDrawable();
    recycleBg.setColor(Color.WHITE);
    recycleBg.setCornerRadius(DisplayUtils.dpToPx(4.0F));
    recyclerView.setBackground(recycleBg);
    recyclerView.setLayoutManager(new FlowLayoutManager());
    recyclerView.setAdapter(lessonAdapter);
    // FlowLayoutManager wraps items across rows, and the decoration adds 5 dp between them.
    recyclerView.addItemDecoration(new FlowLayoutManager.SpacingDecoration(DisplayUtils.dpToPx(5.0F)));
  }

  public LessonChoiceDialog setOnLessonSelectListener(OnLessonSelectListener selectListener) {
    this.selectListener = selectListener;
    return this;
  }

  private void onCancelClick(View v) {
    dismiss();
  }

  /**
   * Null items are ignored. The "+" sentinel starts the lesson manager in auto-insert mode for
   * ownerId. Any other lesson goes to the listener, if one is set.
   */
  private void onItemClick(BaseQuickAdapter<Lesson, BaseViewHolder> a, View itemView, int position) {
    Lesson lesson = a.getItem(position);
    if (lesson == null) {
      return;
    }
    if (-872 == lesson.getId()) {
      startActivityForResult(LessonManagerActivity.createAutoInsertIntent(getContext(), ownerId), 1876);
    } else if (null != selectListener) {
      // A lesson with server id 0 is fetched again by local id through findActiveById, and that
      // result is passed on; other lessons are passed as listed.
      if (lesson.getServerId() == 0) {
        selectListener.onLessonSelected(this, new LessonDao().findActiveById(lesson.getId()));
      } else {
        selectListener.onLessonSelected(this, lesson);
      }
    }
  }

  public class LessonAdapter extends BaseQuickAdapter<Lesson, BaseViewHolder> {
    LessonAdapter() {
      super(R.layout.edu_lesson_recycle_item);
    }

    /**
     * Binds each lesson's name to the label and its parsed color string to the card background.
     */
    @Override
    protected void convert(BaseViewHolder holder, Lesson item) {
      TextView textView = holder.getView(R.id.tv_edu_lesson_more_recycle_item);
      textView.setText(item.getName());
      CardView cardView = holder.getView(R.id.cv_edu_lesson_more_recycle_item);
      cardView.setCardBackgroundColor(ImageLoader.parseColor(item.getColor()));
    }
  }
}
