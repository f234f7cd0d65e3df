/*
 * Lists a walking route's steps between an empty start step and an empty end step, so the first
 * row reads as the departure and the last as the arrival. getView reuses rows through a holder
 * kept in the view's tag. It picks the icon, text and connector visibility from the row's
 * position.
 */
package map.route.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.WalkStep;
import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

import app.route.BusRouteFormatter;

public class WalkStepAdapter extends BaseAdapter {
    private Context context;
    private List<WalkStep> steps = new ArrayList<>();

    /**
     * Caches the five child views of one inflated row so recycled rows skip the lookups.
     */
    private class WalkStepHolder {
        ImageView dirIcon;
        ImageView dirIconDown;
        ImageView dirIconUp;
        TextView lineNameView;
        ImageView splitLine;

        private WalkStepHolder() {
        }
    }

    /**
     * Positions 0 and size - 1 are the blank WalkStep markers. An empty input still gives two
     * rows, start and arrival, and n steps give n + 2 rows.
     */
    public WalkStepAdapter(Context context, List<WalkStep> walkSteps) {
        this.context = context;
        this.steps.add(new WalkStep());
        for (WalkStep walkPath : walkSteps) {
            this.steps.add(walkPath);
        }
        this.steps.add(new WalkStep());
    }

    @Override
    public int getCount() {
        return this.steps.size();
    }

    @Override
    public Object getItem(int index) {
        return this.steps.get(index);
    }

    @Override
    public long getItemId(int index) {
        return (long) index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalkStepHolder holder;
        if (convertView == null) {
            holder = new WalkStepHolder();
            convertView = View.inflate(this.context, R.layout.item_bus_segment, null);
            holder.lineNameView = (TextView) convertView.findViewById(R.id.bus_line_name);
            holder.dirIcon = (ImageView) convertView.findViewById(R.id.bus_dir_icon);
            holder.dirIconUp = (ImageView) convertView.findViewById(R.id.bus_dir_icon_up);
            holder.dirIconDown = (ImageView) convertView.findViewById(R.id.bus_dir_icon_down);
            holder.splitLine = (ImageView) convertView.findViewById(R.id.bus_seg_split_line);
            // Storing the holder on the view lets a recycled convertView be reused without
            // inflating again.
            convertView.setTag(holder);
        } else {
            holder = (WalkStepHolder) convertView.getTag();
        }
        WalkStep walkStep = this.steps.get(position);
        // 4 is View.INVISIBLE, which hides the start row's upward connector and split line while
        // keeping their layout space; 0 is VISIBLE.
        if (position == 0) {
            holder.dirIcon.setImageResource(R.drawable.dir_start);
            holder.lineNameView.setText("出发");
            holder.dirIconUp.setVisibility(4);
            holder.dirIconDown.setVisibility(0);
            holder.splitLine.setVisibility(4);
        } else if (position == this.steps.size() - 1) {
            holder.dirIcon.setImageResource(R.drawable.dir_end);
            holder.lineNameView.setText("到达终点");
            holder.dirIconUp.setVisibility(0);
            holder.dirIconDown.setVisibility(4);
        } else {
            // Middle rows show both connectors and the split line, then take their icon from
            // BusRouteFormatter for the step's action and their text from its instruction.
            holder.splitLine.setVisibility(0);
            holder.dirIconUp.setVisibility(0);
            holder.dirIconDown.setVisibility(0);
            holder.dirIcon.setImageResource(BusRouteFormatter.getWalkActionIcon(walkStep.getAction()));
            holder.lineNameView.setText(walkStep.getInstruction());
        }
        return convertView;
    }
}
