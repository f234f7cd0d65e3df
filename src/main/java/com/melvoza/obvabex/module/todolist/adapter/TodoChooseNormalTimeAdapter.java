package com.melvoza.obvabex.module.todolist.adapter;

import android.text.TextUtils;

import app.todo.TodoEntry;

import com.melvoza.obvabex.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TodoChooseNormalTimeAdapter extends BaseQuickAdapter<TodoEntry, BaseViewHolder> {

  private TodoEntry selectedTime;

  public TodoChooseNormalTimeAdapter() {
    super(R.layout.todo_choose_normal_time_recycle_item);
  }

  @Override
  protected void convert(BaseViewHolder holder, TodoEntry item) {
    // Example: if the selection has position 0, a position-1 item still shows its title.
    if (selectedTime != null
        && selectedTime.getPosition() == 1
        && item.getPosition() == 1) {
      holder.setText(R.id.ctv_todo_choose_normal_time_recycle_item_time, item.getBody());
    } else {
      holder.setText(R.id.ctv_todo_choose_normal_time_recycle_item_time, item.getTitle());
    }

    // An item is checked only when its position equals the selection's position (both 0 or both 1)
    // and the bodies are equal. Any other position, or no selection, leaves it unchecked.
    if (selectedTime != null
        && selectedTime.getPosition() == 1
        && item.getPosition() == 1) {
      holder.setChecked(R.id.ctv_todo_choose_normal_time_recycle_item_time,
          TextUtils.equals(selectedTime.getBody(), item.getBody()));
    } else if (selectedTime != null
        && selectedTime.getPosition() == 0
        && item.getPosition() == 0) {
      holder.setChecked(R.id.ctv_todo_choose_normal_time_recycle_item_time,
          TextUtils.equals(selectedTime.getBody(), item.getBody()));
    } else {
      holder.setChecked(R.id.ctv_todo_choose_normal_time_recycle_item_time, false);
    }
  }

  public TodoEntry getSelectedTime() {
    return selectedTime;
  }

  /**
   * Passing null clears the selection, so every row shows its title and is unchecked.
   */
  public void setSelectedTime(TodoEntry selectedTime) {
    this.selectedTime = selectedTime;
    notifyDataSetChanged();
  }
}
