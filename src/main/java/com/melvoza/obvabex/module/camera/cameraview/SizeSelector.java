/*
 * Chooses a video size from a list of camera sizes through a shared instance created on the first
 * getInstance call. chooseSize sorts the given list by width, ascending and in place. It returns
 * the first size wider than minWidth whose width-to-height ratio lies within 0.2 of the target.
 * When no size qualifies, findClosestSize returns the size with the nearest ratio regardless of
 * width. DCameraView passes the view's height over width as the target, so landscape camera sizes
 * are compared with a portrait view's proportions.
 */
package com.melvoza.obvabex.module.camera.cameraview;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择合适的pic size and video size
 */
public class SizeSelector {
    private static SizeSelector instance;
    private SizeComparator sizeComparator;

    private SizeSelector() {
        sizeComparator = new SizeComparator();
    }

    public static SizeSelector getInstance() {
        if (instance == null) {
            instance = new SizeSelector();
        }
        return instance;

    }

    /**
     * @param wbyh w/h
     */
    public boolean matchesAspectRatio(Camera.Size size, float wbyh) {
        // 1920x1080 gives 1.78; against a target of 1.33 the difference of 0.45 exceeds 0.2, so it
        // does not match.
        float sizeProp = (float) size.width / size.height;

        return Math.abs(sizeProp - wbyh) <= 0.2;
    }

    /**
     * @param wbyh  w/h
     */
    public Camera.Size findClosestSize(List<Camera.Size> sizes, float wbyh) {
        // The starting distance of 100 lets the first size win at once. Ties keep the earlier
        // index, and an empty list makes sizes.get(0) throw.
        float distance = 100;
        int index = 0;
        for (int i = 0; i < sizes.size(); i++) {

            Camera.Size size = sizes.get(i);
            float dis = wbyh - ((float) size.width / size.height);
            if (Math.abs(dis) < distance) {
                distance = Math.abs(dis);
                index = i;
            }

        }

        return sizes.get(index);
    }

    public Camera.Size chooseSize(List<Camera.Size> sizes, int minWidth, float wbyh) {
        // Reorders the caller's list, so the widths the loop sees are ascending.
        Collections.sort(sizes, sizeComparator);
        int i = 0;
        for (Camera.Size size : sizes) {

            if (size.width > minWidth && matchesAspectRatio(size, wbyh)) {
                new StringBuilder().append("MakeSure Picture :w = ").append(size.width).append(" h = ").append(size.height);
                break;
            }
            i++;
        }

        // i reaches the list size only when the loop found no size, and only then does the
        // closest-ratio fallback run.
        if (i == sizes.size()) {
            return findClosestSize(sizes, wbyh);
        } else {
            return sizes.get(i);
        }
    }

    /**
     * Compares widths only, so sizes of equal width compare as 0 and keep their original order
     * under the stable Collections.sort.
     */
    public class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size, Camera.Size t1) {
            int sizeArea = size.width;
            int t1Area = t1.width;

            if (sizeArea == t1Area) {
                return 0;
            }
            return sizeArea > t1Area ? 1 : -1;
        }
    }
}
