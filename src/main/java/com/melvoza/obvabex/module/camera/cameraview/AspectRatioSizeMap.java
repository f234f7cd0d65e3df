/*
 * Groups camera resolutions by aspect ratio and keeps each group in a TreeSet, which orders
 * entries by Resolution.compareTo, so by pixel area. add files a size under the first existing
 * ratio whose matches accepts it. When no ratio accepts it, add creates a new key from the size's
 * own width and height.
 */
package com.melvoza.obvabex.module.camera.cameraview;

import android.support.v4.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

class AspectRatioSizeMap {
    private final ArrayMap<AspectRatio,SortedSet<Resolution>> ratioToSizes = new ArrayMap<>();

    /**
     * Returns false only when the matching group already holds the size. TreeSet.contains compares
     * with compareTo, so two sizes of equal area in one group count as duplicates.
     */
    public boolean add(Resolution size){
        for(AspectRatio parent:ratioToSizes.keySet()){
            if(parent.matches(size)){
                final SortedSet<Resolution> sizes = ratioToSizes.get(parent);
                if(sizes.contains(size)){
                    return false;
                }else{
                    sizes.add(size);
                    return true;
                }
            }
        }

        final SortedSet<Resolution> sizes = new TreeSet<>();
        sizes.add(size);
        ratioToSizes.put(AspectRatio.of(size.getWidth(),size.getHeight()),sizes);
        return true;
    }

    void clear() {
        ratioToSizes.clear();
    }

    boolean isEmpty() {
        return ratioToSizes.isEmpty();
    }

    Set<AspectRatio> getRatios(){
        return ratioToSizes.keySet();
    }

    public void remove(AspectRatio ratio) {
        ratioToSizes.remove(ratio);
    }

    /**
     * Returns null when the ratio is not a key, and DCameraView relies on that to detect
     * unsupported ratios.
     */
    SortedSet<Resolution> getSizes(AspectRatio ratio) {
        return ratioToSizes.get(ratio);
    }

}
