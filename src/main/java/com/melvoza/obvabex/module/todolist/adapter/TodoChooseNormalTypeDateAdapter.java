/*
 * Lists strings as checkable text and checks the row whose adapter position equals
 * selectedPosition. setSelectedPosition rebinds all rows to move the check.
 */
package com.melvoza.obvabex.module.todolist.adapter;

import com.melvoza.obvabex.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TodoChooseNormalTypeDateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  /**
   * -1 matches no row, so nothing is checked until a position is set.
   */
  private int selectedPosition = -1;

  public TodoChooseNormalTypeDateAdapter() {
    super(R.layout.todo_choose_normal_type_date_recycle_item);
  }

  @Override
  protected void convert(BaseViewHolder holder, String item) {
    holder.setText(R.id.ctv_todo_choose_normal_type_date_recycle_item_date, item);
    // The check is matched by position, not by text, so only one of two equal strings is checked.
    holder.setChecked(R.id.ctv_todo_choose_normal_type_date_recycle_item_date,
        holder.getAdapterPosition() == selectedPosition);
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }
}
