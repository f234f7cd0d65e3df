/*
 * Shows folder names as single-line labels under a folder icon, with views built in code rather
 * than inflated. The label at the selected position is blue and all others grey. Taps go through
 * notifyClick to the listener as position and name, and the adapter does not move the selection
 * itself. The caller calls setSelectedPosition, which redraws only the old and new rows.
 */
package adapter;

import app.display.DisplayUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.OnItemClickListener;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private List<String> items = new ArrayList<>();
    private OnItemClickListener<String> listener;

    /**
     * The tapped view is not passed on, and nothing happens while no listener is set.
     */
    private void notifyClick(int position, String t, View v) {
        if (listener != null) {
            listener.onItemClick(position, t);
        }
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        String t = this.items.get(position);
        holder.label.setText(t);
        // selectedPosition starts at 0, so the first folder is highlighted until another position
        // is selected.
        holder.label.setTextColor(Color.parseColor(selectedPosition == position? "#7CB3F1" : "#919191"));
        // The click handler is replaced on each bind and captures that bind's position and name.
        holder.label.setOnClickListener(
                (v) -> notifyClick(position, t, v)
        );
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        Context context = parent.getContext();
        TextView tv = new TextView(context);
        // Caps the width at about 8 ems; a longer name is cut with an ellipsis on its single line.
        tv.setMaxEms(8);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setLines(1);
        tv.setPadding(DisplayUtils.dpToPx(10.0F), 0, DisplayUtils.dpToPx(10.0F), 0);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_folder_1);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size; a null drawable leaves the top slot empty.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        tv.setCompoundDrawables(null, drawable, null, null);
        tv.setGravity(Gravity.CENTER);
        // setTextSize(float) uses scaled pixels (sp), so this is 8sp.
        tv.setTextSize(8);
        return new FolderViewHolder(tv);
    }

    private int selectedPosition;

    /**
     * Both the old and new rows are rebound so the colour change shows; if they are equal, that
     * row is notified twice. Returns this for chaining.
     */
    public FolderAdapter setSelectedPosition(final int position) {
        int previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(this.selectedPosition);
        return this;
    }

    public FolderAdapter setListener(OnItemClickListener<String> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setNewData(List<String> items) {
        this.items.clear();
        // A null list leaves the adapter empty.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        FolderViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView;
        }

    }
}
