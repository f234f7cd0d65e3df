/*
 * Orders Notes_Video and Notes_Image objects by their insert time, in any mix of the two types,
 * returning -1, 0 or 1.
 */
package com.melvoza.obvabex.database.model;

public class NoteTimeComparable implements Comparable<Object>{

    @Override
    public int compareTo(Object o) {
        // The first branch depends on the receiver's type, and the inner branch on whether o is a
        // Notes_Image. In every other case o is cast to Notes_Video.
        if (this instanceof Notes_Video){
            if (o instanceof Notes_Image){
                // Ascending order: an insert time of 100 against 250 gives -1, and equal times
                // give 0.
                if (((Notes_Video) this).getInsertTime() < ((Notes_Image) o).getInsertTime()){
                    return -1;
                }else if (((Notes_Video) this).getInsertTime()==((Notes_Image) o).getInsertTime()){
                    return 0;
                }else return 1;

            }else {
                if (((Notes_Video) this).getInsertTime() < ((Notes_Video) o).getInsertTime()){
                    return -1;
                }else if (((Notes_Video) this).getInsertTime()==((Notes_Video) o).getInsertTime()){
                    return 0;
                }else return 1;
            }
        }else {
            if (o instanceof Notes_Image){
                if (((Notes_Image) (Object) this).getInsertTime() < ((Notes_Image) o).getInsertTime()){
                    return -1;
                }else if (((Notes_Image) (Object) this).getInsertTime()==((Notes_Image) o).getInsertTime()){
                    return 0;
                }else return 1;
            }else {
                if (((Notes_Image) (Object) this).getInsertTime() < ((Notes_Video) o).getInsertTime()){
                    return -1;
                }else if (((Notes_Image) (Object) this).getInsertTime()==((Notes_Video) o).getInsertTime()){
                    return 0;
                }else return 1;
            }
        }
    }
}
