/*
 * Shows a fixed list of fonts as preview images, labels each with the display name from the
 * editor's title font list and highlights the selected font key. fontNames and fontDrawables are
 * parallel arrays indexed by adapter position. A click reports the position and the font key. The
 * selection defaults to "flfbls", and setting it to null or an empty string restores that default.
 */
package com.melvoza.obvabex.module.todolist.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.OnItemClickListener;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.rich.editor.EditorFormatModel;
import com.melvoza.obvabex.module.rich.editor.FontInfo;

public class TodoFontChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private String selectedFont = "flfbls";
  /**
   * These keys are compared with FontInfo.getFontPinyin to find labels, and their order is the
   * display order.
   */
  private String[] fontNames = new String[]{
      "flfbls",
      "zhongyasong",
      "hangkai",
      "jinglei",
      "miaowu",
      "jianti",
      "yingbi",
      "luxun",
      "lishu",
      "songjianti"
  };
  /**
   * Entry i is drawn for fontNames[i], and both arrays hold ten entries.
   */
  private int[] fontDrawables = new int[]{
      R.drawable.func_font_default,
      R.drawable.func_font_zhongyasong,
      R.drawable.func_font_hangkai,
      R.drawable.func_font_jinglei,
      R.drawable.func_font_miaowu,
      R.drawable.func_font_shuiyun,
      R.drawable.func_font_yingbi,
      R.drawable.func_font_luxun,
      R.drawable.func_font_lishu,
      R.drawable.func_font_songjianti,
  };
  private OnItemClickListener<String> clickListener;

  public TodoFontChooseAdapter(Context context) {

  }

  public String getSelectedFont() {
    return selectedFont;
  }

  public void setSelectedFont(String selectedFont) {
    // TextUtils.isEmpty is true for null and "", so either value falls back to the default key
    // instead of highlighting nothing.
    if (TextUtils.isEmpty(selectedFont)){
      this.selectedFont = "flfbls";
    } else  {
      this.selectedFont = selectedFont;
    }
    notifyDataSetChanged();
  }

  public void setClickListener(OnItemClickListener<String> clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public int getItemCount() {
    // The count comes from fontNames, so fontDrawables must be at least as long or binding goes
    // out of bounds.
    return fontNames.length;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    FontHolder holder1 = (FontHolder) holder;
    String fontName = fontNames[position];
    int fontDrawable = fontDrawables[position];
    holder1.fontView.setBackgroundResource(fontDrawable);
    // The loop does not stop at the first match, so if several entries share a key the last one
    // sets the label. If none matches, the label keeps any text from the layout or from a recycled
    // holder.
    for (FontInfo info : EditorFormatModel.INSTANCE.getEditTitleFontInfoList()) { // the font's name, as the editor shows it
      if (info.getFontPinyin().equals(fontName)) {
        ((TextView) holder1.itemView.findViewById(R.id.tv_todo_font_choose_recycle_item_name)).setText(info.getFontName());
      }
    }
    // Only the row whose key equals selectedFont gets the highlight. Every other row is reset to
    // no background because holders are reused.
    if (TextUtils.equals(fontName, selectedFont)) {
      holder1.area.setBackgroundResource(R.drawable.todo_font_choose_background);
    } else {
      holder1.area.setBackgroundResource(0);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.todo_font_choose_recycle_item, parent, false);
    return new FontHolder(view);
  }

  private class FontHolder extends RecyclerView.ViewHolder {

    FrameLayout area;
    AppCompatImageView fontView;

    FontHolder(View itemView) {
      super(itemView);
      area = itemView.findViewById(R.id.fl_todo_font_choose_recycle_item_area);
      fontView = itemView.findViewById(R.id.iv_todo_font_choose_recycle_item_font);

      // item clicked
      if (clickListener != null) {
        // As in the colour adapter, a listener set after a holder is created never reaches that
        // holder.
        itemView.setOnClickListener(v -> onItemClicked(v));
      }
    }

    private void onItemClicked(View view) {
      // The position is read at click time and returns the key rather than the label text.
      String fontName = fontNames[getAdapterPosition()];
      clickListener.onItemClick(getAdapterPosition(), fontName);
    }
  }
}
