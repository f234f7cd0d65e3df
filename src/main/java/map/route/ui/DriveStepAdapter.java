/*
 * Lists a driving route's steps between an empty start step and an empty end step, so the first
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

import com.amap.api.services.route.DriveStep;
import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

import app.route.BusRouteFormatter;

public class DriveStepAdapter extends BaseAdapter {
    private Context context;
    private List<DriveStep> steps = new ArrayList<>();

    /**
     * Caches the five child views of one inflated row so recycled rows skip the lookups.
     */
    private class DriveStepHolder {
        ImageView dirIcon;
        ImageView dirIconDown;
        ImageView dirIconUp;
        TextView lineNameView;
        ImageView splitLine;

        private DriveStepHolder() {
        }
    }

    /**
     * Positions 0 and size - 1 are the blank DriveStep markers. An empty input still gives two
     * rows, start and arrival, and n steps give n + 2 rows.
     */
    public DriveStepAdapter(Context context, List<DriveStep> driveSteps) {
        this.context = context;
        this.steps.add(new DriveStep());
        for (DriveStep driveStep : driveSteps) {
            this.steps.add(driveStep);
        }
        this.steps.add(new DriveStep());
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
        DriveStepHolder holder;
        if (convertView == null) {
            holder = new DriveStepHolder();
            convertView = View.inflate(this.context, R.layout.item_bus_segment, null);
            holder.dirIcon = (ImageView) convertView.findViewById(R.id.bus_dir_icon);
            holder.lineNameView = (TextView) convertView.findViewById(R.id.bus_line_name);
            holder.dirIconUp = (ImageView) convertView.findViewById(R.id.bus_dir_icon_up);
            holder.dirIconDown = (ImageView) convertView.findViewById(R.id.bus_dir_icon_down);
            holder.splitLine = (ImageView) convertView.findViewById(R.id.bus_seg_split_line);
            // Storing the holder on the view lets a recycled convertView be reused without
            // inflating again.
            convertView.setTag(holder);
        } else {
            holder = (DriveStepHolder) convertView.getTag();
        }
        DriveStep drivePath = this.steps.get(position);
        // Visibility values are View constants: 0 is VISIBLE and 8 is GONE. The start row hides
        // the upward connector and split line, the end row hides the downward connector, and
        // middle rows show all three. Each branch sets all three, so recycled rows carry no state
        // from an earlier position.
        if (position == 0) {
            holder.dirIcon.setImageResource(R.drawable.dir_start);
            holder.lineNameView.setText("出发");
            holder.dirIconUp.setVisibility(8);
            holder.dirIconDown.setVisibility(0);
            holder.splitLine.setVisibility(8);
        } else if (position == this.steps.size() - 1) {
            holder.dirIcon.setImageResource(R.drawable.dir_end);
            holder.lineNameView.setText("到达终点");
            holder.dirIconUp.setVisibility(0);
            holder.dirIconDown.setVisibility(8);
            holder.splitLine.setVisibility(0);
        } else {
            // Middle rows map the step's action to an icon through BusRouteFormatter and show the
            // step's instruction as text.
            int driveId = BusRouteFormatter.getDriveActionIcon(drivePath.getAction());
            holder.dirIcon.setImageResource(driveId);
            holder.lineNameView.setText(drivePath.getInstruction());
            holder.dirIconUp.setVisibility(0);
            holder.dirIconDown.setVisibility(0);
            holder.splitLine.setVisibility(0);
        }
        return convertView;
    }
}
