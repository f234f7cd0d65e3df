/*
 * Shows a RecyclerView row of colour swatches, each built from a colour string such as "#ff0000".
 * Each item is a 20dp CircleImageView filled with its colour. selectedPosition marks the single
 * highlighted swatch. A tap reports the colour string to both listeners, and when mode is 2 it
 * also saves the colour for the current user.
 */
package app.richedit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.CircleImageView;

import app.adapter.listener.ItemClickListener;
import app.adapter.listener.ItemLongClickListener;

import app.prefs.PrefsHelper;
import app.display.DisplayUtils;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder>
{
	/**
	 * Colour strings in Color.parseColor format. Their count sets the item count, and a string
	 * that does not parse throws when its item is bound.
	 */
	private String []colors;
	ItemLongClickListener colorSelectListener ;
	ItemClickListener clickListener ;
	private int mode = 0;
	public ColorAdapter(String []imgIds,int mode){
		colors = imgIds;
		this.mode = mode;
	}
	/**
	 * -1 means no swatch is highlighted; setSelectedPosition changes it and rebinds every item.
	 */
	private int selectedPosition  =-1;	 
	@Override
	public void onBindViewHolder(ColorViewHolder colorViewHolder , final int position) {
		if (selectedPosition == position) {
			colorViewHolder. colorView.setSelected(true);
		}else {
			colorViewHolder.colorView.setSelected(false);
		}
		if (position == colors.length/2) {
			colorViewHolder.colorView.setBorderColor(Color.parseColor("#cfcfcf"));
		} else {
			colorViewHolder.colorView.setBorderColor(0);
		}
		colorViewHolder.colorView.setBorderColor(Color.parseColor("#cfcfcf"));
		// Every swatch gets the same grey border of width 2, whatever its position.
		colorViewHolder.colorView.setBorderWidth(2);
		colorViewHolder.colorView.setImageDrawable(new ColorDrawable(Color.parseColor(colors[position])));
	}
	@Override
	public ColorViewHolder onCreateViewHolder( ViewGroup viewGroup , int viewType ) {
		View view;
		// The view is created in code, and the selector background supplies the drawn selected
		// state.
		view=  new CircleImageView(viewGroup.getContext());
		int size = DisplayUtils.dp2px(viewGroup.getContext(), 20.0F);
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(size,size);
		view.setLayoutParams(layoutParams);
		view.setBackgroundResource(R.drawable.selector_diary_rich_edit_btn);
		return new ColorViewHolder(view);
	}
	public class ColorViewHolder extends RecyclerView.ViewHolder {
		private  final CircleImageView colorView;
		public ColorViewHolder(View itemView) {
			super(itemView);
			colorView = (CircleImageView) itemView;
			itemView.setOnClickListener(new View.OnClickListener (){

				@Override
				public void onClick(View v) {
					// Mode 2 saves the chosen colour under a key that ends with the user id, so
					// each account keeps its own last colour. The colour is saved only when a
					// select listener is set.
					if (colorSelectListener != null) {
						if(mode == 2) {
							PrefsHelper.putStringLegacy(itemView.getContext(), "diary_ql-color"+App.getInstance().getUserId(), colors[getAdapterPosition()]);
						}
						// The selection goes through onItemLongClick even though this is a plain
						// click, and it passes the colour string.
						getOwner().colorSelectListener.onItemLongClick(v, getAdapterPosition(), colors[getAdapterPosition()]);
					}
					if(getOwner().clickListener != null) {
						getOwner().clickListener.onItemClick(v, getAdapterPosition(), colors[getAdapterPosition()] );
					}
				}
			});
		}  
		private  ColorAdapter getOwner() {
			return ColorAdapter.this;
		}
	}
	public void setColorSelectListener(ItemLongClickListener colorSelectListener) {
		this.colorSelectListener = colorSelectListener;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}
	@Override
	public int getItemCount() {
		return colors.length;
	}
}
