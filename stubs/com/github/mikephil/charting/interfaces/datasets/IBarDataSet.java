/*
 * Replacement for the unserved MPAndroidChart library: the subset this app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A data set a bar chart draws. */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
