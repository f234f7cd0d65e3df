/*
 * Edits an existing lesson's name and color, or adds a lesson to a learning stage, in a
 * fixed-width dialog. newInstance stores the stage id and an optional lesson as arguments.
 * onViewCreated reads them, fills the name field, builds the color grid and tints a preview
 * background. Picking a color repaints the preview. Confirming, by button or by the IME Done key,
 * validates the name and takes the checked color. It then updates the lesson, revives or links a
 * same-named one, or inserts a new one. On success it notifies the listener, shows a toast, starts
 * DataOperateIntentService and dismisses.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.LearningStageLesson;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.services.DataOperateIntentService;

import java.util.ArrayList;
import java.util.Collections;

import app.education.LessonDao;
import app.display.DisplayUtils;
import app.sql.EditTextUtils;
import app.sql.ImageLoader;
import app.util.CollectionUtils;

public class LessonEditDialog extends AppCompatDialogFragment {

  public interface OnLessonSavedListener {
    void onLessonSaved(Lesson lesson);
  }

  @BindView(R.id.et_lesson)
  EditText mEtLesson;

  @BindView(R.id.ll_container)
  LinearLayout mLlContainer;

  @BindView(R.id.tv_colors_title)
  TextView mTvColorTitle;

  @BindView(R.id.gv_colors)
  GridView mGvColor;

  /**
   * Returned by ButterKnife.bind in onViewCreated and released in onDestroy.
   */
  private Unbinder unbinder;
  /**
   * Background of the name container; its color follows the grid selection, so the name is shown
   * over the lesson color.
   */
  private GradientDrawable previewDrawable;

  /**
   * Null when adding; this argument decides between the edit branch and the add branch of
   * onConfirmViewClick.
   */
  private Lesson lesson;
  /**
   * Stage that a newly added or revived lesson is linked to.
   */
  private int stageId;

  private OnLessonSavedListener saveListener;

  public static LessonEditDialog newInstance(int id, Lesson lesson) {
    Bundle data = new Bundle();
    // The keys extra_data_1 and extra_data_2 must match the reads in onViewCreated.
    data.putSerializable("extra_data_1", id);
    data.putSerializable("extra_data_2", lesson);
    LessonEditDialog dialog = new LessonEditDialog();
    dialog.setArguments(data);
    return dialog;
  }

  @OnClick(R.id.tv_cancel)
  void onCancelViewClick(View v) {
    dismiss();
  }

  @OnClick(R.id.tv_confirm)
  void onConfirmViewClick(View v) {
    // Removes the marker text that onViewCreated appends to type 1 lesson names, so the marker is
    // never saved as part of the name.
    String name = EditTextUtils.getText(mEtLesson).replace("(" + "默认课程不可编辑名称" + ")", "");
    // An empty name stops here with a toast and leaves the dialog open; this includes a field that
    // held only the marker.
    if (TextUtils.isEmpty(name)) {
      Toast.makeText(getContext(), "请输入科目名称 !", Toast.LENGTH_SHORT).show();
      return;
    }

    long currentTime = System.currentTimeMillis();
    // The color is the palette string at the grid's checked position, so a saved color is always a
    // palette entry.
    String color = ((ColorAdapter) mGvColor.getAdapter()).getItem(mGvColor.getCheckedItemPosition());

    if (lesson != null) {//修改
      // original keeps the values from before the edit and is passed to the service along with
      // temp, which receives the changes.
      Lesson original = new Lesson().copyFrom(lesson);
      Lesson temp = new Lesson().copyFrom(lesson);

      boolean isChanged = false;

      String nameStr = temp.getName();
      if (!name.equals(nameStr)) {
        temp.setName(name);
        isChanged = true;
      }

      if (!color.equals(temp.getColor())) {
        temp.setColor(color);
        isChanged = true;
      }

      // If neither the name nor the color changed, the dialog closes without writing anything.
      if (!isChanged) {
        dismiss();
        return;
      }

      temp.setServerId(original.getServerId());
      temp.setUpdateTime(currentTime);
      // Only a successful update notifies the listener, shows the toast, starts the service and
      // dismisses; otherwise the dialog stays open with no message.
      if (new LessonDao().updateLesson(temp)) {
        if (saveListener != null) {
          saveListener.onLessonSaved(temp);
        }
        Toast.makeText(getContext(), "更新成功 !", Toast.LENGTH_SHORT).show();
        DataOperateIntentService.startLessonUpdate(getContext(), temp, original);
        dismiss();
      }
    } else {
      // When adding, a lesson that already has this name is reused instead of inserting a second
      // one.
      Lesson sameName = new LessonDao().findByName(name);
      if (sameName != null) {
        // nameExists is true when the found lesson is not yet linked to stageId or has a nonzero
        // delete flag. In either case it is revived and linked below; otherwise the name is
        // reported as a duplicate.
        boolean nameExists = !new LessonDao().getStageLevels(sameName.getId()).contains(stageId);
        if (sameName.getDeleteFlag() != 0) {
          nameExists = true;
        }
        if (nameExists) {
          // Revives the found lesson with the chosen color, a cleared delete flag and a fresh
          // update time, keeping its ids, type and name.
          Lesson restoredLesson = new Lesson().copyFrom(sameName);
          restoredLesson.setId(sameName.getId());
          restoredLesson.setServerId(sameName.getServerId());
          restoredLesson.setType(sameName.getType());
          restoredLesson.setName(sameName.getName());
          restoredLesson.setColor(color);
          restoredLesson.setUpdateTime(currentTime);
          restoredLesson.setDeleteFlag(0L);

          LearningStageLesson learningStageLesson = new LearningStageLesson();
          learningStageLesson.setLevel(stageId);
          learningStageLesson.setLessonId(restoredLesson.getId());
          learningStageLesson.setLessonServerId(restoredLesson.getServerId());

          // Adds a link for stageId to the lesson's existing stage links, so the stages it was
          // already linked to stay attached.
          ArrayList<LearningStageLesson> learningStageLessonList = CollectionUtils.copyToArrayList(restoredLesson.getLearningStageLessons());
          learningStageLessonList.add(learningStageLesson);

          restoredLesson.setLearningStageLessons(learningStageLessonList);
          if (new LessonDao().updateLesson(restoredLesson)) {
            if (saveListener != null) {
              saveListener.onLessonSaved(restoredLesson);
            }
            Toast.makeText(getContext(), "添加科目成功 !", Toast.LENGTH_SHORT).show();
            // sameName is passed to the service as the state before the change.
            DataOperateIntentService.startLessonUpdate(getContext(), restoredLesson, sameName);
            dismiss();
          }
        } else {
          Toast.makeText(getContext(), "添加的科目重复了 !", Toast.LENGTH_SHORT).show();
        }
      } else {
        // New lessons get type 0, so they never take the locked-name path that type 1 lessons take
        // in onViewCreated.
        Lesson newLesson = new Lesson();
        newLesson.setType(0);
        newLesson.setName(name);
        newLesson.setColor(color);
        newLesson.setInsertTime(currentTime);
        newLesson.setUpdateTime(currentTime);

        LearningStageLesson learningStageLesson = new LearningStageLesson();
        learningStageLesson.setLevel(stageId);
        learningStageLesson.setLessonId(newLesson.getId());
        learningStageLesson.setLessonServerId(newLesson.getServerId());

        newLesson.setLearningStageLessons(Collections.singletonList(learningStageLesson));

        newLesson.setInsertTime(System.currentTimeMillis());
        newLesson.setUpdateTime(System.currentTimeMillis());
        // A positive return from insertLesson counts as success; the new lesson is linked only to
        // stageId.
        if (new LessonDao().insertLesson(newLesson) > 0) {
          if (saveListener != null) {
            saveListener.onLessonSaved(newLesson);
          }
          Toast.makeText(getContext(), "添加科目成功 !", Toast.LENGTH_SHORT).show();
          DataOperateIntentService.startLessonAdd(getContext(), newLesson);
          dismiss();
        }
      }
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    if (dialog.getWindow() != null) {
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
      // Keeps the keyboard up for typing the name; for type 1 lessons onViewCreated switches this
      // to hidden.
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.edu_dialog_lesson_edit, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the bindings made in onViewCreated; each bind can be unbound once.
    unbinder.unbind();
  }

  @OnEditorAction(R.id.et_lesson)
  public boolean onEditorAction(TextView v, int id, KeyEvent event) {
    // Done behaves like the confirm button and consumes the event; any other action returns false
    // and falls through to default handling.
    if (id == EditorInfo.IME_ACTION_DONE) {
      onConfirmViewClick(v);
      return true;
    }
    return false;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Sets the window to 285 dp wide, with its height wrapping the content.
    int width = DisplayUtils.dpToPx(285.0F);
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);

    String color = "#7CB3F1";

    if (getArguments() != null) {
      stageId = getArguments().getInt("extra_data_1");
      lesson = (Lesson) getArguments().getSerializable("extra_data_2");
    }
    // For an existing lesson the field starts with its name and the cursor at the end, and the
    // preview starts in its color.
    if (lesson != null) {
      color = lesson.getColor();
      mEtLesson.setText(lesson.getName());
      mEtLesson.setSelection(mEtLesson.length());

      // For type 1 lessons a smaller marker is appended, and the field loses focus and key input
      // so the name cannot change; onConfirmViewClick strips the marker again.
      if (lesson.getType() == 1) {
        SpannableString lesson = new SpannableString("(" + "默认课程不可编辑名称" + ")");
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75F);
        lesson.setSpan(sizeSpan, 0, lesson.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mEtLesson.append(lesson);
        mEtLesson.setFocusableInTouchMode(false);
        mEtLesson.setKeyListener(null);
        mEtLesson.setClickable(false);
        mEtLesson.setFocusable(false);
        if (getDialog() != null && getDialog().getWindow() != null) {
          getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
      }
    }

    previewDrawable = new GradientDrawable();
    previewDrawable.setCornerRadius(DisplayUtils.dpToPx(5.0F));
    previewDrawable.setColor(ImageLoader.parseColor(color));
    mLlContainer.setBackground(previewDrawable);
    // Caps the name at 12 characters.
    EditTextUtils.setMaxLength(mEtLesson, 12);

    SpannableString title = new SpannableString("颜一二色:");
    // The span covers indices 1 and 2 (end index 3 is exclusive), so those two characters are
    // invisible but still take up their width.
    title.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 1, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    mTvColorTitle.setText(title);

    ColorAdapter adapter = new ColorAdapter();
    // Five swatches per row.
    mGvColor.setNumColumns(5);
    mGvColor.setAdapter(adapter);
    LessonEditDialog that = this;
    mGvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        that.onItemClick(parent, view, position, id);
      }
    });
    // Selecting the starting color through performItemClick runs the same onItemClick path as a
    // tap; a color not in the palette leaves no swatch selected.
    int index = adapter.indexOfColor(color);
    if (index >= 0) {
      mGvColor.performItemClick(mGvColor.getChildAt(index), index, index);
    }
  }

  public void setOnLessonSavedListener(OnLessonSavedListener saveListener) {
    this.saveListener = saveListener;
  }

  private void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    // Repaints the preview with the tapped swatch's color.
    previewDrawable.setColor(ImageLoader.parseColor(parent.getAdapter().getItem(position).toString()));
    // Below API 21 the swatch stroke cannot follow view state, so the adapter records the selected
    // index and redraws.
    if (Build.VERSION.SDK_INT < 21 && parent.getAdapter() instanceof ColorAdapter) {
      ((ColorAdapter) parent.getAdapter()).setSelectedIndex(position);
    }
  }

  private class ColorAdapter extends BaseAdapter {
    private String[] colors = ImageLoader.getColors();
    private int swatchSize = DisplayUtils.dpToPx(20.0F);
    /**
     * -1 means no swatch is selected; this is only read below API 21.
     */
    private int selectedIndex = -1;

    /**
     * Returns the index of the first exact match in the palette, or -1 for a null, empty or
     * unknown color.
     */
    int indexOfColor(String color) {
      if (TextUtils.isEmpty(color)) {
        return -1;
      }
      for (int i = 0; i < colors.length; i++) {
        if (color.equals(colors[i])) {
          return i;
        }
      }
      return -1;
    }

    void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return colors.length;
    }

    @Override
    public String getItem(int position) {
      return colors[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Builds a fresh view on every call and ignores convertView.
      View swatch = new View(parent.getContext());
      if (Build.VERSION.SDK_INT >= 21) {
        // From API 21 the stroke is a state list: white when activated and transparent otherwise.
        // The grid's activated item reaches the swatch through its FrameLayout, so it shows a ring
        // without any adapter state.
        ColorStateList selectedColor = new ColorStateList(new int[][]{{android.R.attr.state_activated}, {}}, new int[]{Color.WHITE, Color.TRANSPARENT});
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.OVAL);
        normalDrawable.setColor(ImageLoader.parseColor(colors[position]));
        normalDrawable.setStroke(1, selectedColor);
        swatch.setBackground(normalDrawable);
      } else {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.OVAL);
        normalDrawable.setColor(ImageLoader.parseColor(colors[position]));
        // The older path draws the white ring only on the recorded selectedIndex.
        normalDrawable.setStroke(1, selectedIndex == position ? Color.WHITE : Color.TRANSPARENT);
        swatch.setBackground(normalDrawable);
      }
      // Wraps the 20 dp oval, centred, in a FrameLayout whose size the grid decides.
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(swatchSize, swatchSize, Gravity.CENTER);
      FrameLayout frameLayout = new FrameLayout(parent.getContext());
      frameLayout.addView(swatch, layoutParams);
      return frameLayout;
    }
  }
}
