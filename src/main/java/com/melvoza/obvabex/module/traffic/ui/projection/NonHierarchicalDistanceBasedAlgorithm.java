/*
 * Holds working state for distance-based grouping of items of type T, chiefly a pixel distance
 * limit that is fixed when the object is built from a density-independent default.
 */
package com.melvoza.obvabex.module.traffic.ui.projection;

import android.content.Context;

import app.map.Bounds;
import app.map.Tolerance;

import com.melvoza.obvabex.utils.ui.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NonHierarchicalDistanceBasedAlgorithm<T> {

    //默认距离
    private static final int DEFAULT_MAX_DISTANCE_AT_ZOOM = 200; //dp单位
    //默认容差
    private static final Tolerance DEFAULT_TOLERANCE = new Tolerance(1.0);
    //聚类集合
    private List<T> clusters = new ArrayList<>();
    //边界矩形
    private Bounds<T> searchBounds = new Bounds<>(0.0, 1.0, 0.0, 1.0);

    //默认距离
    private final double maxDistance;
    //可见项目集合
    private final List<T> visibleItems = new ArrayList<>();

    public NonHierarchicalDistanceBasedAlgorithm(Context context) {
        float density = DensityUtil.dp2px(context, DEFAULT_MAX_DISTANCE_AT_ZOOM);
        // Scales the converted length by √2, the diagonal of a square with that side; if dp2px
        // returns 400, maxDistance is about 565.7.
        maxDistance = density * Math.sqrt(2);
    }


}
