/*
 * Wraps a bus route step with display flags for one list item. The constructor copies the bus
 * line, walk, railway and taxi parts of a given step, and a null step gives an empty step. Four
 * booleans start false and are read and written through plain accessors.
 */
package com.melvoza.obvabex.module.traffic.route;

import com.amap.api.services.route.BusStep;

public class SchemeBusStep extends BusStep {
    public SchemeBusStep(BusStep step) {
        if (step != null) {
            setBusLine(step.getBusLine());
            setWalk(step.getWalk());
            setRailway(step.getRailway());
            setTaxi(step.getTaxi());
        }
    }

    /**
     * All four flags start false, so a new step is unselected, not highlighted, collapsed and not
     * visible.
     */
    private boolean selected = false;

    private boolean highlighted = false;

    private boolean expanded = false;

    private boolean visible = false;

    public boolean getHighlighted() {
        return highlighted;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setHighlighted(boolean highlight) {
        highlighted = highlight;
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
    }

    public void setVisible(boolean bVisible) {
        visible = bVisible;
    }

    public void setDimmed(boolean dim) {
    }

    public void setLocked(boolean lock) {
    }

    public void setSelected(boolean select) {
        selected = select;
    }
}
